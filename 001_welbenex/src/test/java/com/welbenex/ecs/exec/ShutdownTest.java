/*
 * Runs ShutdownMain in child JVMs: answering yes, the prompt, the worker's line and BYE appear and
 * the exit code is 5; answering n to a prompt set by CONTINUE-RUN-MESSAGE, BYE follows without the
 * worker's line and the code is 3.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welbenex.ChildJvm;

import java.util.List;

import org.junit.jupiter.api.Test;

class ShutdownTest {

	@Test
	void continueRunThenExitAfterTheWorkerWithTheReturnCode() throws Exception {
		ChildJvm run = ChildJvm.run(List.of("-Djava.awt.headless=true"), "yes\n", ShutdownMain.class);
		assertEquals("STOP: Continue run (Yes/No)? \nWORKER DONE\nBYE\n", run.out);
		assertEquals(5, run.exitCode);
		run = ChildJvm.run(List.of("-Djava.awt.headless=true", "-DCONTINUE-RUN-MESSAGE=Go on?"), "n\n", ShutdownMain.class);
		assertEquals("STOP: Go on?BYE\n", run.out);
		assertEquals(3, run.exitCode);
	}
}
