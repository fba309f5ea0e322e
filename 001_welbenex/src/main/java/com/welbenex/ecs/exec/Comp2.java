/*
 * Keeps a COMP-2 item's value as a Java double that moves whole to and from memory, with
 * BigDecimal conversion for the shared numeric code and a size check for values out of range.
 */
package com.welbenex.ecs.exec;

import java.math.BigDecimal;

/**
 * USAGE COMP-2: an 8-byte IEEE double precision float, big-endian.
 */
public class Comp2 extends Numeric {

	private static final long serialVersionUID = 1L;

	public double doubleValue;

	public Comp2() {
		itemSize = 8;
	}

	public Comp2(double value) {
		this();
		doubleValue = value;
		valid = true;
	}

	public String getUsage() {
		return "COMP-2";
	}

	protected BigDecimal getValue() {
		fillFromMemory();
		// Double.toString gives the shortest decimal text, so 0.1 stays 0.1 instead of its exact
		// binary expansion.
		return new BigDecimal(Double.toString(doubleValue));
	}

	protected void setValue(BigDecimal v) {
		doubleValue = v.doubleValue();
		changed();
	}

	/** A result beyond a double's range is a size error. */
	BigDecimal fit(BigDecimal v, boolean rounded, boolean sizeCheck) {
		// The superclass fit is not called; e.g. 1E400 becomes Infinity as a double, a size error
		// when checked, while without the check it is returned unchanged.
		return sizeCheck && Double.isInfinite(v.doubleValue()) ? null : v;
	}

	public double toDouble() {
		fillFromMemory();
		return doubleValue;
	}

	public void fillFromMemoryNow() {
		doubleValue = pointerMemory.getDouble(pointerAddress);
	}

	public void flushToMemoryNow() {
		pointerMemory.setDouble(pointerAddress, doubleValue);
	}

	public void initData() {
		pointerMemory.setDouble(pointerAddress, 0.0d);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_FLOAT);
	}
}
