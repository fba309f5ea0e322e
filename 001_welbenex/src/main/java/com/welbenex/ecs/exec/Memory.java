/*
 * Holds a fixed-size byte array and reads or writes integers, floats and 370-format floats at byte
 * addresses, in either byte order. Every multi-byte integer accessor goes through the private read
 * and write, which build or split a value one byte at a time, so only those two decide byte order
 * and sign extension. Addresses are not checked here, so an access past getTopOfMemory fails with
 * the array's own index exception.
 */
package com.welbenex.ecs.exec;

import java.io.Serializable;

/**
 * The byte buffer data items point into. The plain accessors are big-endian, the ...Reverse ones
 * little-endian, and the ...370 ones hold hexadecimal (base 16) floating point. Reads of 1 to 8
 * bytes are sign-extended. A Memory is compared by identity.
 */
public class Memory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and package-visible: the array is fixed for the Memory's life, and copy reaches
	 * another Memory's array through this field.
	 */
	final byte[] data;

	public Memory(int size) {
		data = new byte[size];
	}

	/** Wraps the caller's array, so writes land in it. */
	public Memory(byte[] buffer) {
		data = buffer;
	}

	public int getTopOfMemory() {
		return data.length;
	}

	public int getByte(int addr) {
		// A stored 0xFF comes back as -1, the byte's Java value.
		return data[addr];
	}

	public void setByte(int addr, byte b) {
		data[addr] = b;
	}

	/** Reads len bytes (1-8) as a sign-extended integer, big-endian or little-endian. */
	private long read(int addr, int len, boolean reverse) {
		long v = 0;
		// Each byte is masked with 0xFF before it is shifted in, so lower bytes add no sign bits;
		// the shift pair below then extends the sign of the top byte.
		for (int i = 0; i < len; i++)
			v = (v << 8) | (data[reverse ? addr + len - 1 - i : addr + i] & 0xFF);
		int shift = 64 - 8 * len;
		// Example: bytes FF FE with len 2 give v = 0xFFFE and shift 48, so the result is -2; with
		// reverse set, bytes FE FF give the same -2.
		return (v << shift) >> shift;
	}

	private void write(int addr, long v, int len, boolean reverse) {
		// Walks from the last byte back and stores the low 8 bits of v each time, so big-endian
		// fills addr+len-1 down to addr and little-endian fills addr upward. Bits above len bytes
		// are dropped: 0x1234 with len 1 stores 0x34.
		for (int i = len - 1; i >= 0; i--, v >>= 8)
			data[reverse ? addr + len - 1 - i : addr + i] = (byte)v;
	}

	public long getData(int addr, int len) { return read(addr, len, false); }
	public long getInt(int addr) { return read(addr, 4, false); }
	public long getLong(int addr) { return read(addr, 8, false); }
	public void setData(int addr, long v, int len) { write(addr, v, len, false); }
	public void setInt(int addr, int v) { write(addr, v, 4, false); }
	public void setLong(int addr, long v) { write(addr, v, 8, false); }

	public long getByteReverse(int addr) { return data[addr]; }
	public long getShortReverse(int addr) { return read(addr, 2, true); }
	public long getIntReverse(int addr) { return read(addr, 4, true); }
	public long getLongReverse(int addr) { return read(addr, 8, true); }
	public long getDataReverse(int addr, int len) { return read(addr, len, true); }
	public void setByteReverse(int addr, byte v) { data[addr] = v; }
	public void setShortReverse(int addr, short v) { write(addr, v, 2, true); }
	public void setIntReverse(int addr, int v) { write(addr, v, 4, true); }
	public void setLongReverse(int addr, long v) { write(addr, v, 8, true); }
	public void setDataReverse(int addr, long v, int len) { write(addr, v, len, true); }

	public float getFloat(int addr) { return Float.intBitsToFloat((int)getInt(addr)); }
	public double getDouble(int addr) { return Double.longBitsToDouble(getLong(addr)); }
	public void setFloat(int addr, float v) { setInt(addr, Float.floatToIntBits(v)); }
	public void setDouble(int addr, double v) { setLong(addr, Double.doubleToLongBits(v)); }

	public float getFloatReverse(int addr) { return Float.intBitsToFloat((int)getIntReverse(addr)); }
	public double getDoubleReverse(int addr) { return Double.longBitsToDouble(getLongReverse(addr)); }
	public void setFloatReverse(int addr, float v) { setIntReverse(addr, Float.floatToIntBits(v)); }
	public void setDoubleReverse(int addr, double v) { setLongReverse(addr, Double.doubleToLongBits(v)); }

	public float getFloat370(int addr) {
		// ConvertData turns the stored 370 bit pattern into an IEEE one before Java reads it as a
		// float.
		return Float.intBitsToFloat(ConvertData.f370toIEEE((int)getInt(addr)));
	}

	public double getDouble370(int addr) {
		return Double.longBitsToDouble(ConvertData.d370toIEEE(getLong(addr)));
	}

	public void setFloat370(int addr, float v) {
		setInt(addr, ConvertData.fIEEEto370(Float.floatToIntBits(v)));
	}

	public void setDouble370(int addr, double v) {
		setLong(addr, ConvertData.dIEEEto370(Double.doubleToLongBits(v)));
	}

	/** Copies len bytes from srcAddr here to dstAddr in dst (the ranges may overlap). */
	public void copy(int srcAddr, Memory dst, int dstAddr, int len) {
		// arraycopy acts as if through a temporary copy when source and destination are the same
		// array, so overlapping moves come out right.
		System.arraycopy(data, srcAddr, dst.data, dstAddr, len);
	}

	/** Copies len bytes of src from srcOff to dstAddr here. */
	public void copy(byte[] src, int srcOff, int dstAddr, int len) {
		System.arraycopy(src, srcOff, data, dstAddr, len);
	}
}
