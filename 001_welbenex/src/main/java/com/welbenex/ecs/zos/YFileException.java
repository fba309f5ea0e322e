/*
 * Carries one message, returned by toString, and extends Throwable directly, so a catch of
 * Exception misses it.
 */
package com.welbenex.ecs.zos;

public class YFileException extends Throwable {
	private static final long serialVersionUID = 1L;
	
	private String msg;

	public YFileException(String aMsg) {
		msg = aMsg;
	}

	@Override
	public String toString() {
		return msg;
	}
}
