/*
 * Pairs a name with a Runnable; running the pointer runs that procedure directly, on the calling
 * thread.
 */
package com.welbenex.ecs.exec;

/**
 * PROCEDURE-POINTER: a named paragraph or program entry that can be performed.
 */
public class ProcedurePointer implements Runnable {

	private final String name;
	private final Runnable procedure;

	public ProcedurePointer(String name, Runnable procedure) {
		this.name = name;
		this.procedure = procedure;
	}

	public String getName() {
		return name;
	}

	public void run() {
		procedure.run();
	}
}
