package com.welbenex.ecs.exec;

/**
 * A key the b-tree handlers order: 0 when equal, negative when this sorts first.
 */
public interface comparableByteArray {

	/** With truncate, only the length both keys share is compared. */
	public int compare(comparableByteArray other, boolean truncate);

	/** Compares this key with len bytes of bytes from offset. */
	public int compareBytes(comparableByteArray x, byte[] bytes, int offset, int len, boolean truncate);
}
