/*
 * Contract with one method, cancel, which takes nothing and returns nothing.
 */
package com.welbenex.ecs.api;

public interface ICancelTarget {
	public void cancel();
}
