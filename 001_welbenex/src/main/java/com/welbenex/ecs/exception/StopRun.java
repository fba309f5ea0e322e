package com.welbenex.ecs.exception;

import com.welbenex.ecs.exec.ProcedurePointer;

/**
 * Stop run condition, thrown as an Error so that it is not caught as an ordinary exception.
 */
public class StopRun extends Error {

    private static final long serialVersionUID = 9173367280096927439L;

    public StopRun() {
        this("STOP RUN");
    }

    public StopRun(String message) {
        super(message);
    }

    /**
     * Uses the procedure pointer's name as the message; a null pointer throws
     * NullPointerException.
     */
    public StopRun(ProcedurePointer procedureTable) {
        super(procedureTable.getName());
    }
}
