package com.welbenex.ecs.exec;

import com.welbenex.term.ScreenHandler;
import com.welbenex.term.ServletHandler;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 *  An extension of the ECS IO class that provides the ability to accept data
 * from and display output to a J2EE servlet request.
 * 
 */
public class ServletScreen extends XOpenScreen {
	
	public static final boolean debugMode = false;
	
	public ServletScreen() {
		super();
	}
	
	public ServletScreen(boolean servletLogging) {
		super();
		this.servletLogging = servletLogging;
	}
	
	private ServletHandler currentServletHandler = null;
	
	private boolean servletLogging = false;
	
	// the overrides
	
	protected ScreenHandler initializeTerm(boolean isHeadless) {
		// One handler per screen. Later calls return the same handler, so setObject replaces the
		// writer on it.
		if (currentServletHandler==null) {
			currentServletHandler = new ServletHandler();
			return currentServletHandler;
		} else {
			return currentServletHandler;
		}
	}
	
	public void setObject(Object object) {
		this.initializeTerm(false);
		currentServletHandler.setObject(object);
	}
	
	private Object servletRequest = null;
	
	public void setObject(Object object, Object request) {
		this.setObject(object);
		servletRequest = request;
	}

	public Object getObject() {
		return currentServletHandler.getObject();
	}

	/**
	 * The title is ignored. The new screen has no handler, no request and logging off.
	 */
	public IO newInstance(String title) {
		return new ServletScreen();
	}

	/**
	 * 
	 *  Internal method that moves the information from the servlet request
	 * object replacement variables into the Variable instances.
	 *
	 * @param levelVariable the top level of Variable instances that make up the
	 * trees that are potentially provided as display text
	 * @param req the servlet request with parameters that are externalized by a 
	 * form
	 */
	protected void fillInIdentifiers(Variable levelVariable, Object req) {
		// Walks siblings in a loop and children by recursion. Every identified variable is
		// overwritten, with the request parameter or with spaces when it is missing or unreadable,
		// so an unsubmitted field clears the old value.
		HttpServletRequest request = (HttpServletRequest)req;
		Variable child = null;
        while (levelVariable!=null) {
        	if (levelVariable.isIdentified()) {
        		try {
        			String result = request.getParameter(levelVariable.getIdentifier());
        			if (result == null) {
        				levelVariable.moveSpaces();
        			} else {
        				levelVariable.move(result);
        			}
        		} catch (Exception parameterException) {
        			levelVariable.moveSpaces();
        		}
        	}
        	if ((child = levelVariable.getChild())!=null) {
        		fillInIdentifiers(child,request);
        	}
        	levelVariable = levelVariable.getSibling();
        }		
	}

	/**
	 * Always reports success. Errors are printed only when debugMode is set, and it is a false
	 * constant.
	 */
	protected boolean acceptExternalForm(Variable form, float line, float column) {
		try {
			this.fillInIdentifiers(form,this.servletRequest);
		} catch (Exception acceptException) {
			if (debugMode) {
				acceptException.printStackTrace(System.out);  
			}
		}
		return true;
	}

	synchronized public boolean accept(Variable form, float line, float column) {
		// Only external forms are filled from the servlet request. Other forms use the superclass
		// accept.
		if ((form != null) && (form.isExternalForm())) {
			return this.acceptExternalForm(form,line,column);
		}
		return super.accept(form,line,column);
	}
	
	synchronized public boolean display(String text) {
		if (servletLogging) {
			System.out.println("ServletLog: display to HTML page: '" + text + "'");
		}
		return super.display(text);
	}
	
	
}
