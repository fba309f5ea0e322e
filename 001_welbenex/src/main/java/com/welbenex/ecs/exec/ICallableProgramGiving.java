/*
 * Gives such a program two entry styles, with or without a parameter list, each either returning a
 * GIVING value or not, plus cancel and the redirect name.
 */
package com.welbenex.ecs.exec;

/**
 * A program object that a CALL reaches without a generated class behind it (an intrinsic, a
 * native entry). Context.call runs it through callGiving and hands back its GIVING value;
 * redirectCall, when not null, names the program that should be called instead.
 */
public interface ICallableProgramGiving {
	public Object callGiving(parameterList parameters);

	public Object callGiving();

	public void call();

	public void call(parameterList parameters);

	public void cancel();

	public String redirectCall();
}
