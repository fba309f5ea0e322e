/*
 * Holds CALL arguments in two lists kept index for index: one holds the values and the other the
 * passing mode of each. The called side can read each argument as a Java type and write results
 * back. Reads convert from whatever was stored: a data item through its own conversions, a boxed
 * value or text through number. Writes go into the stored data item when there is one and
 * otherwise replace the stored value. Omitted places, including indexes past the end, read as
 * empty and are never written.
 */
package com.welbenex.ecs.exec;

import com.welbenex.ecs.api.IDatatype;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The arguments of a CALL, in order. A data item added by add(Object) is passed BY REFERENCE:
 * the called program works on the caller's own item, and setParameter/setArgumentValue write
 * back into it. Java values (add of a primitive, String or BigDecimal) and addByContent's copy
 * of an item are passed BY CONTENT; addOmitted leaves a place empty. add returns the list, so a
 * CALL reads {@code new parameterList().add(a).add(b)}.
 */
public class parameterList {
	/**
	 * values and modes always grow together through the private add, so the same index names an
	 * argument and its mode.
	 */
	private static final int BY_REFERENCE = 0;
	private static final int BY_CONTENT = 1;
	private static final int OMITTED = 2;

	private final ArrayList<Object> values = new ArrayList<Object>();
	private final ArrayList<Integer> modes = new ArrayList<Integer>();

	private parameterList add(Object value, int mode) {
		values.add(value);
		modes.add(mode);
		return this;
	}

	public parameterList add(boolean value) {
		return add(Boolean.valueOf(value), BY_CONTENT);
	}

	public parameterList add(byte value) {
		return add(Byte.valueOf(value), BY_CONTENT);
	}

	public parameterList add(short value) {
		return add(Short.valueOf(value), BY_CONTENT);
	}

	public parameterList add(int value) {
		return add(Integer.valueOf(value), BY_CONTENT);
	}

	public parameterList add(long value) {
		return add(Long.valueOf(value), BY_CONTENT);
	}

	public parameterList add(float value) {
		return add(Float.valueOf(value), BY_CONTENT);
	}

	public parameterList add(double value) {
		return add(Double.valueOf(value), BY_CONTENT);
	}

	public parameterList add(String value) {
		return add(value, BY_CONTENT);
	}

	public parameterList add(BigDecimal value) {
		return add(value, BY_CONTENT);
	}

	/** BY REFERENCE: a data item (or any other object) the called program may change. */
	public parameterList add(Object value) {
		// Only an IDatatype is kept BY_REFERENCE; any other object, such as a byte[] or a null, is
		// BY_CONTENT, and a null here is not counted as omitted.
		return add(value, value instanceof IDatatype ? BY_REFERENCE : BY_CONTENT);
	}

	/** BY CONTENT of a data item: the called program gets a copy of it. */
	public parameterList addByContent(Variable item) {
		// set tests the stored object's type, not its mode. If the copy is a data item, a later
		// setParameter writes into the copy, and the caller's item stays as it was.
		return add(item.copy(), BY_CONTENT);
	}

	/** OMITTED: the place is kept, the called program sees null there. */
	public parameterList addOmitted() {
		return add(null, OMITTED);
	}

	public int size() {
		return values.size();
	}

	/** Arguments past the end of the list count as omitted. */
	public boolean isOmitted(int index) {
		// A list of two arguments answers true for index 5.
		return index >= values.size() || modes.get(index) == OMITTED;
	}

	public boolean isByReference(int index) {
		return index < values.size() && modes.get(index) == BY_REFERENCE;
	}

	/** The arguments as the called program's call(setup, args) takes them; null where omitted. */
	public Object[] toObjectArray() {
		// Omitted places hold null because addOmitted stored null there.
		return values.toArray();
	}

	private Object get(int index) {
		return isOmitted(index) ? null : values.get(index);
	}

	/**
	 * Omitted or past-the-end arguments give 0, a Boolean gives 1 or 0, a Character gives its
	 * code, and a data item gives its BigDecimal.
	 */
	private Number number(int index) {
		Object value = get(index);
		if (value instanceof IDatatype) return ((IDatatype) value).toBigDecimal();
		if (value instanceof Number) return (Number) value;
		if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
		if (value instanceof Character) return (int) (Character) value;
		if (value == null) return 0;
		// Text is trimmed and parsed, so " 42 " gives 42, while text that is not a number throws
		// NumberFormatException.
		return new BigDecimal(value.toString().trim());
	}

	public short getShort(int index) {
		// Narrowing follows Java's rules, so 70000 becomes 4464 as a short.
		return number(index).shortValue();
	}

	public int getInt(int index) {
		return number(index).intValue();
	}

	public long getLong(int index) {
		return number(index).longValue();
	}

	public float getFloat(int index) {
		return number(index).floatValue();
	}

	public double getDouble(int index) {
		return number(index).doubleValue();
	}

	public boolean getBoolean(int index) {
		Object value = get(index);
		if (value instanceof IDatatype) return ((IDatatype) value).toBoolean();
		if (value instanceof Boolean) return (Boolean) value;
		// A String such as "true" is parsed as a number and throws; only a Boolean or a data item
		// gives a truth value directly.
		return number(index).intValue() != 0;
	}

	public char getChar(int index) {
		Object value = get(index);
		if (value instanceof IDatatype) return ((IDatatype) value).toChar();
		if (value instanceof Character) return (Character) value;
		String s = value == null ? "" : value.toString();
		// An omitted or empty argument gives a space; any other value gives its text's first
		// character, so Integer 42 gives '4'.
		return s.length() == 0 ? ' ' : s.charAt(0);
	}

	/** The argument's bytes: a data item's storage, or the text of a Java value. */
	public byte[] getArgument(int index) {
		Object value = get(index);
		if (value instanceof IDatatype) return ((IDatatype) value).toByteArray();
		if (value instanceof byte[]) return (byte[]) value;
		// Text is encoded with the platform default charset; an omitted argument gives an empty
		// array.
		return value == null ? new byte[0] : value.toString().getBytes();
	}

	/** Writes back into a data item; a Java value is replaced in the list. */
	private void set(int index, Object value, Runnable intoItem) {
		// Writes to an omitted place, or to one past the end, are dropped.
		if (isOmitted(index)) return;
		// A BY_CONTENT place takes the boxed value, so its type can change: setParameter(0, 7) on
		// a String place stores Integer 7.
		if (values.get(index) instanceof IDatatype) intoItem.run();
		else values.set(index, value);
	}

	private IDatatype item(int index) {
		// Only reached from set after the instanceof test, so the cast holds.
		return (IDatatype) values.get(index);
	}

	/**
	 * The value is boxed for a Java place and passed to the item's fromShort for a data item; the
	 * other setters follow the same pattern.
	 */
	public void setParameter(int index, short value) {
		set(index, value, () -> item(index).fromShort(value));
	}

	public void setParameter(int index, char value) {
		set(index, value, () -> item(index).fromChar(value));
	}

	public void setParameter(int index, boolean value) {
		set(index, value, () -> item(index).fromBoolean(value));
	}

	public void setParameter(int index, int value) {
		set(index, value, () -> item(index).fromInt(value));
	}

	public void setParameter(int index, long value) {
		set(index, value, () -> item(index).fromLong(value));
	}

	public void setParameter(int index, float value) {
		set(index, value, () -> item(index).fromFloat(value));
	}

	public void setParameter(int index, double value) {
		set(index, value, () -> item(index).fromDouble(value));
	}

	public void setArgumentValue(int index, byte[] value) {
		set(index, value, () -> item(index).fromByteArray(value));
	}
}
