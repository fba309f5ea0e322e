/*
 * Stand-in for the input stream of a socket of the small TLS library (com.ibm.sslite): the
 * decrypted bytes of a JSSE socket.
 */
package com.ibm.sslite;

import java.io.FilterInputStream;
import java.io.InputStream;

public class SSLInputStream extends FilterInputStream {
	SSLInputStream(InputStream in) {
		super(in);
	}
}
