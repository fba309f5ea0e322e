/*
 * A Pointer either holds its target directly or, given a model and a base, reads and writes
 * through the value its base refers to, at offset 0, using EPLIConversion.redefine and derefine.
 * Based pointers may chain, since ref and assign recurse until they reach a pointer that holds a
 * target. Only a direct pointer can be null.
 */
package com.welbenex.epli.runtime;

/**
 * A POINTER. It refers to a value, or, made with a model, is a BASED view of the value another
 * pointer refers to: reading gives that value's storage read as the model's type
 * (EPLIConversion.redefine), and assigning overlays the new value's storage onto it
 * (EPLIConversion.derefine).
 */
public class Pointer<T> {
	private T target;
	private final T model;
	private final Pointer<?> base;

	/** The null pointer. */
	public Pointer() {
		this(null);
	}

	public Pointer(T target) {
		this.target = target;
		this.model = null;
		this.base = null;
	}

	public Pointer(T model, Pointer<?> base) {
		this.model = model;
		this.base = base;
	}

	@SuppressWarnings("unchecked")
	public T ref() {
		if (base == null)
			return target;
		return (T) EPLIConversion.redefine(model, base.ref(), 0);
	}

	@SuppressWarnings("unchecked")
	public void assign(T value) {
		if (base == null)
			target = value;
		else
			((Pointer<Object>) base).assign(EPLIConversion.derefine(base.ref(), value, 0));
	}

	public boolean isNull() {
		return base == null && target == null;
	}
}
