/*
 * Stand-in for the TLS failure of the small TLS library (com.ibm.sslite): a handshake that fails.
 */
package com.ibm.sslite;

import java.io.IOException;

public class SSLException extends IOException {
	private static final long serialVersionUID = 1L;

	public SSLException(String message) {
		super(message);
	}
}
