/*
 * Same call shape as ICallTarget, with a program environment passed first.
 */
package com.welbenex.ecs.api;

public interface ICallTarget2 {
	public Object call(IProgramEnvironment env, boolean[] setup, Object[] args) throws Throwable;
}
