/*
 * Lazily opens an AS/400 connection on the first display or accept call and wraps it in a
 * LocalDataArea that later calls reuse. The display overloads that take a string or a variable
 * funnel into display(ISpecialNames, String, String), which writes the whole string. The
 * context-taking accept overloads read either the full area into a Variable or a prefix as a
 * String. Handle displays, omitted accepts, getChar and getScreenHandler are not supported.
 */
package com.welbenex.ecs.exec;

import com.welbenex.ecs.api.ISpecialNames;
import com.welbenex.term.KeyValue;
import com.welbenex.term.ScreenHandler;
import com.ibm.as400.access.AS400;

/*	
 * IO device that reads and writes the local data area of an AS/400
 * through the IBM Toolbox for Java.
 * Display writes the string to the local data area.
 * Accept reads the local data area into the variable, or returns up to the
 * requested length as a string.
 * If no connection can be made, display and accept report failure.
 */
public class AS400LocalData extends IO {
	public static final boolean debugMode = false;
	public static void debug(String e) {System.out.println("AS400LocalData: " + e);}
	protected Object system = null;
	protected Object localArea = null;
	protected boolean initialized = false;

	protected void initialize(Context context) {
		// Set before the attempt, so a failed connection is never retried: localArea stays null
		// and every later display or accept fails at once.
		initialized = true;
		try {
			AS400Connect con = AS400Connect.getAS400Connection(context, null);
			if (con != null)
				system = con.getSystemConnection(7);
			if (system != null)
				localArea = new com.ibm.as400.access.LocalDataArea((AS400)system);
		} catch (Throwable t) {
			// Catching Throwable also covers errors such as a missing Toolbox class at run time;
			// in every failure case localArea stays null.
			system = null;
		}
	}

	@Override
	public boolean display(String s, String FOR) {
		return display((Context)null, s, FOR);
	}
	@Override
	public boolean display(ISpecialNames context, String s, String FOR) {
		Context ctxt = null;
		// A null or non-Context argument leaves ctxt null, which initialize passes on to
		// getAS400Connection.
		if (context instanceof Context)
			ctxt = (Context)context;
		if (!initialized)
			initialize(ctxt);
		// Null here means initialization failed, so the write is not attempted.
		if (localArea == null)
			return false;
		try {
			((com.ibm.as400.access.LocalDataArea)localArea).write(s);
		} catch (Exception e) {
			// The returned error is discarded; callers only see false.
			AS400Connect.getErrorFromException(e);
			return false;
		}
		return true;
	}

	@Override
	public boolean display(String s, float line, float column, boolean advance, ScreenProperty sp) {
		// Position, advance and screen properties are ignored; the whole string becomes the data
		// area content.
		return display(s, (String)null);
	}
	@Override
	public boolean display(Variable var, float line, float column, boolean advance) {
		// line, column, and advance are ignored.
		if (var != null) {
			// The variable's display form, not its raw value, is what gets written.
			return display(var.toDisplayString(), (String)null);
		}
		return false;
	}

	@Override
	public boolean display(Handle handle) {
		// Handles cannot be written to the data area.
		return false;
	}

	@Override
	public boolean display(Handle handle, float line, float column) {
		return false;
	}

	@Override
	public boolean display(Handle handle, float line, float column, ScreenProperty sp) {
		return false;
	}

	@Override
	public synchronized boolean accept(ISpecialNames context, Variable var, String FOR) {
		Context ctxt = null;
		if (context instanceof Context)
			ctxt = (Context)context;
		if (!initialized)
			initialize(ctxt);
		if (localArea == null)
			return false;
		String value = null;
		try {
			value = ((com.ibm.as400.access.LocalDataArea)localArea).read();
			// A null var throws here, and the catch turns that into false.
			var.move(value);
			return true;
		} catch (Exception e) {
			AS400Connect.getErrorFromException(e);
			return false;
		}
	}

	@Override
	public boolean acceptOmitted(long waitTime) {
		return false;
	}

	@Override
	public boolean accept(Variable var, float line, float column, long waitTime) {
		// Position and wait time are ignored; delegates to the inherited two-argument accept with
		// FOR set to null.
		return accept(var, (String)null);
	}

	@Override
	public String accept(int maxLength, long waitTime) {
		return accept((ISpecialNames)null, maxLength, waitTime);
	}
	@Override
	public String accept(ISpecialNames context, int maxLength, long waitTime) {
		Context ctxt = null;
		if (context instanceof Context)
			ctxt = (Context)context;
		if (!initialized)
			initialize(ctxt);
		if (localArea == null)
			return null;
		String value = null;
		try {
			// Reads from offset 0 for maxLength characters, so maxLength 10 returns the first 10
			// characters of the area.
			value = ((com.ibm.as400.access.LocalDataArea)localArea).read(0, maxLength);
		} catch (Exception e) {
			AS400Connect.getErrorFromException(e);
			return null;
		}
		return value;
	}

	@Override
	protected KeyValue getChar() {
		return null;
	}

	@Override
	public ScreenHandler getScreenHandler() {
		return null;
	}

	@Override
	public IO newInstance(String device) {
		// The device name is ignored; the new instance starts uninitialized and opens its own
		// connection on first use.
		return new AS400LocalData();
	}

	@Override
	public boolean isGraphical() {
		return false;
	}

	/**
	 * Nothing is released; the connection and data area objects are simply left to the instance.
	 */
	public void end() {
	}
}
