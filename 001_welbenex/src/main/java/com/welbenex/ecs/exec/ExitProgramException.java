/*
 * Unchecked exception signalling program exit, with shared ready-made instances for each exit
 * kind.
 */
package com.welbenex.ecs.exec;

public class ExitProgramException extends RuntimeException {
    public static final ExitProgramException EXIT_GOBACK = new ExitProgramException("GOBACK");
    public static final ExitProgramException EXIT_RESUME = new ExitProgramException("RESUME AT NEXT STATEMENT from USE EXCEPTION");
    public static final ExitProgramException EXIT_DEFAULT = new ExitProgramException();
    public ExitProgramException() {
        this("EXIT PROGRAM");
    }
    public ExitProgramException(String pMessage) {
        // Disabling the writable stack trace means no trace is captured, so the static instances
        // can be rethrown repeatedly.
        super(pMessage, null, true, false);
    }
}
