/*
 * Turns the fields of a subclass into one contiguous storage image and back by reflection. toBytes
 * asks image for each field in order and joins the results with a ByteBuilder. fromBytes cuts the
 * image by each field's width and lets read decode each slice, using the field's current value as
 * the model for unannotated members. init resets every member through empty and then overlays
 * text. Unannotated widths come from current values, so one member's value can shift the layout of
 * every member after it.
 */
package com.welbenex.epli.runtime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import com.welbenex.epli.runtime.Condition.CONDITION;

/**
 * A PL/I structure: the instance fields of a subclass, in declaration order, laid out one after
 * the other. A field's width comes from its annotation (@CHAR(n), @BIT(n), @PIC, @DECIMAL(p,q),
 * @VARY adds a 2-byte length before a CHAR or BIT field), or else from the image of its current
 * value; structures and arrays nest.
 */
public class Group {

	/**
	 * Resets every member (CHAR to blanks, arithmetic to 0, BIT to zeros), then lays the bytes of s
	 * over the structure's storage.
	 */
	public Group init(String s) {
		// Reset first, so the overlay starts from the reset image and bytes the text does not
		// reach keep their reset values.
		for (Field f : fields())
			set(f, empty(f, get(f)));
		// Null or empty text leaves the structure just reset.
		byte[] data = s == null ? new byte[0] : s.getBytes(EPLI.DefaultCharset());
		if (data.length > 0) {
			// The image is taken after the reset, so its length is the structure's width; text
			// longer than that is ignored.
			byte[] img = toBytes();
			System.arraycopy(data, 0, img, 0, Math.min(data.length, img.length));
			// Decoding the overlaid image writes the text into the members field by field.
			fromBytes(img);
		}
		return this;
	}

	public byte[] toBytes() {
		ByteBuilder bb = new ByteBuilder();
		for (Field f : fields())
			bb.append(image(f, get(f)));
		return bb.toBytes();
	}

	/**
	 * Reads every member back from a toBytes image (in a Union each from offset 0); bytes missing at
	 * the end read as zero.
	 */
	public void fromBytes(byte[] bytes) {
		ByteBuilder bb = new ByteBuilder();
		bb.append(bytes);
		for (Field f : fields()) {
			Object v = get(f);
			// A null member takes its reset value so that it has a width and a model to decode
			// into.
			if (v == null)
				v = empty(f, null);
			// In a Union every member reads from offset 0, so the members overlay one another.
			// Otherwise the cursor moves on by the width of the member's current image.
			byte[] b = this instanceof Union ? Arrays.copyOf(bytes, image(f, v).length) : bb.nextBytes(image(f, v).length);
			set(f, read(f, v, b));
		}
	}

	List<Field> fields() {
		List<Field> ret = new ArrayList<>();
		// Walks up from the subclass and stops at Group or Union, so the fields of those classes
		// are never part of the image.
		for (Class<?> c = getClass(); c != Group.class && c != Union.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<>();
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					// Needed so that private members can be read and written.
					f.setAccessible(true);
					own.add(f);
				}
			}
			// Each class's fields go in front of those already collected, so superclass members
			// come first in the image.
			ret.addAll(0, own);
		}
		return ret;
	}

	Object get(Field f) {
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {
			// A failure raises CONVERSION; if that returns, the member reads as null.
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.GRPMISMATCH, null, e.toString());
			return null;
		}
	}

	private void set(Field f, Object v) {
		try {
			f.set(this, v);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.GRPMISMATCH, null, e.toString());
		}
	}

	static byte[] image(Field f, Object v) {
		CHAR c = f.getAnnotation(CHAR.class);
		BIT bit = f.getAnnotation(BIT.class);
		DECIMAL dec = f.getAnnotation(DECIMAL.class);
		PIC pic = f.getAnnotation(PIC.class);
		byte[] b;
		int len;
		if (c != null) {
			String s = v == null ? "" : v.toString();
			// len is the used length written into a VARY prefix, capped at the declared length;
			// the data itself always takes the full declared width.
			len = Math.min(s.length(), c.value());
			b = EPLIConversion.toFixedChar(s, c.value()).getBytes(EPLI.DefaultCharset());
		} else if (bit != null) {
			BitSet bs = v == null ? new BitSet() : EPLI.BitN(bit.value(), (BitSet) v);
			len = Math.min(bs.length(), bit.value());
			// copyOf pads or cuts toByteArray to the declared width, so BIT(10) always takes 2
			// bytes.
			b = Arrays.copyOf(bs.toByteArray(), (bit.value() + 7) / 8);
		} else if (dec != null) {
			// Packed with the annotation's precision and scale; this branch returns before the
			// VARY prefix is added.
			return ByteBuilder.packed(EPLIConversion.toBigDecimal(v == null ? BigDecimal.ZERO : v), dec.precision(), dec.scale());
		} else if (pic != null) {
			return EPLIConversion.toPicture(v == null ? 0 : v, pic.value()).toBytes();
		} else {
			return EPLIConversion.toBytes(v == null ? empty(f, null) : v);
		}
		if (f.getAnnotation(VARY.class) == null)
			return b;
		// A VARY member is a 2-byte big-endian length followed by the data at its full declared
		// width.
		return new ByteBuilder().append((short) len).append(b).toBytes();
	}

	private static Object read(Field f, Object model, byte[] b) {
		ByteBuilder bb = new ByteBuilder();
		bb.append(b);
		boolean vary = f.getAnnotation(VARY.class) != null;
		// -1 marks a member that is not VARY; for VARY members the prefix is consumed before the
		// data.
		int len = vary ? bb.nextShort() : -1;
		CHAR c = f.getAnnotation(CHAR.class);
		BIT bit = f.getAnnotation(BIT.class);
		DECIMAL dec = f.getAnnotation(DECIMAL.class);
		PIC pic = f.getAnnotation(PIC.class);
		if (c != null) {
			String s = bb.nextString(c.value());
			// The stored length is clamped between 0 and the string's length, so a corrupt prefix
			// cannot make substring throw.
			return vary ? s.substring(0, Math.max(0, Math.min(len, s.length()))) : s;
		}
		// For VARY bits, bits at and above the stored length are cleared; otherwise bits beyond
		// the declared length are cleared.
		if (bit != null)
			return EPLI.BitN(vary ? Math.max(0, Math.min(len, bit.value())) : bit.value(), bb.nextBitSet((bit.value() + 7) / 8));
		if (dec != null)
			return bb.nextBigDecimal(dec.precision(), dec.scale());
		if (pic != null)
			return bb.nextPicture(pic.value());
		// Arrays are filled in place and the same object is returned, so set stores the member's
		// own array back.
		if (model instanceof Array) {
			((Array<?>) model).fromBytes(b);
			return model;
		}
		return EPLIConversion.fromBytes(model, bb);
	}

	/**
	 * The value a member is reset to; a nested structure is reset in place.
	 */
	private static Object empty(Field f, Object current) {
		Class<?> t = f.getType();
		CHAR c = f.getAnnotation(CHAR.class);
		// A VARY or unannotated String resets to empty; a fixed CHAR resets to toFixedChar of
		// empty text at the declared length.
		if (t == String.class)
			return c == null || f.getAnnotation(VARY.class) != null ? "" : EPLIConversion.toFixedChar("", c.value());
		if (t == Byte.class)
			return (byte) 0;
		if (t == Short.class)
			return (short) 0;
		if (t == Integer.class)
			return 0;
		if (t == Long.class)
			return 0L;
		if (t == Float.class)
			return 0f;
		if (t == Double.class)
			return 0d;
		// A DECIMAL member resets to zero at its declared scale.
		if (t == BigDecimal.class)
			return f.getAnnotation(DECIMAL.class) == null ? BigDecimal.ZERO : BigDecimal.ZERO.setScale(f.getAnnotation(DECIMAL.class).scale());
		if (t == BigInteger.class)
			return BigInteger.ZERO;
		// Keeps the current p and q, so the member's image width does not change on reset.
		if (t == FixedBin.class)
			return current == null ? FixedBin.ZERO : new FixedBin(0, ((FixedBin) current).digits(), ((FixedBin) current).scale());
		if (t == Complex.class)
			return Complex.valueOf(0);
		if (t == Picture.class) {
			PIC pic = f.getAnnotation(PIC.class);
			return pic != null ? Picture.valueOf(pic.value(), 0) : current == null ? null : Picture.valueOf(((Picture) current).getPicture(), 0);
		}
		if (t == BitSet.class)
			return new BitSet();
		if (t == Boolean.class)
			return false;
		// A nested structure is reset in place through init, which returns the same object.
		if (current instanceof Group)
			return ((Group) current).init("");
		// An array is cleared in place and the same object is returned below; types not listed
		// here keep their current value.
		if (current instanceof Array)
			((Array<?>) current).clear();
		return current;
	}
}
