/*
 * Keeps run-wide named settings in a static concurrent map that takes precedence over JVM system
 * properties of the same name, and reads them either as strings or as yes/no flags; canJVMExit is
 * one such flag, with yes as its default.
 */
package com.welbenex.ecs.exec;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Run-time parameters of the runtime. A global parameter NAME is a value set in the run
 * (setGlobalParameter, e.g. by SET ENVIRONMENT) or else the JVM system property of that name
 * (-DNAME=value).
 */
public class RuntimeEnvironment {

	/**
	 * ConcurrentHashMap holds no null values, which is why setting null removes the entry instead.
	 */
	private static final ConcurrentHashMap<String, String> parameters = new ConcurrentHashMap<String, String>();

	/** Returns the value of the global parameter, or null when it is not set. */
	public static String getGlobalParameter(String name) {
		String value = parameters.get(name);
		// A value set during the run hides a system property of the same name; removing it makes
		// the property visible again.
		return value != null ? value : System.getProperty(name);
	}

	/** Sets the global parameter for the rest of the run; a null value removes the setting. */
	public static void setGlobalParameter(String name, String value) {
		if (value == null) parameters.remove(name);
		else parameters.put(name, value);
	}

	/** Does the value stand for "true": 1, Y, YES, T, TRUE or ON in any case? */
	public static boolean isParameterValue(String value) {
		if (value == null) return false;
		// The value is trimmed and upper-cased first, so " on " and "Yes" count as true; anything
		// else, such as "2" or "NO", is false.
		value = value.trim().toUpperCase();
		return value.equals("1") || value.equals("Y") || value.equals("YES") || value.equals("T")
				|| value.equals("TRUE") || value.equals("ON");
	}

	/** Is the global parameter set to a true value? */
	public static boolean isGlobalParameter(String name) {
		return isParameterValue(getGlobalParameter(name));
	}

	/** Is the global parameter set to a true value; defaultValue when it is not set at all. */
	public static boolean isGlobalParameter(String name, boolean defaultValue) {
		String value = getGlobalParameter(name);
		// Only an unset parameter takes the default; a parameter set to any text outside the true
		// words is false.
		return value == null ? defaultValue : isParameterValue(value);
	}

	/**
	 * May STOP RUN end the JVM? Not where the runtime is a guest (an application server, an IDE):
	 * those set the global parameter JVM-EXIT to a false value, and a STOP RUN then only ends the
	 * run unit with an ExitProgramException.
	 */
	public static boolean canJVMExit() {
		return isGlobalParameter("JVM-EXIT", true);
	}
}
