/*
 * Member images overlay one byte array: a member whose image differs from the stored bytes is
 * copied over it, and fromBytes then keeps the result and makes every member re-read it.
 */
package com.welbenex.epli.runtime;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * A UNION: a structure whose members share storage. Each member starts at offset 0 and the
 * storage is as long as the longest member. toBytes lays the members changed since the storage
 * was last read over it, in their order, and every member then reads it back, so a change through
 * one member shows in the others.
 */
public class Union extends Group {
	private byte[] storage = {};

	@Override
	public byte[] toBytes() {
		byte[] img = storage;
		for (Field f : fields()) {
			byte[] b = image(f, get(f));
			img = Arrays.copyOf(img, Math.max(img.length, b.length));
			// The test compares with the storage as last read, so where two changed members
			// overlap, the later one in field order wins.
			if (!Arrays.equals(b, Arrays.copyOf(storage, b.length)))
				System.arraycopy(b, 0, img, 0, b.length);
		}
		fromBytes(img);
		return img.clone();
	}

	@Override
	public void fromBytes(byte[] bytes) {
		storage = bytes.clone();
		super.fromBytes(bytes);
	}
}
