/*
 * Stand-in for the TLS settings of the small TLS library (com.ibm.sslite), which no registry
 * serves, done over the JDK's JSSE. importKeyRings reads the key ring (a PKCS12 key store in
 * base64) both as this side's key and as the certificates it trusts. setEnabledCipherSuites
 * leaves the one suite named enabled; sockets made afterwards use it.
 */
package com.ibm.sslite;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLContext {
	private javax.net.ssl.SSLContext context;
	private String[] cipherSuites;

	public void importKeyRings(String keyRing, String password) throws Exception {
		char[] pw = password.toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(keyRing)), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		javax.net.ssl.SSLContext c = javax.net.ssl.SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		context = c;
	}

	public String[] getEnabledCipherSuites() {
		return cipherSuites != null ? cipherSuites.clone() : context.getDefaultSSLParameters().getCipherSuites();
	}

	public void setEnabledCipherSuites(String cipherSuite) {
		cipherSuites = new String[] { cipherSuite };
	}

	/** A TLS socket over the connected socket s, its handshake done unless delayed. */
	javax.net.ssl.SSLSocket wrap(java.net.Socket s, boolean client, boolean delayHandshake) throws java.io.IOException {
		if (context == null) throw new SSLException("no key ring imported");
		javax.net.ssl.SSLSocket t = (javax.net.ssl.SSLSocket) context.getSocketFactory().createSocket(s,
				s.getInetAddress().getHostAddress(), s.getPort(), true);
		t.setUseClientMode(client);
		if (cipherSuites != null) t.setEnabledCipherSuites(cipherSuites);
		try {
			if (!delayHandshake) t.startHandshake();
		} catch (javax.net.ssl.SSLException | IllegalArgumentException e) {
			t.close();
			throw new SSLException(e.toString());
		}
		return t;
	}
}
