/*
 * Starts the SAMPLE program with curses in a detached 80×24 tmux session, types with send-keys and
 * reads the screen back with capture-pane, polling until the expected text appears. After the
 * program ends, the shell echoes EXIT=$? and sleeps, so the exit code can still be read from the
 * pane. The finally block kills the session even when an assertion fails.
 */
package com.welbenex.ecs.sample;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The example program on the curses terminal, in a tmux session (skipped without tmux or the JNI library). */
class SAMPLECursesTest {
	/**
	 * The process id in the session name keeps parallel runs from sharing a session.
	 */
	private static final String SESSION = "sample" + ProcessHandle.current().pid();

	/**
	 * Runs any command, not only tmux, and returns its combined stdout and stderr. The exit code
	 * is ignored.
	 */
	private static String tmux(String... args) throws Exception {
		Process p = new ProcessBuilder(List.of(args)).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	private static String waitFor(String text) throws Exception {
		String screen = "";
		// Polls up to 100 times at 100 ms, about ten seconds, then fails with the last screen
		// shown.
		for (int i = 0; i < 100 && !screen.contains(text); i++) {
			Thread.sleep(100);
			screen = tmux("tmux", "capture-pane", "-p", "-t", SESSION);
		}
		assertTrue(screen.contains(text), screen);
		return screen;
	}

	@Test
	void displaysOnTheScreenAndTakesKeys() throws Exception {
		File library = new File("target/native/libncursesw.so");
		// The test is skipped unless the native library has been built and a tmux command is
		// found.
		assumeTrue(library.isFile() && tmux("sh", "-c", "command -v tmux").contains("tmux"));
		String java = System.getProperty("java.home") + "/bin/java -DUSECURSES=TRUE -Djava.library.path=" + library.getParent()
				+ " -cp " + System.getProperty("java.class.path") + " " + SAMPLE.class.getName();
		tmux("tmux", "new-session", "-d", "-s", SESSION, "-x", "80", "-y", "24", java + "; echo EXIT=$?; sleep 60");
		try {
			waitFor("NAME?");
			// a cursor key types nothing
			tmux("tmux", "send-keys", "-t", SESSION, "pq", "Left", "r", "Enter");
			waitFor("AMOUNT?");
			tmux("tmux", "send-keys", "-t", SESSION, "7", "Enter");
			// The screen history shows the name line, the greeting, the first amount and the next
			// prompt in that order.
			assertTrue(waitFor("AMOUNT? 7").contains("NAME? pqr\nHELLO, pqr\nAMOUNT? 7\nAMOUNT?"));
			tmux("tmux", "send-keys", "-t", SESSION, "0", "Enter");
			// Entering 0 ends the program, and on this terminal the exit code is 1.
			waitFor("EXIT=1");
		} finally {
			tmux("tmux", "kill-session", "-t", SESSION);
		}
	}
}
