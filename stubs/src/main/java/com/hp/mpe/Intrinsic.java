/*
 * Stand-in for the legacy OS's intrinsic-call library (com.hp.mpe.Intrinsic), which no registry
 * serves and whose host OS cannot be had here. An intrinsic is a class of its name that extends
 * Intrinsic, found in the jar or else on the class path: it declares its return and parameter
 * classes, takes its parameters by position, and invoke runs it; a parameter it changes is
 * read back with getParameter(i).getParmValue().
 */
package com.hp.mpe;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public abstract class Intrinsic {
	private final Class<?> returnClass;
	private final Class<?>[] parameterClasses;
	private final Object[] parameters;
	protected boolean trace;

	protected Intrinsic(Class<?> returnClass, Class<?>... parameterClasses) {
		this.returnClass = returnClass;
		this.parameterClasses = parameterClasses;
		this.parameters = new Object[parameterClasses.length];
	}

	/** The intrinsic of that name in the jar (or on the class path). */
	public static Intrinsic loadFromJar(String jar, String name) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Intrinsic.class.getClassLoader());
		return (Intrinsic) loader.loadClass(name).getDeclaredConstructor().newInstance();
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public Class<?> getParameterClass(int index) {
		return parameterClasses[index];
	}

	public void setParameter(int index, Object value) {
		parameters[index] = value;
	}

	public Parameter getParameter(int index) {
		return new Parameter(parameters[index]);
	}

	public Class<?> getReturnClass() {
		return returnClass;
	}

	public Object invoke() throws Exception {
		return invoke(parameters);
	}

	/** Runs the intrinsic; it may replace parameters to hand them back. */
	protected abstract Object invoke(Object[] parameters) throws Exception;

	/** A parameter after the call. */
	public static class Parameter {
		private final Object value;

		Parameter(Object value) {
			this.value = value;
		}

		/** How the value came back: by reference, as a stand-in has no other way. */
		public String getHowPassed() {
			return "REFERENCE";
		}

		public Object getParmValue() {
			return value;
		}
	}
}
