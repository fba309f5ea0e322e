/*
 * Checks the layouts of the system record and the terminal record that AcceptSpecial returns.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class AcceptSpecialTest {

	@Test
	void systemInfo() {
		String info = AcceptSpecial.acceptSystemInfo();
		// The system record is 45 characters: the OS name padded or cut to 10, the user name to
		// 12, and from position 34 YNYY, the version's three parts as two digits each, and N.
		// Characters 22 to 33 are not checked.
		assertEquals(45, info.length());
		assertEquals((System.getProperty("os.name") + "          ").substring(0, 10), info.substring(0, 10));
		assertEquals((System.getProperty("user.name") + "            ").substring(0, 12), info.substring(10, 22));
		assertEquals("YNYY" + String.format("%02d%02d%02d", Version.getMajor(), Version.getMinor(), Version.getSubMinor()) + "N", info.substring(34));
	}

	/** Under Xvfb (skipped without xvfb-run): the screen's size in the terminal record. */
	@Test
	void terminalInfoUnderXvfb() throws Exception {
		assumeTrue(new File("/usr/bin/xvfb-run").canExecute());
		// Runs AcceptSpecialMain under xvfb-run with a 1024x768 screen, with stderr merged into
		// the output that is shown when an assertion fails.
		Process p = new ProcessBuilder("xvfb-run", "-a", "-s", "-screen 0 1024x768x24", System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), AcceptSpecialMain.class.getName()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		assertEquals("default   YNYYNYN025080YNY 3 0 4 0 3 0 4 0\n", out);
	}
}
