package com.welbenex.ecs.exec;

import java.io.PrintStream;
import java.io.PrintWriter;

/** Wraps an unhandled exception.
 */
public class AbendException extends RuntimeException {
	public static final String CAUSED_BY = "Caused by:";
	
	public static final int IGNORE_EXCEPTION = 0;
	public static final int RETHROW_EXCEPTION = 1;
	public static final int EXIT_PROGRAM = 2;

	/**
	 * -1 matches none of the three behavior constants. Only the Object and int constructors set a
	 * real behavior, so the five-argument constructor leaves it at -1.
	 */
	private int defaultBehavior = -1;
	
	private String message;
	private String longMessage;
	private Throwable abendException;
	private String abcode;
	private boolean ignoreHandler;
	private boolean presented;
	private boolean nodump;
	private String programName;	// Name of program that issued the abend.

	public AbendException(String message, String longMessage, Throwable abendException, String abcode, boolean ignoreHandler) {
		this.message = message;
		this.longMessage = longMessage;
		this.abendException = abendException;
		this.abcode = abcode;
		this.ignoreHandler = ignoreHandler;
	}

	/**
	 * A Throwable supplies both the short and long message. Any other object is passed through
	 * String.valueOf, so a null argument gives the text "null".
	 */
	public AbendException(Object exception) {
		if (exception instanceof Throwable) {
			abendException = (Throwable)exception;
			message = abendException.getMessage();
			longMessage = message;
		} else {
			message = String.valueOf(exception);
			longMessage = String.valueOf(exception);
		}
		defaultBehavior = RETHROW_EXCEPTION;
		// Since this is a "generic" abend exception, we'll set generic abcode.
		abcode = "AUSR";
	}

	/**
	 * Messages, abcode and wrapped throwable stay null here, so toString falls back to Throwable's
	 * form.
	 */
	public AbendException(int defaultBehavior) {
		this.defaultBehavior = defaultBehavior;
	}

	/** Specify the program name that generated the AbendException.
	 * 
	 * @param name	Program name.
	 */
	
	public void setProgramName(String name) {
		this.programName = name;
	}

	/** Get the name of the program that generated the AbendException.
	 * 
	 * @return Program name or null.
	 */
	public String getProgramName() {
		return programName;
	}

	/** Get the short message associated with this abend.
	 * 
	 * @return Text message.
	 */
	public String getMessage() {
		return message;
	}

	/** Get long message associated with this abend.
	 * 
	 * @return Text message.
	 */
	public String getLongMessage() {
		return longMessage;
	}

	/** Get throwable associated with this abend.
	 * 
	 * @return Embedded throwable or null.
	 */
	public Throwable getAbendException() {
		return abendException;
	}

	/** Defines what actions the RTS should take when handling this abend.
	 * 
	 * @return	Action for runtime.
	 */
	
	public int getDefaultBehavior() {
		return defaultBehavior;
	}

	/** Set what actions the RTS should take when handling this abend.
	 * 
	 * @param value	Action for runtime.
	 */
	
	public void setDefaultBehavior(int value) {
		defaultBehavior = value;
	}

	public boolean isIgnoreHandler() {
		return ignoreHandler;
	}

	/** Get the ABCODE of this abend.
	 * 
	 * @return ABCODE or null.
	 */
	public String getAbcode() {
		return abcode;
	}

	/** Marks the fact that you presented this exception to the user.
	 */
	public void setPresented(boolean state) {
		presented = state;
	}

	/** Is the exception marked as having been presented to the user?
	 * @return	Whether the exception was marked presented (see setPresented)
	 */
	
	public boolean hasBeenPresented() {
		return presented;
	}
	
	/**
	 * Stored inverted so the default false field means a dump is available.
	 */
	public void setDump(boolean state) {
		nodump = !state;
	}
	
	public boolean hasDump() {
		return !nodump;
	}
	
	/** Builds a message describing the ABCODE and its message.
	 * 
	 * @return Dump message, empty if there is no ABCODE.
	 */
	
	public String getDumpMessage() {
		// The long message is preferred over the short one. Example: abcode "AUSR", long message
		// "x" gives "ABCODE 'AUSR': x".
		StringBuffer result = new StringBuffer();
		if (abcode != null) {
			result.append("ABCODE '").append(abcode).append("'");
			if (longMessage != null) {
				result.append(": ").append(longMessage);
			} else if (message != null) {
				result.append(": ").append(message);
			}
		}
		return result.toString();
	}

	public void printStackTrace() {
		// Throwable routes this call to printStackTrace(System.err), which is overridden below, so
		// a no-dump abend throws here too.
		super.printStackTrace();
		if (abendException != null) {
			System.out.println(CAUSED_BY);
			abendException.printStackTrace();
		}
	}
	
	public String toString() {
		return abcode != null ? abcode : super.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	
	public void printStackTrace(PrintStream out) {
		// The header is written before the no-dump check, so the abcode is reported even when the
		// trace is refused.
		out.println("ABEND ABCODE("+toString()+"): "+(nodump?"WITH NO DUMP":"WITH DUMP"));
		if (nodump) {
			// Callers printing a no-dump abend receive this exception instead of a trace.
			throw new RuntimeException("No dump is available.");
		}
		out.println("");
		// No cause is passed to the superclass, so its trace has no cause section; the wrapped
		// throwable is printed explicitly below.
		super.printStackTrace(out);
		if (abendException != null) {
			out.println("");
			out.println(CAUSED_BY);
			abendException.printStackTrace(out);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	
	public void printStackTrace(PrintWriter out) {
		// Mirrors the PrintStream version; keep both in step.
		out.println("ABEND ABCODE("+toString()+"): "+(nodump?"WITH NO DUMP":"WITH DUMP"));
		if (nodump) {
			throw new RuntimeException("No dump is available.");
		}
		out.println("");
		super.printStackTrace(out);
		if (abendException != null) {
			out.println("");
			out.println(CAUSED_BY);
			abendException.printStackTrace(out);
		}
	}
}
