/*
 * Writes three six-byte records to a record-type file, then reopens it for update to locate by
 * key, read, rewrite and delete. It reopens once more to read everything back in order and checks
 * that misuse throws YFileException.
 */
package com.welbenex.ecs.zos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YFileTest {
	private static final int EQUAL = 2;

	@Test
	void writesRecordsAndReadsThemBackByKeyAndInOrder(@TempDir Path dir) throws Throwable {
		String name = dir.resolve("CUST.DATA").toString();
		YFile out = new YFile(name, "wb,type=record");
		for (String r : new String[] { "001ANN", "002BOB", "003CAT" }) {
			out.write(r.getBytes(), 0, 6);
		}
		out.close();

		YFile in = new YFile(name, "rb+,type=record");
		byte[] rec = new byte[10];
		// The key "002" finds the record that starts with those bytes, and the following read
		// returns that record.
		assertTrue(in.locate("002".getBytes(), EQUAL));
		assertEquals(6, in.read(rec));
		assertArrayEquals("002BOB".getBytes(), java.util.Arrays.copyOf(rec, 6));
		// The update rewrites the record just read. The next read returns 003CAT, and delrec
		// deletes that last-read record, so the following read reaches the end and returns -1.
		in.update("002BEA".getBytes(), 0, 6);
		assertEquals(6, in.read(rec));
		in.delrec();
		assertEquals(-1, in.read(rec));
		assertFalse(in.locate("009".getBytes(), EQUAL));
		in.close();

		YFile again = new YFile(name, "rb,type=record");
		StringBuilder all = new StringBuilder();
		for (int n; (n = again.read(rec)) >= 0;) {
			all.append(new String(rec, 0, n)).append(' ');
		}
		// The final contents show the rewrite of 002 and the deletion of 003.
		assertEquals("001ANN 002BEA ", all.toString());
		// Writing to a file opened "rb", closing twice and opening a missing file for reading each
		// throw.
		assertThrows(YFileException.class, () -> again.write(rec, 0, 6));
		again.close();
		assertThrows(YFileException.class, again::close);
		assertThrows(YFileException.class, () -> new YFile(dir.resolve("NONE").toString(), "rb"));
	}
}
