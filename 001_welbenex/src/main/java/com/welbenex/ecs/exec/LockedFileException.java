/*
 * Checked exception that adds nothing of its own; it is built with or without a message.
 */
package com.welbenex.ecs.exec;

public class LockedFileException extends Exception {

	public LockedFileException () {
		super();
		
	}

	public LockedFileException(String arg0) {
		super(arg0);
	}

}
