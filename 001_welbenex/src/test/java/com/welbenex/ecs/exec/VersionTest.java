/*
 * Captures System.out around Version.main and expects exactly getVersion() and one platform line
 * separator, so main prints nothing else; the original stream is restored in finally.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VersionTest {
	@Test
	void mainPrintsTheVersionBuiltFromItsConstants() {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Version.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		assertEquals(Version.getVersion() + System.lineSeparator(), out.toString());
	}
}
