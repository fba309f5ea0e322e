package com.welbenex.ecs.exec.fileprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sslite.SSLightKeyRing;
import com.welbenex.ecs.exec.FileProtocol;

/** TLS file protocols on 127.0.0.1, with a key store that keytool makes: the key and the trust of both sides. */
class SslTest {
	/**
	 * PW is the password of both the store and its key, and the sslite names end in it too; TEN is
	 * the ten-byte block written in block mode.
	 */
	private static final String PW = "secret";
	private static final byte[] TEN = "0123456789".getBytes();
	/**
	 * Static so that Ring, which takes no constructor arguments, can reach it; keyStore sets it
	 * before any test runs.
	 */
	private static String keyRing;
	/**
	 * The JDK's own default context, saved so that jdkDefault can put it back after all tests.
	 */
	private static SSLContext jdkDefault;

	/** The key ring the sslite protocols load by class name. */
	public static class Ring implements SSLightKeyRing {
		public String getKeyRingData() {
			return keyRing;
		}
	}

	@BeforeAll
	static void keyStore(@TempDir Path dir) throws Exception {
		// A @TempDir on a static @BeforeAll parameter lasts for the whole class; the store is read
		// into memory at once, so nothing needs the file later.
		Path ks = dir.resolve("ks.p12");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				ks.toString(), "-storetype", "PKCS12", "-storepass", PW, "-keypass", PW, "-alias", "t", "-keyalg", "EC",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start();
		// A nonzero exit means no store was written, so the class stops here instead of failing
		// later on a missing file.
		assertEquals(0, p.waitFor());
		byte[] bytes = Files.readAllBytes(ks);
		keyRing = Base64.getEncoder().encodeToString(bytes);
		KeyStore k = KeyStore.getInstance("PKCS12");
		k.load(new ByteArrayInputStream(bytes), PW.toCharArray());
		// The same store feeds the key managers and the trust managers, so the certificate one
		// side presents is the one the other side trusts.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(k, PW.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(k);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Saved before setDefault; from here every SSLContext.getDefault() caller in this JVM gets
		// the loopback context until jdkDefault runs.
		jdkDefault = SSLContext.getDefault();
		SSLContext.setDefault(loopback(c));
		// Set for the whole class and cleared after all tests, so tests that run later in the same
		// JVM do not see it.
		System.setProperty("sslite.bind", "127.0.0.1");
	}

	@AfterAll
	static void jdkDefault() {
		SSLContext.setDefault(jdkDefault);
		System.clearProperty("sslite.bind");
	}

	/** c, but the server sockets it makes for a port alone listen on 127.0.0.1 only. */
	private static SSLContext loopback(SSLContext c) {
		// Only the server socket factory is replaced; client sockets, engines and session contexts
		// all come straight from c.
		SSLServerSocketFactory f = c.getServerSocketFactory();
		SSLServerSocketFactory local = new SSLServerSocketFactory() {
			public ServerSocket createServerSocket(int port) throws IOException {
				// 50 is java.net.ServerSocket's default backlog, so this form differs from c's
				// only in the bound address.
				return f.createServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}

			public ServerSocket createServerSocket(int port, int backlog) throws IOException {
				return f.createServerSocket(port, backlog, InetAddress.getLoopbackAddress());
			}

			// An explicit address is passed through unchanged, so a caller that names an interface
			// still gets it.
			public ServerSocket createServerSocket(int port, int backlog, InetAddress a) throws IOException {
				return f.createServerSocket(port, backlog, a);
			}

			public String[] getDefaultCipherSuites() {
				return f.getDefaultCipherSuites();
			}

			public String[] getSupportedCipherSuites() {
				return f.getSupportedCipherSuites();
			}
		};
		// SSLContext's constructor is protected, hence the anonymous subclass closed by the empty
		// braces below; provider and protocol come from c.
		return new SSLContext(new SSLContextSpi() {
			// Nothing to do: c already holds its key and trust managers, and every other method
			// delegates to it.
			protected void engineInit(KeyManager[] k, TrustManager[] t, SecureRandom r) {
			}

			protected SSLSocketFactory engineGetSocketFactory() {
				return c.getSocketFactory();
			}

			protected SSLServerSocketFactory engineGetServerSocketFactory() {
				return local;
			}

			protected SSLEngine engineCreateSSLEngine() {
				return c.createSSLEngine();
			}

			protected SSLEngine engineCreateSSLEngine(String host, int port) {
				return c.createSSLEngine(host, port);
			}

			protected SSLSessionContext engineGetServerSessionContext() {
				return c.getServerSessionContext();
			}

			protected SSLSessionContext engineGetClientSessionContext() {
				return c.getClientSessionContext();
			}
		}, c.getProvider(), "TLS") {
		};
	}

	/**
	 * Port 0 lets the OS pick a free loopback port; the socket is closed on return so the protocol
	 * under test can bind that number.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/**
	 * Gives the read's result and the buffer as text, e.g. "4:PONG    " for a four-byte line in an
	 * 8-byte buffer; the expected strings show the unused bytes come back as blanks.
	 */
	private static String read(FileProtocol f, int length) {
		byte[] b = new byte[length];
		return f.read(b, 0, length) + ":" + new String(b);
	}

	/**
	 * An assertion failing inside c surfaces from get as an ExecutionException and fails the
	 * calling test; get's timeout keeps a test from hanging on a peer that never finishes.
	 */
	private static <T> FutureTask<T> peer(Callable<T> c) {
		FutureTask<T> t = new FutureTask<>(c);
		new Thread(t).start();
		return t;
	}

	@Test
	void sslServerAndClientExchangeLinesAndBlocks() throws Exception {
		// init binds the port before the peer thread starts, so the server is listening by the
		// time the client opens.
		int port = freePort();
		sslserver server = new sslserver();
		assertTrue(server.init("sslserver:" + port, true));
		FutureTask<String> peer = peer(() -> {
			assertEquals(0, server.open(3));
			String line = read(server, 8);
			// The answer ends in CR LF, yet the client reads 4:PONG, so both line-end bytes are
			// stripped, as the LF after PING is on the server side.
			server.write("PONG\r\n".getBytes(), 0, 6);
			server.setLineSequential(false);
			String block = read(server, 20);
			server.write(TEN, 0, 10);
			server.write(TEN, 0, 10);
			server.close(0x10);
			return line + "|" + block;
		});
		ssl client = new ssl();
		client.init("ssl:127.0.0.1:" + port, true);
		assertEquals(0, client.open(3));
		client.write("PING\n".getBytes(), 0, 5);
		assertEquals("4:PONG    ", read(client, 8));
		client.setLineSequential(false);
		// two writes, two TLS records: a block read waits for both
		client.write(TEN, 0, 10);
		client.write(TEN, 0, 10);
		assertEquals("20:01234567890123456789", read(client, 20));
		// The peer joins the server's line read and block read; the block of 20 arrived as two
		// writes of 10.
		assertEquals("4:PING    |20:01234567890123456789", peer.get(30, TimeUnit.SECONDS));
		assertEquals(0, client.close(0));

		// After the server has closed, a second client to the same port gets -30 from open.
		ssl wrong = new ssl();
		wrong.init("ssl:127.0.0.1:" + port, true);
		assertEquals(-30, wrong.open(3));
		// The same names then run again through line-sequential files, on fresh connections to
		// this port.
		serverAnswersOnTheSameName("sslserver:" + port, "ssl:127.0.0.1:" + port);
	}

	@Test
	void sslserverListensAgainAfterAPortInUse() throws Exception {
		// A port held by a plain socket makes init return false; a new server on another free port
		// then inits, and closes with 0 without ever opening.
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertFalse(new sslserver().init("sslserver:" + taken.getLocalPort(), true));
		}
		sslserver server = new sslserver();
		assertTrue(server.init("sslserver:" + freePort(), true));
		assertEquals(0, server.close(0x10));
	}

	@Test
	void sslClientRefusesACertificateForAnotherHostName() throws Exception {
		int port = freePort();
		sslserver server = new sslserver();
		assertTrue(server.init("sslserver:" + port, true));
		FutureTask<String> peer = peer(() -> {
			server.open(3);
			String line = read(server, 8);
			server.write("PONG\n".getBytes(), 0, 5);
			server.close(0x10);
			return line;
		});
		// the certificate names 127.0.0.1, not localhost
		ssl client = new ssl();
		client.init("ssl:localhost:" + port, true);
		// open still returns 0 for the wrong name; the refusal shows at the first read, which
		// returns -10 and a blank buffer.
		assertEquals(0, client.open(3));
		client.write("PING\n".getBytes(), 0, 5);
		String answer = read(client, 8);
		client.close(0);
		// The peer is awaited so its thread ends before the assertion; its own result is not
		// checked.
		peer.get(30, TimeUnit.SECONDS);
		assertEquals("-10:        ", answer);
	}

	@Test
	void ssliteServerAndClientExchangeLinesAndBlocks() throws Exception {
		int port = freePort();
		String ring = ":" + Ring.class.getName() + ":" + PW + "/";
		ssliteserver server = new ssliteserver();
		assertTrue(server.init("SSLITESERVER://" + port + ring, true));
		FutureTask<String> peer = peer(() -> {
			assertEquals(0, server.open(3));
			String line = read(server, 8);
			server.write("PONG\n".getBytes(), 0, 5);
			server.setLineSequential(false);
			String block = read(server, 10);
			server.write(TEN, 0, 10);
			server.close(0x10);
			return line + "|" + block;
		});
		ssliteclient client = new ssliteclient();
		client.init("SSLITECLIENT://127.0.0.1:" + port + ring, true);
		assertEquals(0, client.open(3));
		client.write("PING\n".getBytes(), 0, 5);
		assertEquals("4:PONG    ", read(client, 8));
		client.setLineSequential(false);
		// Unlike the sslserver test, the block here is one write of 10, read whole.
		client.write(TEN, 0, 10);
		assertEquals("10:0123456789", read(client, 10));
		assertEquals("4:PING    |10:0123456789", peer.get(30, TimeUnit.SECONDS));
		assertEquals(0, client.close(0));

		ssliteclient wrong = new ssliteclient();
		wrong.init("SSLITECLIENT://127.0.0.1:" + port + ring, true);
		// Again -30 for a client that comes after the server has closed.
		assertEquals(-30, wrong.open(3));
		serverAnswersOnTheSameName("ssliteserver://" + port + ring, "ssliteclient://127.0.0.1:" + port + ring);
	}

	/** A name that ends in the password; the client's read times out a second into a line and keeps what came. */
	@Test
	void ssliteClientKeepsThePartOfALineBeforeATimeout() throws Exception {
		int port = freePort();
		String ring = ":" + Ring.class.getName() + ":" + PW;
		ssliteserver server = new ssliteserver();
		assertTrue(server.init("ssliteserver://" + port + ring, true));
		FutureTask<String> peer = peer(() -> {
			// The server writes PON with no line end and then waits for a line; the client's read
			// times out with 3:PON, the client's GO LF reaches the server as 2:GO, and the G LF
			// left over comes to the client as 1:G.
			int open = server.open(3);
			server.write("PON".getBytes(), 0, 3);
			String line = read(server, 8);
			server.write("G\n".getBytes(), 0, 2);
			server.close(0x10);
			return open + line;
		});
		ssliteclient client = new ssliteclient();
		client.init("ssliteclient://127.0.0.1:" + port + ring, true);
		// in a thread of its own: the handshake would wait for ever on a server that does not accept
		assertEquals(0, peer(() -> client.open(3)).get(30, TimeUnit.SECONDS));
		assertEquals("3:PON     ", read(client, 8));
		client.write("GO\n".getBytes(), 0, 3);
		assertEquals("1:G       ", read(client, 8));
		assertEquals("02:GO      ", peer.get(30, TimeUnit.SECONDS));
		assertEquals(0, client.close(0));
	}

	/** OPEN fails where the port is taken, and where a client goes without a handshake. */
	@Test
	void ssliteserverOpenFailsWithoutAConnection() throws Exception {
		String ring = ":" + Ring.class.getName() + ":" + PW + "/";
		// With the port held, init returns false and open on that server gives -30 instead of
		// waiting.
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ssliteserver server = new ssliteserver();
			assertFalse(server.init("ssliteserver://" + taken.getLocalPort() + ring, true));
			assertEquals(-30, server.open(3));
		}
		int port = freePort();
		ssliteserver server = new ssliteserver();
		assertTrue(server.init("ssliteserver://" + port + ring, true));
		// open runs on a peer thread because it waits for a connection; the result joins open's
		// return to close's.
		FutureTask<String> open = peer(() -> server.open(3) + ":" + server.close(0x10));
		// A plain socket connects and closes with no TLS handshake, so open gives -30 while close
		// still returns 0.
		new Socket(InetAddress.getLoopbackAddress(), port).close();
		assertEquals("-30:0", open.get(30, TimeUnit.SECONDS));
	}

	/**
	 * Line sequential files, as programs use them: the client sends two lines and closes, the server
	 * reads them to the end, CLOSEs and OPENs again for the client's next connection and answers.
	 */
	private static void serverAnswersOnTheSameName(String serverName, String clientName) throws Exception {
		LineFile server = new LineFile(serverName);
		// Each side runs on its own thread, as each open on a name may wait for the other end.
		FutureTask<String> answered = peer(() -> {
			// First connection: open gives 00 and three reads give the two lines blank-padded and
			// then status 10 at the end.
			String request = server.open(1) + server.read(3);
			// Closing ends the first connection; the second open on the same name then serves the
			// client's next connection.
			server.file.close();
			String answer = server.open(10);
			server.write("PONG");
			server.file.close();
			return request + answer;
		});
		LineFile client = new LineFile(clientName);
		FutureTask<String> asked = peer(() -> {
			// the server thread may not be listening yet
			String request = client.open(10);
			while (!request.equals("00")) {
				Thread.sleep(50);
				request = client.open(10);
			}
			client.write("PING-1", "PING-22");
			client.file.close();
			// After its close the client opens again, gets 00, and reads PONG blank-padded and
			// then 10; with the first open's 00 that makes 0000PONG      |10|.
			return request + client.open(1) + client.read(2);
		});
		assertEquals("00PING-1    |PING-22   |10|00", answered.get(30, TimeUnit.SECONDS));
		assertEquals("0000PONG      |10|", asked.get(30, TimeUnit.SECONDS));
	}
}
