/*
 * Builds a new ServletContext for each request, calls the configured program in it, and then
 * closes the page writer so that the response is complete. serve and main wrap the servlet in an
 * embedded Jetty server bound to the loopback address.
 */
package com.welbenex.ecs.exec;

import java.io.PrintWriter;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Runs a program in each HTTP request: the program class that the init parameter PROGRAM names
 * runs in a ServletContext made for the request, so its plain DISPLAY writes the page, an ACCEPT
 * of an external form reads the request's parameters, and the HTTP- and SERVLET- names reach the
 * request, the response and the session. A STOP RUN ends the request, not the server.
 * main serves one program on 127.0.0.1 with an embedded Jetty: ProgramServlet class [port]
 * (port 8080 when not given).
 */
public class ProgramServlet extends HttpServlet {

	public void init() {
		// Set once when the servlet starts, before any request runs a program, as a global
		// parameter that holds for the whole process.
		RuntimeEnvironment.setGlobalParameter("JVM-EXIT", "false");
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) {
		String program = getInitParameter("PROGRAM");
		ServletContext context = new ServletContext(this, request, response, true);
		try {
			// An ExitProgramException is swallowed: the program has stopped, and the request still
			// finishes with whatever the program wrote.
			context.call(program, program, -1, null, null, context.getReturnCode());
		} catch (ExitProgramException stopRun) {
		} finally {
			// the page's writer; a gzip one sends its end only when closed
			((PrintWriter) ((ServletScreen) context.servlet()).getObject()).close();
		}
	}

	/** Serves the program class at every path of 127.0.0.1:port (0: a free port). */
	public static Server serve(String program, int port) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		// SESSIONS gives the handler session support, which the session names depend on.
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.addServlet(ProgramServlet.class, "/*").setInitParameter("PROGRAM", program);
		server.setHandler(handler);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		// join blocks main until the server stops.
		serve(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080).join();
	}
}
