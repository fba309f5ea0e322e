/*
 * Holds the procedure an ENTRY variable refers to; assign makes this variable refer to the same
 * procedure as another.
 */
package com.welbenex.epli.runtime;

/**
 * An ENTRY variable: a reference to the procedure it is set to.
 */
public class Entry {
	private Object procedure;

	public void assign(Entry other) {
		procedure = other.procedure;
	}
}
