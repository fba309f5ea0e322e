/*
 * An unchecked error for COBOL run-time failures, with one helper that logs and throws it and
 * another that maps return codes to process exit codes.
 */
package com.welbenex.ecs.exec;

/**
 * A run-time error of a COBOL program.
 */
public class CobolException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CobolException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Logs the error and throws it as a CobolException carrying the cause. */
	public static void runtimeError(String message, Throwable cause) {
		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.severe(message + (cause == null ? "" : ": " + cause));
		}
		throw new CobolException(message, cause);
	}

	/** The process exit code for an application return code: its low 8 bits, as the OS keeps. */
	public static int getEnvReturnCode(int returnCode) {
		// Example: 256 gives 0, 257 gives 1, and -1 gives 255.
		return returnCode & 0xFF;
	}
}
