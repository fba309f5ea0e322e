/*
 * Call entry point taking a boolean setup array alongside argument objects.
 */
package com.welbenex.ecs.api;

public interface ICallTarget {
	public Object call(boolean[] setup, Object[] args) throws Throwable;
}
