/*
 * Drives relative and sequential files through the open, write, read, start, rewrite and delete
 * calls generated programs make, in a temporary directory and in a SQL table. All files share one
 * 20-byte area holding the 10-byte record, the two-byte status, a four-digit length and a binary
 * relative number, so results are read straight from those variables. open returns true when it
 * succeeds, the other calls return true when they fail, and read() turns a failure into the status
 * and a success into the trimmed record.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.TestDatabase;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Relative and sequential files as generated programs use them: a record of 10, its length and the status. */
class LocalFilesTest {
	final Memory memory = new Memory(20);
	final Variable record = new Variable();
	final Variable length = new Numeric();
	final Variable status = new Variable();
	final Variable number = new Binary();

	LocalFilesTest() {
		record.declare(memory, 0, 10, "REC", null, null, null, null, null, 0);
		status.declare(memory, 10, 2, "FS", null, null, null, null, null, 0);
		length.declare(memory, 12, 4, "LEN", 4, null, null, null, null, 0);
		number.declare(memory, 16, 4, "RRN", 9, null, null, null, null, 0);
	}

	String read(boolean failed) {
		return failed ? status.toText() : record.toText().trim();
	}

	@Test
	void relativeFileByNumberWithEmptySlots(@TempDir Path dir) {
		relative(new File(dir.toFile(), "rel.dat").getPath());
	}

	@Test
	void relativeFileAsASqlTable() {
		// The VDB: name below stores the file as a SQL table reached through the connection set in
		// these properties.
		System.setProperty("sql.test.url", TestDatabase.URL);
		System.setProperty("sql.test.user", TestDatabase.USER);
		System.setProperty("sql.test.password", TestDatabase.PASSWORD);
		relative("VDB:reltest.dat");
	}

	void relative(String name) {
		relFile f = RecordFile.getRelFile(new Context(), name).declare(false, name, 0, status, 4, number, 0, 0, false, 10, 10, null, 0).endDeclare();
		assertTrue(f.open(10));
		record.move("five");
		number.move(5);
		assertFalse(f.write(record));
		number.move(2);
		record.move("two");
		assertFalse(f.write(record));
		assertTrue(f.write(record));
		assertEquals("22", status.toText());
		f.close();

		assertTrue(f.open(11));
		number.move(3);
		// Slot 3 was never written, so a keyed read of it fails with 23.
		assertEquals("23", read(f.read(record)));
		number.move(3);
		assertFalse(f.start(1, number));
		// From number 3 the start and the next read skip the empty slots 3 and 4, return record
		// five and set the key to 5.
		assertEquals("five", read(f.readNext(record)));
		assertEquals(5, number.toInt());
		// Past the last record a read fails with 10, and reading again after that gives 46.
		assertEquals("10", read(f.readNext(record)));
		assertEquals("46", read(f.readNext(record)));
		number.move(2);
		assertFalse(f.start(-1, number));
		assertEquals("two", read(f.readPrevious(record)));
		assertEquals("10", read(f.readPrevious(record)));
		number.move(5);
		assertFalse(f.delete());
		// Once record 5 is deleted, deleting it again fails.
		assertTrue(f.delete());
		f.close();

		// sequential access: EXTEND numbers the new record after the highest one, 2 since 5 is deleted
		f = RecordFile.getRelFile(new Context(), name).declare(false, name, 0, status, 1, number, 0, 0, false, 10, 10, null, 0).endDeclare();
		assertTrue(f.open(14));
		record.move("six");
		assertFalse(f.write(record));
		assertEquals(3, number.toInt());
		f.close();
	}

	seqFile sequential(String name, boolean line, int min) {
		// A minimum below the maximum of 10 makes the records variable, and only then is LEN
		// passed to carry each record's length.
		seqFile f = RecordFile.getSeqFile(new Context(), name).declare(false, name, 0, null, (char) 0, status, 0, 0, false, min, 10, min < 10 ? length : null,
				false, null, 0, null, 0, null, 0, null, 0, null, 0);
		f.setLineSequential(line);
		return f.endDeclare();
	}

	void write(seqFile f, String text) {
		record.move(text);
		// LEN is set with the record so a variable-length file stores only the text, e.g. 3 bytes
		// for one.
		length.move(text.length());
		assertFalse(f.write(record, 0, null));
	}

	@Test
	void recordAndLineSequentialFilesFixedAndVariableWithExtend(@TempDir Path dir) throws Exception {
		for (String kind : new String[] {"fixed", "variable", "line"}) {
			String name = new File(dir.toFile(), kind + ".dat").getPath();
			seqFile f = sequential(name, kind.equals("line"), kind.equals("fixed") ? 10 : 1);
			// The file does not exist yet, so this open fails with 35; the next open creates it.
			assertFalse(f.open(1));
			assertEquals("35", status.toText());
			assertTrue(f.open(10));
			write(f, "one");
			write(f, "two two");
			f.close();
			assertTrue(f.open(14));
			write(f, "three");
			f.close();

			assertTrue(f.open(11));
			assertEquals("one", read(f.read(record)));
			if (!kind.equals("fixed")) assertEquals(3, length.toInt());
			assertEquals("two two", read(f.read(record)));
			record.move("TWO TWO");
			length.move(7);
			assertFalse(f.rewrite(record, 0, null));
			assertEquals("three", read(f.read(record)));
			assertEquals("TWO TWO", read(f.readPrevious(record)));
			assertEquals("one", read(f.readPrevious(record)));
			// A write in the mode used here for reading and rewriting fails with 48.
			assertTrue(f.write(record, 0, null));
			assertEquals("48", status.toText());
			f.close();
			assertTrue(f.open(1));
			assertEquals("one", read(f.read(record)));
			assertEquals("TWO TWO", read(f.read(record)));
			assertEquals("three", read(f.read(record)));
			assertEquals("10", read(f.read(record)));
			f.close();
		}
		assertEquals("one\nTWO TWO\nthree\n", Files.readString(dir.resolve("line.dat")));
		// The line file ends each record with a newline, and the fixed file holds three full
		// 10-byte records, 30 bytes.
		assertEquals(30, Files.size(dir.resolve("fixed.dat")));
	}
}
