/*
 * IO device that accepts no traffic in either direction: every display overload returns false,
 * acceptOmitted and the Variable accept return false, and the String accept returns null. Text
 * output goes through inner_display, which always fails. getChar and getScreenHandler supply
 * nothing, and isGraphical reports false.
 */
package com.welbenex.ecs.exec;

import com.welbenex.term.KeyValue;
import com.welbenex.term.ScreenHandler;

public class AS400OpenFeedback extends IO {
	public static final boolean debugMode = false;
	public static void debug(String e) {System.out.println("AS400OpenFeedback: " + e);}

	private boolean inner_display(String s) {
		// Not implemented; always reports failure.
		return false;
	}
	@Override
	public boolean display(String s, float line, float column, boolean advance, ScreenProperty sp) {
		return inner_display(s);
	}

	@Override
	public boolean display(Variable var, float line, float column, boolean advance) {
		if (var != null) {
			// A null variable fails before conversion; otherwise the result still depends only on
			// inner_display.
			return inner_display(var.toDisplayString());
		}
		return false;
	}

	@Override
	public boolean display(Handle handle) {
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
	public boolean acceptOmitted(long waitTime) {
		return false;
	}

	@Override
	public boolean accept(Variable var, float line, float column, long waitTime) {
		return false;
	}

	@Override
	public String accept(int maxLength, long waitTime) {
		return null;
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
		// The device name is ignored because instances carry no state.
		return new AS400OpenFeedback();
	}

	@Override
	public boolean isGraphical() {
		return false;
	}

	public void end() {
	}
}
