/*
 * Sends EXEC SQL trace text to Utilities.debugOutput, first turning a throwable and its full stack
 * trace into one string.
 */
package com.welbenex.ecs.exec;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The EXEC SQL runtime's context; its trace goes to the runtime's trace output.
 */
public class SqlContext {

	public static void log(String s) {
		Utilities.debugOutput(s);
	}

	/** Traces the throwable with its stack. */
	public static void log(Throwable t) {
		StringWriter text = new StringWriter();
		t.printStackTrace(new PrintWriter(text));
		log(text.toString());
	}
}
