/*
 * Stand-in for a connection of the small TLS library (com.ibm.sslite), over a JSSE socket. The
 * client constructor connects to host:port and, unless delayHandshake, shakes hands at once, so a
 * failing handshake throws SSLException here.
 */
package com.ibm.sslite;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class SSLSocket {
	private final javax.net.ssl.SSLSocket socket;

	public SSLSocket(String host, int port, SSLContext context, boolean delayHandshake) throws IOException {
		Socket s = new Socket(host, port);
		try {
			socket = context.wrap(s, true, delayHandshake);
		} catch (IOException e) {
			s.close();
			throw e;
		}
	}

	SSLSocket(javax.net.ssl.SSLSocket socket) {
		this.socket = socket;
	}

	public void setSoTimeout(int ms) throws SocketException {
		socket.setSoTimeout(ms);
	}

	public SSLInputStream getInputStream() throws IOException {
		return new SSLInputStream(socket.getInputStream());
	}

	public SSLOutputStream getOutputStream() throws IOException {
		return new SSLOutputStream(socket.getOutputStream());
	}

	public void close() throws IOException {
		socket.close();
	}
}
