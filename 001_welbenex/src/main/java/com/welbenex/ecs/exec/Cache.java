/*
 * Holds one static switch shared by the whole JVM, false until set.
 */
package com.welbenex.ecs.exec;

/**
 * When forbid is set, table elements flush their pending values before another is addressed.
 */
public class Cache {
	public static boolean forbid;
}
