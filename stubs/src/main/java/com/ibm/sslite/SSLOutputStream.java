/*
 * Stand-in for the output stream of a socket of the small TLS library (com.ibm.sslite): bytes
 * written go whole to the JSSE socket, not byte by byte.
 */
package com.ibm.sslite;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SSLOutputStream extends FilterOutputStream {
	SSLOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
