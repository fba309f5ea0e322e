/*
 * Stand-in for the key-ring interface of the small TLS library (com.ibm.sslite), which no registry
 * serves. A class implementing it, created by name, hands over its key ring: here the text is a
 * PKCS12 key store in base64 (for example `base64` of a file made by keytool).
 */
package com.ibm.sslite;

public interface SSLightKeyRing {
	String getKeyRingData();
}
