package com.welbenex.ecs.exec;

/**
 * Run-time parameters of the runtime. A global parameter NAME is read from the JVM
 * system property of that name (-DNAME=value).
 */
public class RuntimeEnvironment {

	/** Returns the value of the global parameter, or null when it is not set. */
	public static String getGlobalParameter(String name) {
		return System.getProperty(name);
	}
}
