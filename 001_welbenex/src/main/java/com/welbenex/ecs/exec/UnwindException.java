/*
 * Unchecked, so it passes through every caller without throws clauses; the cause form keeps the
 * failure that ended the program.
 */
package com.welbenex.ecs.exec;

/**
 * Unwinds the COBOL call stack up to the caller that started the run unit: thrown when a called
 * program ends abnormally, its message tells the program and why.
 */
public class UnwindException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnwindException(String message) {
		super(message);
	}

	public UnwindException(String message, Throwable cause) {
		super(message, cause);
	}
}
