/*
 * Hands out increasing open numbers, one per cursor open, under a lock so that two concurrent
 * opens get different numbers.
 */
package com.welbenex.ecs.exec;

/**
 * The cursors of one EXEC SQL run; it numbers their opens in the order they happen.
 */
public class SqlCursors {
	private int openSequence;

	/** The next open's number: 1 for the first cursor opened, 2 for the next, and so on. */
	public synchronized int assignNextOpenSequence() {
		return ++openSequence;
	}
}
