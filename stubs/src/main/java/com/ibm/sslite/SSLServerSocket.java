/*
 * Stand-in for the listening socket of the small TLS library (com.ibm.sslite), over JSSE. It binds
 * at once, on every address or on the one the system property sslite.bind names (127.0.0.1 in
 * the tests); each accept shakes hands with the key ring imported into the context by then.
 */
package com.ibm.sslite;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SSLServerSocket {
	private final ServerSocket server;
	private final SSLContext context;

	public SSLServerSocket(int port, SSLContext context) throws IOException {
		String bind = System.getProperty("sslite.bind");
		server = new ServerSocket(port, 50, bind == null ? null : InetAddress.getByName(bind));
		this.context = context;
	}

	public SSLSocket accept() throws IOException {
		Socket s = server.accept();
		try {
			return new SSLSocket(context.wrap(s, false, false));
		} catch (IOException e) {
			s.close();
			throw e;
		}
	}

	public void close() throws IOException {
		server.close();
	}
}
