/*
 * Runs SAMPLE in a child JVM with input piped in, and checks the prompts on stderr, the result on
 * stdout and the exit code. One run has normal input. The other has no input and logging turned on
 * through system properties, pointed at a temporary directory.
 */
package com.welbenex.ecs.sample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.ChildJvm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SAMPLETest {

	@Test
	void talksOnTheConsoleCallsItsSubprogramAndEndsWithTheCount() throws Exception {
		// The amounts 12 and 30 add up to 42, printed padded as "TOTAL 0000042". The 0 ends the
		// input. The call to a missing subprogram reports NOSUCH NOT FOUND, and the run exits with
		// 2.
		ChildJvm run = ChildJvm.run(List.of(), "BOB\n12\n30\n0\n", SAMPLE.class);
		assertEquals("NAME? HELLO, BOB\nAMOUNT? AMOUNT? AMOUNT? NOSUCH NOT FOUND\n", run.err);
		assertEquals("TOTAL 0000042\n", run.out);
		assertEquals(2, run.exitCode);
	}

	@Test
	void noInputEndsWithEightAndTheCallIsLogged(@TempDir Path logDir) throws Exception {
		ChildJvm run = ChildJvm.run(List.of("-DLOG=true", "-DLOGDIR=" + logDir, "-DLOGGING=4"), "", SAMPLE.class);
		assertEquals(8, run.exitCode);
		assertTrue(run.err.contains("NAME? NO INPUT\n"), run.err);
		assertTrue(run.out.contains("[LOG 4:CALL: 'SAMPLE']"), run.out);
		// Lock files are left out, so exactly one log file must remain, and it must record the
		// call.
		File[] logs = logDir.toFile().listFiles((d, name) -> name.contains(".log") && !name.endsWith(".lck"));
		assertEquals(1, logs.length);
		assertTrue(Files.readString(logs[0].toPath()).contains("CALL SAMPLE"));
	}
}
