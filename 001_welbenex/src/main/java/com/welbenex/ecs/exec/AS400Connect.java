/*
 * Hands out one host connection per run unit and host. getAS400Connection picks the host from the
 * argument or the AS400CONNECT_SERVER parameter and looks it up in the context's shared registry
 * under a key made from the trimmed host. It makes and stores the connection on the first request
 * only. getSystemConnection then connects each requested service lazily on that one AS400 object.
 * getErrorFromException turns a failed operation into logged text.
 */
package com.welbenex.ecs.exec;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;

import java.beans.PropertyVetoException;
import java.io.IOException;

/**
 * A connection to a midrange host through its Java toolbox (com.ibm.as400.access). The host is
 * the global parameter AS400CONNECT_SERVER; the toolbox signs on as the JVM's own user where it
 * runs on the host. It never prompts: a sign-on that needs input fails instead.
 */
public class AS400Connect {
	private final AS400 system;

	private AS400Connect(String host) {
		system = new AS400(host);
		try {
			// With the GUI off, a sign-on that would need a prompt fails instead of waiting for
			// input; a veto of the change is ignored.
			system.setGuiAvailable(false);
		} catch (PropertyVetoException vetoed) {
		}
	}

	/**
	 * The connection of the context's run unit to the host (server, or the AS400CONNECT_SERVER
	 * setting when server is null), made on first use; a null context gets a connection of its
	 * own. Null when no host is set.
	 */
	public static AS400Connect getAS400Connection(Context context, Object server) {
		String host = server != null ? String.valueOf(server) : RuntimeEnvironment.getGlobalParameter("AS400CONNECT_SERVER");
		if (host == null || host.trim().length() == 0) return null;
		// The host is trimmed before it goes into the key, so " HOST" and "HOST" share one
		// connection in a context.
		String key = "AS400CONNECT:" + host.trim();
		AS400Connect connection = context == null ? null : (AS400Connect) context.get(key);
		if (connection == null) {
			connection = new AS400Connect(host.trim());
			if (context != null) context.put(key, connection);
		}
		return connection;
	}

	/** The host (a com.ibm.as400.access.AS400) with the service (AS400.SIGNON, ...) connected. */
	public Object getSystemConnection(int service) throws AS400SecurityException, IOException {
		// A service that is already connected is reused; connectService runs only for one that is
		// not.
		if (!system.isConnected(service)) system.connectService(service);
		return system;
	}

	/** Logs a failed host operation (LOGGING 2 and up) and returns its text: the host's messages, when it sent any. */
	public static Object getErrorFromException(Exception e) {
		String text = String.valueOf(e);
		if (e instanceof AS400Exception) {
			text = "";
			// Each host message becomes one line, "ID text", so two messages give two lines and an
			// empty message list gives empty text.
			for (AS400Message message : ((AS400Exception) e).getAS400MessageList()) text += message.getID() + " " + message.getText() + "\n";
		}
		LogFile.log(LogFile.LOG_ERROR, "AS400", text, e);
		return text;
	}
}
