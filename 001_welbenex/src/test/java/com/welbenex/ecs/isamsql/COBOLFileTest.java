/*
 * Runs COBOLFile's main as a self-test in child JVMs and checks the lines it prints, then checks
 * how a copied file treats duplicate alternate keys in-process. The first test crosses each
 * organisation flag with each record-format flag on a temporary file. The last runs the same
 * self-test against a PostgreSQL table through a VDB: name, with the connection given as sql.dsn1
 * system properties.
 */
package com.welbenex.ecs.isamsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.ChildJvm;
import com.welbenex.TestDatabase;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class COBOLFileTest {

	@Test
	void selfTestPassesForEveryOrganisationAndRecordFormat(@TempDir Path dir) throws Exception {
		for (String organisation : new String[] {"-i", "-s", "-l"}) {
			for (String format : new String[] {"-f", "-v"}) {
				String name = new File(dir.toFile(), "t" + organisation + format + ".dat").getPath();
				ChildJvm run = ChildJvm.run(List.of(), null, COBOLFile.class, "-w", "-r", organisation, format, name);
				// Indexed output reports 17 bytes for -v and 80 for -f, while the other
				// organisations report 16 for -v; for -s -v the line expected is PASS record
				// length 16 is=12345678hi there.
				String variable = format.equals("-v") ? "17" : "80";
				String expected = organisation.equals("-i")
						? "PASS record length " + variable + " with key 87654321=87654321bye there"
						: "PASS record length " + (format.equals("-v") ? "16" : "80") + " is=12345678hi there";
				List<String> lines = run.out.lines().map(String::stripTrailing).toList();
				assertEquals(List.of("COBOLFile - test COBOL index file API", expected), lines.subList(0, 2), organisation + format);
				// Exactly five lines may be free of FAIL: the header and four more, the last being
				// the not-found line read next.
				assertEquals(5, lines.stream().filter(l -> !l.startsWith("FAIL")).count(), run.out);
				// The not-found status is 23 for indexed files and 10 for the others.
				assertEquals("PASS: record UNKNOWN not found, status=" + (organisation.equals("-i") ? "23" : "10"), lines.get(4));
			}
		}
	}

	@Test
	void aCopyKeepsDuplicatesOnItsAlternateKey(@TempDir Path dir) {
		COBOLFile source = new COBOLFile(DCB.Orientation.INDEXED, DCB.RecordFormat.F, null, new File(dir.toFile(), "dup.dat").getPath(), 20, 20, 0, 4);
		// A 3-byte alternate key at offset 4; both records written below hold AAA there.
		source.addkey(4, 3, true);
		// Only the copy is opened, so the alternate key and its flag must carry over through the
		// copy constructor.
		COBOLFile f = new COBOLFile(source);
		assertTrue(f.open(COBOLFile.Mode.WRITE));
		assertTrue(f.write("0001AAAone".getBytes()));
		assertTrue(f.write("0002AAAtwo".getBytes()), f.getStatus());
		// In COBOL file status, 02 means the write succeeded with a duplicate alternate key.
		assertEquals("02", f.getStatus());
		f.close();
	}

	@Test
	void selfTestOnASqlTableThroughVdb() throws Exception {
		List<String> pg = List.of("-Dsql.dsn1.url=" + TestDatabase.URL, "-Dsql.dsn1.user=" + TestDatabase.USER, "-Dsql.dsn1.password=" + TestDatabase.PASSWORD);
		// Here the whole output is compared, including the PASS line for the 20-byte record that
		// the file runs leave unchecked.
		ChildJvm run = ChildJvm.run(pg, null, COBOLFile.class, "-w", "-r", "-s", "-v", "VDB:cobtestsv.dat");
		assertEquals("COBOLFile - test COBOL index file API\nPASS record length 16 is=12345678hi there\nPASS record length 17 is=87654321bye there\n"
				+ "PASS record length 20 is=00000000first record\nPASS: record UNKNOWN not found, status=10\n", run.out);
	}
}
