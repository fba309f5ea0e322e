/*
 * Stand-in for the mainframe record-file library's exception (com.ibm.jzos), which no registry
 * serves here: an I/O failure of a ZFile, with the file name it happened on.
 */
package com.ibm.jzos;

public class ZFileException extends Exception {
	private static final long serialVersionUID = 1L;

	public ZFileException(String fileName, String message) {
		super(fileName + ": " + message);
	}
}
