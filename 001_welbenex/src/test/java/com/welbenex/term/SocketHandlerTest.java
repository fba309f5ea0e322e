/*
 * Connects a SocketHandler to one end of a loopback socket pair while the other end plays the
 * terminal user. It checks that a typed line comes back with the backspace applied and that the
 * prompt and the typing are echoed.
 */
package com.welbenex.term;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class SocketHandlerTest {

	@Test
	void printsAndReadsALineWithEcho() throws Exception {
		// Port 0 lets the system choose a free port, and the backlog of one is enough for the
		// single peer.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket terminal = server.accept()) {
			SocketHandler handler = new SocketHandler();
			handler.setObject(terminal);
			handler.println("NAME?");
			handler.refresh();
			peer.getOutputStream().write("abx\bc\r\n".getBytes());
			assertEquals("abc", handler.getString());
			// The backspace is echoed as backspace, blank, backspace, which erases the x on the
			// peer's screen.
			String echoed = "NAME?" + System.lineSeparator() + "abx\b \bc\r\n";
			assertEquals(echoed, new String(peer.getInputStream().readNBytes(echoed.length())));
		}
	}
}
