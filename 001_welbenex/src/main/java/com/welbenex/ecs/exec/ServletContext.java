/*
 * Wraps one servlet request and its response as a Context. getObject hands out the servlet objects
 * by name. getParameter maps names with a SERVLET- or HTTP- prefix to request, session and config
 * values, and setParameter maps them to changes on the response and session; every other name
 * falls through to the global parameters. Console-style IO goes to standard output, while default
 * IO goes to a ServletScreen bound to the response writer, which may be gzip-compressed. Contexts
 * linked to this one share its servlet, request, response and screen through setupServlet.
 */
package com.welbenex.ecs.exec;

import java.io.PrintWriter;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  An extension of the Context class; this implementation retrieves or sets
 * values as they would exist within a particular J2EE servlet request.
 * 
 * 
 */
public class ServletContext extends Context {
	
	/**
	 * These fields are set by the servlet constructor or copied by setupServlet. They stay null in
	 * contexts created without a servlet.
	 */
	private HttpServlet servlet;
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	public HttpServlet getHttpServlet() {
		return this.servlet;
	}
	
	public ServletConfig getServletConfig() {
		return servlet.getServletConfig();
	}
	
	public HttpServletRequest getHttpServletRequest() {
		return this.request;
	}
	
	public HttpServletResponse getHttpServletResponse() {
		return this.response;
	}
	
	public HttpSession getHttpSession() {
		// Returns the existing session or else creates one, so reading any session-based parameter
		// can create a session.
		HttpSession result = request.getSession(false);
		if (result == null) {
			result = request.getSession(true);
		}
		return result;
	}

	/**
	 * Shared by reference with every linked context, so output from any of them reaches the same
	 * writer.
	 */
	private ServletScreen SERVLET = null;
	
	private boolean servletLogging = false;
	
	private void logServlet(String entry) {
		if (!servletLogging) return;
		System.out.println("ServletLog: " + entry);
	}
	
	private void logServlet(Throwable throwable) {
		if (!servletLogging) return;
		throwable.printStackTrace(System.out);
	}
	
	public Object getObject(String objectName) {
		// Names are upper-cased before matching, so "request" and "Request" both match. Null and
		// unknown names go to the Context lookup.
		if (objectName!=null) {
			objectName = objectName.toUpperCase();
			if (objectName.equals("SERVLET")) return this.servlet;
			if (objectName.equals("REQUEST")) return this.request;
			if (objectName.equals("RESPONSE")) return this.response;
			if (objectName.equals("CONFIG")) return getServletConfig();
			if (objectName.equals("SESSION")) return getHttpSession();
		}
		return super.getObject(objectName);
	}
	
	public ServletContext(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response, boolean gzip) {
		this(servlet,request,response,gzip,false);
	}	
	
	/**
	 *  Constructor for use by an active servlet.
	 */
	public ServletContext(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response, boolean gzip, boolean servletLogging) {
		// this() runs the no-argument constructor chain, which sets up the Context with program
		// name "default" and no base context, before the servlet fields are assigned.
		this();
		this.servletLogging = servletLogging;
		// Any exception here is swallowed. Fields assigned before the failure keep their values
		// and the rest stay at their defaults.
		try {
			this.servlet = servlet;
			this.request = request;
			this.response = response;
			this.SERVLET = new ServletScreen(servletLogging);
			PrintWriter writer = null;
			response.setContentType("text/html");
			if (response != null) {
				if (gzip) {
					// Compression is used only when the gzip flag is set and the client's
					// Accept-Encoding contains the substring "gzip"; for example "gzip, deflate"
					// matches. The gzip trailer is written only when this writer is closed, so it
					// must be closed when the page is finished.
					String encodings = request.getHeader("Accept-Encoding");
	            	boolean b = ((encodings != null) ? (encodings.indexOf("gzip")>=0) : false);
	            	if (b) {
	            		response.setHeader("Content-Encoding", "gzip");
	        	        writer = new PrintWriter(new GZIPOutputStream(response.getOutputStream()), false);
	            	}
    			}
				// Falls back to the response's plain writer when gzip was not requested or not
				// accepted.
				if (writer==null) {
    				writer = response.getWriter();
    			}
			}
			// The request is kept beside the writer because ServletScreen later reads form fields
			// from it when accepting an external form.
			SERVLET.setObject(writer,request);
		} catch (Exception setupException) { }
	}
	
	public ServletContext() {
		this(null, "default", null, false);
	}
	
	public ServletContext(String programName) {
		this(null, programName, null, false);
	}
	
	public ServletContext(Context baseContext) {
		this(baseContext, baseContext.programName, baseContext.program, false);
	}
	
	public ServletContext(Context baseContext, String programName) {
		this(baseContext, programName, baseContext.program, false);
	}

	public ServletContext(Context baseContext, String programName, Object program) {
		this(baseContext, programName, program, false);
	}
	
	public ServletContext(Context baseContext, String programName, Object program, boolean servletLogging) {
		super(baseContext, programName, program);
		this.servletLogging = servletLogging;
		// Only a ServletContext base passes on its servlet objects. With any other base these
		// fields stay null.
		if (baseContext instanceof ServletContext ) {
			ServletContext sc = (ServletContext)baseContext;
			this.setupServlet(sc);
		}		
	}
	
	public void setupContext(Context sourceContext, String programName, Object program) {
		super.setupContext(sourceContext,programName,program);
		// sourceContext must be a ServletContext; any other Context makes this cast throw
		// ClassCastException.
		ServletContext sc = (ServletContext)sourceContext;
		this.setupServlet(sc);
	}
	
	public void setupServlet(ServletContext sc) {
		this.servlet = sc.servlet;
		this.request = sc.request;
		this.response = sc.response;
		this.SERVLET = sc.SERVLET;
	}
	
	/**
	 * An argument whose static type is Context binds to this overload. A non-servlet context makes
	 * the cast fail, the failure is ignored and the fields stay unchanged.
	 */
	public void setupServlet(Context sc) {
		try {
			this.setupServlet((ServletContext)sc);
		} catch (Exception dep) {  }
	}
	
	
	public Context create(Context contextToLinkTo) {
		// The new context goes through the base-context constructor, so it shares this request's
		// servlet objects when the linked context is a ServletContext.
		return new ServletContext(contextToLinkTo);
	}
	public Context create() {
		return new ServletContext();
	}
	
	public void setIdentifiedBy(Variable piv, String option) {
		if ((option!=null) && (option.length() != 0)) {
			return;
		}
	}

	public void setIdentifiedBy(Variable piv, String option, String defaultValue) {
		if ((option!=null) && (option.length() != 0)) {
			return;
		}
	}

 	private String safeString(Object object) {
		// Mapping null to "" lets getServletParameter return null only for unrecognised names,
		// which getParameter uses to decide whether to keep falling back.
		if (object==null) return "";
		return String.valueOf(object);
	}
	
	private String getServletParameter(String parameterName) {
		// Matching uses an upper-cased copy in which underscores become hyphens, but each suffix
		// is cut from the original name. Example: "header_X_Y" matches HEADER- and asks for header
		// "X_Y".
		String check = parameterName.toUpperCase().replace('_','-');
		if (check.equals("COOKIES")) {
			return ((request.getCookies() == null) ? "0" : String.valueOf(request.getCookies().length));
		}
		if (check.startsWith("COOKIE-")) {
			// The suffix must be a numeric index into the cookie array. A bad number, a missing
			// cookie array or an out-of-range index throws, and getParameter swallows the
			// exception.
			return this.safeString(request.getCookies()[Integer.parseInt(parameterName.substring(7).trim())].getValue());
		} else if (check.equals("METHOD")) {
			return this.safeString(request.getMethod());
		} else if (check.equals("REQUEST-URI")) {
			return this.safeString(request.getRequestURI());
		} else if (check.equals("PATH")) {
			return this.safeString(request.getServletPath());
		} else if (check.equals("PATH-INFO")) {
			return this.safeString(request.getPathInfo());
		} else if (check.equals("PATH-TRANSLATED")) {
			return this.safeString(request.getPathTranslated());
		} else if (check.equals("QUERY-STRING")) {
			return this.safeString(request.getQueryString());
		} else if (check.equals("REMOTE-USER")) {
			return this.safeString(request.getRemoteUser());
		} else if (check.equals("AUTH-TYPE")) {
			return this.safeString(request.getAuthType());
		} else if (check.startsWith("HEADER-")) {
			return this.safeString(request.getHeader(parameterName.substring(7)));
		} else if (check.equals("REQUESTED-SESSION-ID")) {
			return this.safeString(request.getRequestedSessionId());
		} else if (check.equals("REQUESTED-SESSION-ID-VALID")) {
			return ((request.isRequestedSessionIdValid()) ? "1" : "0");
		} else if (check.equals("REQUESTED-SESSION-ID-FROM-COOKIE")) {
			return ((request.isRequestedSessionIdFromCookie()) ? "1" : "0");
		} else if (check.equals("REQUESTED-SESSION-ID-FROM-URL")) {
			return ((request.isRequestedSessionIdFromURL()) ? "1" : "0");
		} else if (check.equals("CONTENT-LENGTH")) {
			return String.valueOf(request.getContentLength());
		} else if (check.equals("CONTENT-TYPE")) {
			return this.safeString(request.getContentType());
		} else if (check.equals("PROTOCOL")) {
			return this.safeString(request.getProtocol());
		} else if (check.equals("SCHEME")) {
			return this.safeString(request.getScheme());
		} else if (check.equals("SERVER-NAME")) {
			return this.safeString(request.getServerName());
		} else if (check.equals("SERVER-PORT")) {
			return String.valueOf(request.getServerPort());
		} else if (check.equals("REMOTE-ADDR")) {
			return this.safeString(request.getRemoteAddr());
		} else if (check.equals("REMOTE-HOST")) {
			return this.safeString(request.getRemoteHost());
		} else if (check.startsWith("PARAMETER-")) {
			return this.safeString(request.getParameter(parameterName.substring(10)));
		} else if (check.startsWith("PARAMETER#-")) {  // 'parameter#-name-index' picks one of several values of the same parameter
			// The search for a hyphen starts after the prefix. Example: "PARAMETER#-color-1" gives
			// name "color" and index 1, which is the second value. A name that itself contains a
			// hyphen is split at its first hyphen, and a name with no index returns the first
			// value.
			int dx = parameterName.indexOf('-',11);
			if (dx >= 0) {
				return this.safeString(request.getParameterValues(parameterName.substring(11,dx))[Integer.parseInt(parameterName.substring(dx + 1).trim())]);
			} else {
				return this.safeString(request.getParameter(parameterName.substring(11)));
			}
		} else if (check.equals("CHARACTER-ENCODING")) {
			return this.safeString(request.getCharacterEncoding());
		} else if (check.equals("SESSION-CREATION-TIME")) {
			// Times are rendered with Date.toString.
			return this.safeString(new Date(getHttpSession().getCreationTime()));
		} else if (check.equals("SESSION-ID")) {
			return this.safeString(getHttpSession().getId());
		} else if (check.equals("SESSION-LAST-ACCESSED-TIME")) {
			return this.safeString(new Date(getHttpSession().getLastAccessedTime()));
		} else if (check.equals("SESSION-NEW")) {
			return ((getHttpSession().isNew()) ? "1" : "0");
		} else if (check.startsWith("SESSION-PARAMETER-")) {
			try {
				return this.safeString(getHttpSession().getAttribute(parameterName.substring(18)));
			} catch (Exception dep) { 
				return this.safeString(getHttpSession().getAttribute(parameterName.substring(18)));
			}
		} else if (check.equals("SESSION-MAX-INACTIVE-INTERVAL")) {
			return String.valueOf(getHttpSession().getMaxInactiveInterval());
		} else if (check.startsWith("SESSION-ATTRIBUTE-")) {
			return this.safeString(getHttpSession().getAttribute(parameterName.substring(18)));
		} else if (check.startsWith("CONTAINS-HEADER-")) {
			// Checks the response's headers, not the request's.
			return ((response.containsHeader(parameterName.substring(16))) ? "1" : "0");
		} else if (check.startsWith("ATTRIBUTE-")) {
			return this.safeString(request.getAttribute(parameterName.substring(10)));
		} else if (check.startsWith("INIT-PARAMETER-")) {  
			return this.safeString(getServletConfig().getInitParameter(parameterName.substring(15)));
		} else if (check.startsWith("NAME")) {
			return this.safeString(getServletConfig().getServletName());
		} else if (check.equals("USER-AGENT")) {  // request header
			return this.safeString(request.getHeader("User-Agent"));
		}
		// Null signals an unrecognised name so that getParameter moves on to its other sources.
		return null;
	}
	
	public String getParameter(String parameterName) {
		// Lookup order: prefixed servlet values first, then the global parameter, then the servlet
		// init parameter, then the request parameter. An exception at any stage moves on to the
		// next stage. Example: "HTTP-METHOD" gives "GET" for a GET request, while an unprefixed
		// "color" is looked up globally first.
		String value = null;
		try {
			String check = parameterName.toUpperCase().replace('_','-');
			if (check.startsWith("SERVLET-")) {
				// The prefix is cut from the original name. Example: "servlet_path" becomes
				// "path", which is then normalised to PATH.
				value = this.getServletParameter(parameterName.substring(8));
				if (value!=null) return value;
			} else {
				if (check.startsWith("HTTP-")) {
					value = this.getServletParameter(parameterName.substring(5));
					if (value!=null) return value;
				}
			}
		} catch (Exception dep) { }
		try {
			value = RuntimeEnvironment.getGlobalParameter(parameterName);
			if (value!=null) return value;
		} catch (Exception dep) { }
		try {
			// Both lookups share one try block. When getServletConfig throws, for instance with no
			// servlet set, the request parameter is not consulted.
			value = getServletConfig().getInitParameter(parameterName);
			if (value!=null) return value;
			value = request.getParameter(parameterName);
			if (value!=null) return value;
		} catch (Exception dep) { }
		return null;
	}
	
	public void setEnvironment(String envn, String valu) {
		if (envn!=null) envn = envn.trim();
		if (valu!=null) valu = valu.trim();
		// A null name throws here, because only the trim is guarded. Prefixed names go to
		// setParameter with the trimmed value; all others go to the Context.
		String check = envn.toUpperCase().replace('_','-');
		if (check.startsWith("SERVLET-")) {
			this.setParameter(envn,valu);
		} else {
			if (check.startsWith("HTTP-")) {
				this.setParameter(envn,valu);
			} else {
				super.setEnvironment(envn,valu);
			}
		}
	}


	public void setParameter(String parameterName, String parameterValue){
		// Prefixed names act on the response or session and return. Unprefixed names, unrecognised
		// prefixed names and actions that throw all end in the global parameter store. Example:
		// "HTTP-STATUS-404" calls setStatus(404).
		try {
			String check = parameterName.toUpperCase().replace('_','-');
			boolean yes = false;
			if (check.startsWith("SERVLET-")) {
				check = check.substring(8);
				// The name loses its prefix here, so a prefixed name that falls through is stored
				// globally without it; "HTTP-FOO" is stored as "FOO".
				parameterName = parameterName.substring(8);
				yes = true;
			} else {
				if (check.startsWith("HTTP-")) {
					check = check.substring(5);
					parameterName = parameterName.substring(5);
					yes = true;
				}
			}
			if (yes) {
				if (check.equals("REDIRECT")) {
					// encodeURL can add the session id to the redirect target.
					response.sendRedirect(response.encodeURL(parameterValue.trim()));  // relative if not begins with HTTP://server...
					return;
				} else {
					if (check.startsWith("HEADER-")) {
						response.setHeader(parameterName.substring(7),parameterValue.trim());
						return;
					} else {
						if (check.startsWith("STATUS-")) {
							// The status code comes from the name and the value is ignored.
							response.setStatus(Integer.parseInt(parameterName.substring(7)));
							return;
						} else {
							if (check.equals("CONTENT-LENGTH")) {
								response.setContentLength(Integer.parseInt(parameterValue.trim()));
								return;
							} else {
								if (check.equals("CONTENT-TYPE")) {
									response.setContentType(parameterValue.trim());
									return;
								} else {
									if (check.startsWith("SESSION-PARAMETER-")) {
										try {
											getHttpSession().setAttribute(parameterName.substring(18),parameterValue.trim());
											return;
										} catch (Exception dep) { 
											getHttpSession().setAttribute(parameterName.substring(18),parameterValue.trim());
											return;
										}
									} else {
										if (check.equals("SESSION-MAX-INACTIVE-INTERVAL")) {
											getHttpSession().setMaxInactiveInterval(Integer.parseInt(parameterValue.trim()));
											return;
										} else {
											if (check.startsWith("SESSION-ATTRIBUTE-")) {
												// A blank value, after trimming, removes the
												// attribute; any other value is stored trimmed.
												if (parameterValue.trim().length()==0) {
													getHttpSession().removeAttribute(parameterName.substring(18));
													return;
												} else {
													getHttpSession().setAttribute(parameterName.substring(18),parameterValue.trim());
													return;
												}
											} else {
												if (check.equals("SESSION-INVALIDATE")) {
													// The session is invalidated only when
													// RuntimeEnvironment.isParameterValue accepts the
													// value, and the method returns either way.
													if (RuntimeEnvironment.isParameterValue(parameterValue)) {
														getHttpSession().invalidate();
													}
													return;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception exSP) { }
		RuntimeEnvironment.setGlobalParameter(parameterName,parameterValue);
	}
	
	// use system as console
	public IO console() {
		// Console, system and current all return IO.system(), so their output goes to the
		// process's standard output and not to the page.
		return IO.system();
	}
	public IO system() {
		return IO.system();
	}
	public IO syserr() {
		return IO.syserr();
	}
	public IO printer() {
		return IO.printer();
	}
	public IO current() {
		return IO.system();
	}
	
	// use servlet as default IO
	public IO servlet() {
		// Servlet, session and defaultio return the shared screen bound at construction. It is
		// null for contexts that have no servlet and are not linked to one.
		return SERVLET;
	}
	public IO session() {
		return SERVLET;
	}
	public IO defaultio() {
		return SERVLET;
	}


	
	
	
}
