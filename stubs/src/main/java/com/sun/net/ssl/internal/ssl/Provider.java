/*
 * Stand-in for the TLS provider class of older JDKs (com.sun.net.ssl.internal.ssl.Provider), which
 * Java 17 no longer has. It bears the name of the JDK's own TLS provider, so Security.addProvider
 * finds that name installed and leaves the JDK's provider to do the work.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {
	private static final long serialVersionUID = 1L;

	public Provider() {
		super("SunJSSE", "17", "TLS: the JDK's own provider");
	}
}
