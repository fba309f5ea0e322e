/*
 * Runs WatchMain in a child JVM, with and without the AspectJ weaver as a Java agent, and compares
 * the lines it prints.
 */
package com.welbenex.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welbenex.ChildJvm;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataWatchpointInjectTest {

	private static ChildJvm run(String agent, String stdin) throws Exception {
		return ChildJvm.run(agent == null ? List.of() : List.of("-javaagent:" + agent), stdin, WatchMain.class);
	}

	@Test
	void theWovenAspectBreaksWhenTheWatchedItemTakesItsValue() throws Exception {
		// Fails with NoSuchElementException when no class path entry names aspectjweaver.
		String weaver = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> entry.contains("aspectjweaver")).findFirst().get();
		// Only a woven run that reaches TOTAL 0000042 fires the break; with 36, or without the
		// agent, the flag stays false and the name is empty.
		assertEquals("TOTAL 0000042\nBREAK true WS-TOTAL\n", run(weaver, "A\n12\n30\n0\n").out);
		assertEquals("TOTAL 0000036\nBREAK false \n", run(weaver, "A\n12\n24\n0\n").out);
		assertEquals("TOTAL 0000042\nBREAK false \n", run(null, "A\n12\n30\n0\n").out);
	}
}
