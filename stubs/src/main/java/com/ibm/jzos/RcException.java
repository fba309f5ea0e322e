/*
 * Stand-in for the mainframe record-file library's return-code exception (com.ibm.jzos), which no
 * registry serves here: a call that ended with a non-zero return code.
 */
package com.ibm.jzos;

public class RcException extends Exception {
	private static final long serialVersionUID = 1L;

	public RcException(String message, int rc) {
		super(message + " (rc=" + rc + ")");
	}
}
