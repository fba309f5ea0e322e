/*
 * Uploads a WAR file to a cloud instance with an HTTP PUT to /deploy/ followed by the file's name,
 * and reports progress to an optional monitor. The file is streamed in 8 KB chunks under a fixed
 * content length. Any failure, from a bad port through I/O to a non-2xx reply, reaches the caller
 * as an InvocationTargetException.
 */
package com.welbenex.ecc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Services of a cloud instance.
 */
public class Services {

	/**
	 * Uploads a WAR to the instance at dns:port, as an HTTP PUT of the file to /deploy/ and its
	 * name; the instance deploys what it receives. The monitor, which may be null, is worked as the
	 * bytes go.
	 *
	 * @throws InvocationTargetException holding the IOException, when the upload fails or the
	 *             instance does not accept it
	 */
	public static void deployToInstance(String dns, String port, String warPath, IProgressMonitor monitor)
			throws InvocationTargetException {
		File war = new File(warPath);
		try {
			// The port text is trimmed before parsing, and a non-number throws
			// NumberFormatException, which is wrapped below. Only the last part of the path goes
			// into the URL: "/x/app.war" is put to "/deploy/app.war".
			HttpURLConnection con = (HttpURLConnection) new URL("http", dns, Integer.parseInt(port.trim()), "/deploy/" + war.getName()).openConnection(); //$NON-NLS-1$
			con.setRequestMethod("PUT"); //$NON-NLS-1$
			con.setRequestProperty("Content-Type", "application/java-archive"); //$NON-NLS-1$ //$NON-NLS-2$
			con.setDoOutput(true);
			// The request carries a Content-Length of the file's size, so the body is streamed
			// rather than buffered, and exactly that many bytes must be written.
			con.setFixedLengthStreamingMode(war.length());
			if (monitor != null) {
				monitor.subTask(con.getURL().toString());
			}
			try (InputStream in = new FileInputStream(war); OutputStream out = con.getOutputStream()) {
				byte[] buffer = new byte[8192];
				long sent = 0;
				int worked = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					sent += n;
					// the upload is 90 of the caller's 100 units
					int now = (int) (sent * 90 / Math.max(war.length(), 1));
					// Only the increase since the last report is passed on, so the reports add up
					// to at most 90.
					if (monitor != null && now > worked) {
						monitor.worked(now - worked);
						worked = now;
					}
				}
			}
			// Reading the response code completes the request; until then the upload is not known
			// to be accepted.
			int code = con.getResponseCode();
			// Any 2xx code is accepted, such as 201. A 500, for example, becomes an IOException
			// naming the URL, the code and the message.
			if (code / 100 != 2) {
				throw new IOException(con.getURL() + ": " + code + " " + con.getResponseMessage());
			}
		} catch (IOException | NumberFormatException e) {
			throw new InvocationTargetException(e);
		}
	}
}
