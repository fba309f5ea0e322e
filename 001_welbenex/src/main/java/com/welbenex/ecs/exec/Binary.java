/*
 * Stores a BignumType value as a big-endian binary integer of itemSize bytes. flushToMemoryNow
 * writes toStored(), and fillFromMemoryNow reads the bytes back through fromStored. fit adds a
 * bit-length check on top of the digit check of the superclass.
 */
package com.welbenex.ecs.exec;

import java.math.BigDecimal;

/**
 * USAGE BINARY: a two's complement whole number of 1 to 8 bytes, big-endian, holding the value
 * times 10^place (divided by 10^scale for P scaling). Unsigned items read their bytes unsigned.
 */
public class Binary extends BignumType {

	private static final long serialVersionUID = 1L;

	public String getClassName() {
		return "com.welbenex.ecs.exec.Binary";
	}

	public Binary() {
		itemSize = 4;
	}

	/** An empty item of the helper pool for USAGE HANDLE items; who takes it sets the handle's number. */
	public Binary(Handle handle) {
		this();
	}

	/** A memory-less binary temporary holding value. */
	public Binary(long value) {
		this();
		this.value = new Bignum(value, (byte)0);
		// Any nonzero sign code makes the temporary signed, so capacity and fit allow negative
		// values for it.
		signPosition = 3;
		valid = true;
	}

	public String getUsage() {
		return "BINARY";
	}

	/** The digits of the largest whole number the bytes hold, e.g. 5 for 2 bytes. */
	protected int capacity() {
		// Example: a signed 4-byte item has 31 value bits, 31 × log10 2 ≈ 9.33, so 10 digits;
		// unsigned, 32 bits give 9.63, also 10.
		return (int)Math.ceil((8 * itemSize - (isSigned() ? 1 : 0)) * Math.log10(2));
	}

	/** The digits round the bytes up, so a result the bytes do not hold is a size error too. */
	BigDecimal fit(BigDecimal v, boolean rounded, boolean sizeCheck) {
		v = super.fit(v, rounded, sizeCheck);
		if (v == null || !sizeCheck || getDigits() <= 0) return v;
		BigDecimal stored = place > 0 ? v.movePointRight(place) : v.movePointLeft(scale);
		// A signed item needs a bitLength below 8 × itemSize, the sign bit being extra; an
		// unsigned one may use every bit, e.g. 2 bytes take 65535 unsigned, but only -32768 to
		// 32767 signed.
		return stored.toBigInteger().bitLength() < 8 * itemSize + (isSigned() ? 0 : 1) ? v : null;
	}

	public void flushToMemoryNow() {
		pointerMemory.setData(pointerAddress, toStored().longValue(), itemSize);
	}

	public void fillFromMemoryNow() {
		long raw = pointerMemory.getData(pointerAddress, itemSize);
		// A negative raw value for an unsigned item means the high bit was set, so the bytes are
		// read again as a positive magnitude: 0xFFFF on 2 bytes gives 65535, not -1.
		fromStored(!isSigned() && raw < 0 ? new java.math.BigInteger(1, getBytes()) : java.math.BigInteger.valueOf(raw));
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_BINARY);
	}
}
