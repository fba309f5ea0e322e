/*
 * Drives idxFile objects named VDB: against a PostgreSQL database, checking both the file statuses
 * and the tables the files leave behind. Most tests point sql.NAME.* system properties at the test
 * database with sources, declare a 12-byte record with a 4-byte key and a 3-byte alternate key in
 * one Memory, then open, write, read and close through the file API. JDBC metadata then lists the
 * columns of the table that was made, and some tests read the same table again from a child JVM.
 * noSources clears the properties after each test so data-source settings do not carry over to the
 * next test.
 */
package com.welbenex.ecs.isamsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.ChildJvm;
import com.welbenex.TestDatabase;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.Memory;
import com.welbenex.ecs.exec.RecordFile;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.idxFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** COBOL files as PostgreSQL tables: record of 12, key 0..3, alternate key 4..6 with duplicates. */
class VDBIndexedFileTest {
	/**
	 * 14 bytes: the 12-byte record at 0 and the two-byte file status at 12, as the constructor
	 * lays them out.
	 */
	final Memory memory = new Memory(14);
	final Variable record = new Variable();
	final Variable key = new Variable();
	final Variable alt = new Variable();
	final Variable status = new Variable();

	VDBIndexedFileTest() {
		record.declare(memory, 0, 12, "REC", null, null, null, key, null, 0);
		key.declare(memory, 0, 4, "REC-KEY", null, null, record, null, alt, 0);
		alt.declare(memory, 4, 3, "REC-ALT", null, null, record, null, null, 0);
		status.declare(memory, 12, 2, "FS", null, null, null, null, null, 0);
	}

	/** Only the given data sources, as sql.NAME.url pairs: name, URL, name, URL... */
	static void sources(String... nameUrl) {
		// Removing every sql. property first means a call with no arguments leaves no data source
		// at all, which noSources relies on; pairs are read two at a time, so the count of
		// arguments must be even.
		System.getProperties().keySet().removeIf(k -> k.toString().startsWith("sql."));
		for (int i = 0; i < nameUrl.length; i += 2) {
			System.setProperty("sql." + nameUrl[i] + ".url", nameUrl[i + 1]);
			System.setProperty("sql." + nameUrl[i] + ".user", TestDatabase.USER);
			System.setProperty("sql." + nameUrl[i] + ".password", TestDatabase.PASSWORD);
		}
	}

	static void dropTable(String name) throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD)) {
			c.createStatement().execute("drop table if exists " + name);
		}
	}

	@AfterEach
	void noSources() {
		sources();
	}

	/**
	 * Each call makes a fresh idxFile with the alternate key; the status variable takes each
	 * operation's two-character status, which the helpers below return.
	 */
	idxFile declare(String name) {
		return RecordFile.getIdxFile(new Context(), name).declare(false, name, 0, status, 4, key, 0, 0, false, 12, 12, null, 0)
				.alternateKey(alt, 512).endDeclare();
	}

	String write(idxFile f, String rec) {
		record.move(rec);
		f.write(record);
		return status.toText();
	}

	/**
	 * The read methods return true when they fail, so a failed read yields the status, such as 10
	 * at the end, and a good one the record with trailing blanks trimmed; open and close, by
	 * contrast, return true on success.
	 */
	String next(idxFile f, boolean forward) {
		return (forward ? f.readNext(record) : f.readPrevious(record)) ? status.toText() : record.toText().trim();
	}

	/**
	 * Lists the columns in the order the metadata gives them; an empty list when the table is not
	 * in that schema.
	 */
	static List<String> columns(String schema, String table) throws Exception {
		List<String> names = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD);
				ResultSet rs = c.getMetaData().getColumns(null, schema, table, null)) {
			while (rs.next()) names.add(rs.getString("COLUMN_NAME"));
		}
		return names;
	}

	@Test
	void indexedFileThroughTheApi() throws Exception {
		sources("dsn1", TestDatabase.URL);
		idxFile f = declare("VDB:/any/dir/vdbcust.dat");
		assertTrue(f.open(2));
		assertEquals("00", write(f, "0002BBBtwo"));
		assertEquals("00", write(f, "0001AAAone"));
		assertEquals("00", write(f, "0003AAAthree"));
		// A second 0001 is refused with 22, while AAA on the alternate key was accepted twice.
		assertEquals("22", write(f, "0001ZZZdup"));
		assertTrue(f.close());
		// The table is named from the file name without directory or extension, with a data column
		// and one column per key named idx plus offset_length: idx0_4 and idx4_3.
		assertEquals(List.of("data", "idx0_4", "idx4_3"), columns("public", "vdbcust"));

		assertTrue(f.open(3));
		key.move("0002");
		assertFalse(f.read(record, key));
		assertEquals("0002BBBtwo", record.toText().trim());
		alt.move("BBB");
		record.move("xxxxBBB");
		// Reading by the alternate key finds 0002BBBtwo though the key part of the record holds
		// xxxx.
		assertFalse(f.read(record, alt));
		assertEquals("0002BBBtwo", record.toText().trim());
		key.move("0009");
		assertTrue(f.read(record, key));
		assertEquals("23", status.toText());
		assertEquals(3, f.useException(-1, 1, 2, 3, 4));

		key.move("0002");
		// start(1) on 0002 makes READ NEXT give 0002, then 0003, then status 10.
		assertFalse(f.start(1, key));
		assertEquals("0002BBBtwo", next(f, true));
		assertEquals("0003AAAthree", next(f, true));
		assertEquals("10", next(f, true));
		assertEquals(3, f.useAtEnd(-1, 1, 2, 3, 4));
		key.move("0003");
		// start(-1) on 0003 and READ PREVIOUS walk down: 0003, then 0002.
		assertFalse(f.start(-1, key));
		assertEquals("0003AAAthree", next(f, false));
		assertEquals("0002BBBtwo", next(f, false));

		record.move("0002CCCdeux");
		// REWRITE by key 0002 replaces its record, then 0001 is read and deleted, leaving
		// 0002CCCdeux and 0003AAAthree.
		assertFalse(f.rewrite(record));
		key.move("0001");
		assertFalse(f.read(record, key));
		assertFalse(f.delete());
		assertTrue(f.close());

		// a second program reads what this one left
		ChildJvm run = ChildJvm.run(List.of(), null, VDBReader.class, TestDatabase.URL, "VDB:vdbcust.dat");
		// The child reaches the same table from VDB:vdbcust.dat with no directory; run.err is the
		// failure message.
		assertEquals("0002CCCdeux|0003AAAthree|10|", run.out, run.err);
	}

	@Test
	void anAlternateKeyDeclaredLaterIsFilledInFromTheRecords() throws Exception {
		sources("dsn1", TestDatabase.URL);
		dropTable("vdbaltlater");
		// The table is first made with the primary key only, so its rows exist before alt is
		// declared.
		idxFile f = RecordFile.getIdxFile(new Context(), "VDB:vdbaltlater.dat").declare(false, "VDB:vdbaltlater.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0).endDeclare();
		assertTrue(f.open(2));
		write(f, "0001AAAone");
		write(f, "0002BBBtwo");
		f.close();
		long buffSize = VDB.BUFFSIZE;
		VDB.BUFFSIZE = 1; // a commit after each row filled in, where the connection does not autocommit
		// BUFFSIZE is static, so finally restores it; the open that declares alt is where its
		// column is filled in from the stored rows.
		try {
			f = declare("VDB:vdbaltlater.dat");
			assertTrue(f.open(3));
		} finally {
			VDB.BUFFSIZE = buffSize;
		}
		alt.move("BBB");
		// The read by BBB finds row 0002, so the filled-in column holds each row's own value.
		assertFalse(f.read(record, alt));
		assertEquals("0002BBBtwo", record.toText().trim());
		f.close();
	}

	@Test
	void aCommitTheDatabaseRefusesEndsInAnError() throws Exception {
		sources("dsn1", TestDatabase.URL);
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD)) {
			// Replaces any earlier table so the deferred unique column is in place before the file
			// opens.
			c.createStatement().execute("drop table if exists vdbcommit; create table vdbcommit (data bytea, idx0_4 bytea unique deferrable initially deferred)");
		}
		SqlConnections sc = new SqlConnections();
		sc.storeConnectionInfo();
		SqlConnections.openConnections(sc.getConnections()).get(0).setAutoCommit(false); // the connection the file gets
		idxFile f = RecordFile.getIdxFile(new Context(), "VDB:vdbcommit.dat").declare(false, "VDB:vdbcommit.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0).endDeclare();
		try {
			assertTrue(f.open(3));
			assertEquals("00", write(f, "0001AAAone"));
			assertEquals("00", write(f, "0001BBBtwo")); // the deferred unique key is checked at the commit
			// The refused commit throws and leaves status 30.
			assertThrows(RuntimeException.class, f::commit);
			assertEquals("30", status.toText());
		} finally {
			// In finally so the file is closed even when an assertion fails.
			f.close();
		}
	}

	@Test
	void alternateKeysDeclaredOutOfOrderKeepTheirDuplicates() throws Exception {
		sources("dsn1", TestDatabase.URL);
		dropTable("vdbkeyorder");
		Variable late = new Variable();
		// A two-byte key at 7..8, declared before alt although it lies after it.
		late.declare(memory, 7, 2, "REC-LATE", null, null, record, null, null, 0);
		idxFile f = RecordFile.getIdxFile(new Context(), "VDB:vdbkeyorder.dat").declare(false, "VDB:vdbkeyorder.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0)
				.alternateKey(late, 0).alternateKey(alt, 512).endDeclare();
		assertTrue(f.open(2));
		assertEquals("00", write(f, "0001AAAaa"));
		assertEquals("00", write(f, "0002AAAbb"));
		// 0003BBBaa clashes only on late, declared with 0, and gets 22; AAA written twice on alt
		// was accepted, so each alternate key keeps its own duplicate rule whatever the order of
		// declaration.
		assertEquals("22", write(f, "0003BBBaa"));
		f.close();
	}

	@Test
	void aFileNamePaddedWithBlanksFindsItsTable() {
		sources("dsn1", TestDatabase.URL);
		idxFile f = declare("VDB:vdbpadded.dat");
		assertTrue(f.open(2));
		write(f, "0001AAAone");
		f.close();
		// Trailing blanks on the name are dropped, so this opens the table written above and reads
		// its one record.
		f = declare("VDB:vdbpadded.dat      ");
		assertTrue(f.open(1));
		assertEquals("0001AAAone", next(f, true));
		f.close();
	}

	/** The primary key 0..6 holds the alternate key 4..6, so its SQL conditions name both key columns. */
	@Test
	void aPrimaryKeyHoldingTheAlternateKeySpansTwoColumns() throws Exception {
		sources("dsn1", TestDatabase.URL);
		dropTable("vdbtwocol");
		Variable whole = new Variable();
		// whole spans 0..6 and so contains alt at 4..6.
		whole.declare(memory, 0, 7, "REC-WHOLE", null, null, record, null, null, 0);
		idxFile f = RecordFile.getIdxFile(new Context(), "VDB:vdbtwocol.dat").declare(false, "VDB:vdbtwocol.dat", 0, status, 4, whole, 0, 0, false, 12, 12, null, 0)
				.alternateKey(alt, 512).endDeclare();
		assertTrue(f.open(3));
		write(f, "0001AAAone");
		write(f, "0002BBBtwo");
		write(f, "0003CCCthree");
		assertEquals(List.of("data", "idx0_7", "idx4_3"), columns("public", "vdbtwocol"));
		whole.move("0002BBB");
		// start(2) on 0002BBB skips the equal key, so READ NEXT gives 0003CCCthree.
		assertFalse(f.start(2, whole));
		assertEquals("0003CCCthree", next(f, true));
		record.move("0002BBBdeux");
		assertFalse(f.rewrite(record));
		// This removes 0002: reading back from 0003 goes straight to 0001.
		assertFalse(f.delete());
		whole.move("0003CCC");
		assertFalse(f.start(-1, whole));
		assertEquals("0003CCCthree", next(f, false));
		assertEquals("0001AAAone", next(f, false));
		f.close();
	}

	/** Reads the file given after the data source URL through to its end and prints each record, then the status. */
	static class VDBReader {
		public static void main(String[] args) {
			sources("dsn1", args[0]);
			VDBIndexedFileTest t = new VDBIndexedFileTest();
			idxFile f = t.declare(args[1]);
			f.open(1);
			String s;
			// The loop ends on the first result of at most two characters, a status; every record
			// here is longer once trimmed.
			do {
				s = t.next(f, true);
				System.out.print(s + "|");
			} while (s.length() > 2);
			f.close();
		}
	}

	@Test
	void aDataSourcePrefixLimitsTheSearchToThatSource() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD)) {
			// Two empty schemas, each reached by its own data source through currentSchema, make
			// the schema a table lands in show which source a name chose.
			c.createStatement().execute("drop schema if exists vdba cascade; drop schema if exists vdbb cascade; create schema vdba; create schema vdbb");
		}
		String a = TestDatabase.URL + "?currentSchema=vdba";
		String b = TestDatabase.URL + "?currentSchema=vdbb";
		sources("a", a, "b", b);
		// The b. prefix picks source b, so onlyb is made in vdbb and not in vdba.
		idxFile f = declare("VDB:b.onlyb.dat");
		assertTrue(f.open(2));
		assertEquals("00", write(f, "0001BBBone"));
		f.close();
		assertEquals(List.of("data", "idx0_4", "idx4_3"), columns("vdbb", "onlyb"));
		assertEquals(List.of(), columns("vdba", "onlyb"));

		idxFile onA = declare("VDB:a.onlyb.dat");
		// With prefix a the table is not found: open throws and leaves status 35.
		assertThrows(RuntimeException.class, () -> onA.open(1));
		assertEquals("35", status.toText());
		// Without a prefix, open finds onlyb through source b.
		f = declare("VDB:onlyb.dat");
		assertTrue(f.open(1));
		assertEquals("0001BBBone", next(f, true));
		f.close();
	}

	@Test
	void selfTestOnTablesWithTheConnectionOfADdSetting() throws Exception {
		// The DD_CUST setting handed to the child JVM carries the protocol and the data source
		// instead of system properties in this JVM.
		Map<String, String> dd = Map.of("DD_CUST", "/d/cust.dat,PROTOCOL(VDB),SQL.DB1.URL(" + TestDatabase.URL + "),SQL.DB1.USER("
				+ TestDatabase.USER + "),SQL.DB1.PASSWORD(" + TestDatabase.PASSWORD + ")");
		// Two child runs share the table: the writing run prints only its banner, the reading run
		// three records and a not-found with status 23.
		String written = ChildJvm.run(dd, List.of(), null, COBOLFile.class, "-w", "-i", "VDB:cobtesti.dat").out;
		ChildJvm read = ChildJvm.run(dd, List.of(), null, COBOLFile.class, "-r", "-i", "VDB:cobtesti.dat");
		assertEquals("COBOLFile - test COBOL index file API\n", written);
		assertEquals(List.of("COBOLFile - test COBOL index file API", "PASS record length 80 with key 87654321=87654321bye there",
				"PASS record length 80 with key 00000000=00000000first record", "PASS record length 80 with key 12345678=12345678hi there",
				"PASS: record UNKNOWN not found, status=23"), read.out.lines().map(String::stripTrailing).toList(), read.err);
		// Only data and idx0_8: the program's one key is 8 bytes at offset 0, as the keys such as
		// 87654321 in the output show.
		assertEquals(List.of("data", "idx0_8"), columns("public", "cobtesti"));
	}
}
