/*
 * Keeps a COMP-1 item's value as a Java float that moves whole to and from memory; getValue and
 * setValue convert it to and from BigDecimal for the shared numeric code.
 */
package com.welbenex.ecs.exec;

import java.math.BigDecimal;

/**
 * USAGE COMP-1: a 4-byte IEEE single precision float, big-endian.
 */
public class Comp1 extends Numeric {

	private static final long serialVersionUID = 1L;

	public float floatValue;

	public Comp1() {
		itemSize = 4;
	}

	public Comp1(float value) {
		this();
		floatValue = value;
		valid = true;
	}

	public String getUsage() {
		return "COMP-1";
	}

	protected BigDecimal getValue() {
		fillFromMemory();
		// Going through Float.toString gives the float's shortest decimal text, so 0.1f reads as
		// 0.1 rather than its exact binary expansion.
		return new BigDecimal(Float.toString(floatValue));
	}

	protected void setValue(BigDecimal v) {
		floatValue = v.floatValue();
		changed();
	}

	public float toFloat() {
		fillFromMemory();
		return floatValue;
	}

	public double toDouble() {
		return toFloat();
	}

	public void fillFromMemoryNow() {
		floatValue = pointerMemory.getFloat(pointerAddress);
	}

	public void flushToMemoryNow() {
		pointerMemory.setFloat(pointerAddress, floatValue);
	}

	public void initData() {
		pointerMemory.setFloat(pointerAddress, 0.0f);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_FLOAT);
	}
}
