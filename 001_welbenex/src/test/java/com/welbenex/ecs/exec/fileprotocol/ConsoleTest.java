package com.welbenex.ecs.exec.fileprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.welbenex.ChildJvm;
import com.welbenex.ecs.exec.smartFile;

/** The console as a file, through smartFile, in a child JVM whose standard input is piped. */
class ConsoleTest {
	@Test
	void writesRecordsAndReadsATypedLineBack() throws Exception {
		ChildJvm r = ChildJvm.run(List.of(), "JOHN\n", ConsoleTest.class);
		assertEquals("0 0|4:JOHN      |0 0\n", r.out, r.err);
		assertTrue(r.err.matches("(?s)HELLO\\s+NAME\\?\\s*"), r.err);
	}

	/** Writes two records, reads a line, closes; then opens the console again. Prints the statuses and the record. */
	public static void main(String[] args) {
		smartFile f = new smartFile("console:");
		int open = f.open(3);
		int w = f.write("HELLO".getBytes(), 0, 5);
		w += f.write("NAME?".getBytes(), 0, 5);
		byte[] record = new byte[10];
		int n = f.read(record, 0, 10);
		int closed = f.close();
		System.out.println(open + " " + w + "|" + n + ":" + new String(record) + "|" + closed + " "
				+ new smartFile("console:").open(3));
		System.exit(0);
	}
}
