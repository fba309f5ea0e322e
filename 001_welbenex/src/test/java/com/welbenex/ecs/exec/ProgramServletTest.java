/*
 * Starts two embedded Jetty servers through ProgramServlet.serve, one running the SAMPLE program
 * and one running the nested FORM call target, and drives them over loopback with
 * HttpURLConnection. The first test replaces System.in so the sample program's console input can
 * be fed, and expects each GET to run the program anew and return its displayed lines as the whole
 * page, gzipped only when asked. The second expects posted fields to fill FORM's identified items,
 * and the names with HTTP- and SERVLET- prefixes to become status, headers, redirects, cookies and
 * session attributes. Both servers are started once and stopped once for all tests.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.ecs.api.ICallTarget2;
import com.welbenex.ecs.api.IProgramEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProgramServletTest {
	/**
	 * Set once in start and shared by every test.
	 */
	static Server sample, form;

	/** An external form with two identified items; it also sets and shows the HTTP- and SERVLET- names. */
	public static class FORM implements ICallTarget2 {
		/**
		 * Twenty bytes: F spans all of them, F-NAME the first ten and F-CITY the last ten.
		 */
		private final Memory memory = new Memory(20);
		private final Variable form = new Variable(), name = new Variable(), city = new Variable();

		public Object call(IProgramEnvironment env, boolean[] setup, Object[] args) {
			Context context = (Context) env;
			// The layout is declared only when setup[0] is true; after the name, the arguments
			// give parent, first child and next sibling, so F holds F-NAME, which is followed by
			// F-CITY.
			if (setup[0]) {
				city.declare(memory, 10, 10, "F-CITY", null, null, form, null, null, 0);
				name.declare(memory, 0, 10, "F-NAME", null, null, form, null, city, 0);
				form.declare(memory, 0, 20, "F", null, null, null, name, null, 0);
				form.setIdentifiedBy(null, true);
				name.setIdentifiedBy("name", false);
				city.setIdentifiedBy("city", false);
			}
			context.defaultio().accept(form, 0, 0);
			// Read before it is overwritten below, so the page shows the name the previous request
			// of this session stored; the first request shows an empty value.
			String seen = context.getParameter("SERVLET-SESSION-ATTRIBUTE-seen");
			context.setEnvironment("SERVLET-SESSION-ATTRIBUTE-seen", name.toDisplayString());
			context.setEnvironment("HTTP-HEADER-X-Program", "FORM");
			// A status parameter of 202 becomes HTTP-STATUS-202, which the test expects back as
			// the response code.
			if (context.getParameter("status") != null) context.setEnvironment("HTTP-STATUS-" + context.getParameter("status"), "");
			if (context.getParameter("go") != null) context.setEnvironment("HTTP-REDIRECT", context.getParameter("go"));
			context.defaultio().display("NAME " + name.toDisplayString().trim() + " CITY " + city.toDisplayString().trim());
			context.defaultio().display("HEADER " + context.getParameter("HTTP-HEADER-X-Test") + " COOKIE "
					+ context.getParameter("HTTP-COOKIE-0") + " SEEN " + seen);
			context.defaultio().display("PROGRAM " + new ServletContext(context, "SUB").getParameter("SERVLET-INIT-PARAMETER-PROGRAM"));
			return null;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		sample = ProgramServlet.serve("com.welbenex.ecs.sample.SAMPLE", 0);
		form = ProgramServlet.serve(FORM.class.getName(), 0);
	}

	@AfterAll
	static void stop() throws Exception {
		sample.stop();
		form.stop();
	}

	static HttpURLConnection request(Server server, String path, String body, String... headers) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path).openConnection();
		http.setInstanceFollowRedirects(false);
		for (int i = 0; i < headers.length; i += 2) http.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null) {
			http.setDoOutput(true);
			http.getOutputStream().write(body.getBytes());
		}
		return http;
	}

	static String page(HttpURLConnection http) throws Exception {
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	void eachGetRunsTheExampleProgramAfreshAndItsDisplayIsTheWholeGzippedPage() throws Exception {
		InputStream stdin = System.in;
		// The first GET consumes BOB, 12, 30, 0 and is expected to show TOTAL 0000042, twelve plus
		// thirty; the second consumes ANN, 5, 0 and shows 0000005.
		System.setIn(new ByteArrayInputStream("BOB\n12\n30\n0\nANN\n5\n0\n".getBytes()));
		try {
			HttpURLConnection http = request(sample, "/", null, "Accept-Encoding", "gzip");
			assertEquals("gzip", http.getContentEncoding());
			assertEquals("TOTAL 0000042\n", new String(new GZIPInputStream(http.getInputStream()).readAllBytes()));
			assertTrue(http.getContentType().startsWith("text/html"));
			assertEquals("TOTAL 0000005\n", page(request(sample, "/", null)));
		} finally {
			System.setIn(stdin);
		}
	}

	@Test
	void aPostedFormFillsTheIdentifiedItemsAndTheNamesReachRequestResponseAndSession() throws Exception {
		HttpURLConnection http = request(form, "/", "name=ANN&city=OSLO&status=202", "X-Test", "hello");
		String page = page(http);
		assertTrue(page.startsWith("NAME ANN CITY OSLO\nHEADER hello COOKIE null SEEN \n"), page);
		assertTrue(page.endsWith("PROGRAM " + FORM.class.getName() + "\n"), page);
		assertEquals(202, http.getResponseCode());
		assertEquals("FORM", http.getHeaderField("X-Program"));
		String session = http.getHeaderField("Set-Cookie").split(";")[0];

		page = page(request(form, "/", null, "Cookie", session));
		assertTrue(page.startsWith("NAME  CITY \nHEADER  COOKIE " + session.split("=")[1] + " SEEN ANN\n"), page);

		http = request(form, "/?go=/elsewhere", null);
		assertEquals(302, http.getResponseCode());
		assertTrue(http.getHeaderField("Location").contains("/elsewhere"));
	}
}
