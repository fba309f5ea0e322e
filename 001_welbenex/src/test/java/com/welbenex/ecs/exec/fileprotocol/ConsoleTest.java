/*
 * Runs main in a child JVM with three typed lines and expects the written records on standard
 * error, open status 00, JOHN, a blank record for the empty line, PETER, then 10 at the end and 46
 * for the read after it.
 */
package com.welbenex.ecs.exec.fileprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.welbenex.ChildJvm;

/** The console as a line sequential file, in a child JVM whose standard input is piped. */
class ConsoleTest {
	@Test
	void writesALineARecordAndReadsEachTypedLineToTheEnd() throws Exception {
		ChildJvm r = ChildJvm.run(List.of(), "JOHN\n\nPETER\n", ConsoleTest.class);
		assertEquals("00|JOHN      |          |PETER     |10|46|\n", r.out, r.err);
		assertEquals("HELLO\nNAMES?\n", r.err);
	}

	/** Writes two records and closes, then opens again (the console it released) and reads to past the end. */
	public static void main(String[] args) {
		LineFile f = new LineFile("console:");
		f.open(10);
		f.write("HELLO", "NAMES?");
		f.file.close();
		System.out.println(f.open(1) + "|" + f.read(5));
		System.exit(0);
	}
}
