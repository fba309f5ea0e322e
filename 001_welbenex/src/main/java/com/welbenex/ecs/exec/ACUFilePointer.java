/*
 * Holds a data record key as a signed 32-bit int that can be compared, hashed, copied and written
 * as 4 big-endian bytes. Long values passed in are cut to int. Ordering is by numeric key only:
 * the truncate flag is ignored and byte-level comparison is not supported.
 */
package com.welbenex.ecs.exec;

public class ACUFilePointer implements comparableByteArray {

	/**
	 * A value of -1 marks a pointer that has not been assigned a record.
	 */
	private int recordKey = -1;

	public static final int length = 4;
	
	public ACUFilePointer() {
		recordKey = -1;
	}
	
	public ACUFilePointer(long recordKey) {
		// The cast keeps only the low 32 bits, so 0x100000005 becomes 5.
		this.recordKey = (int) recordKey;
	}

	public ACUFilePointer(byte [] bytes, int offset) {
		recordKey = (int) getIntFromBytes(bytes, offset);
	}

	public final int length() {
		return length;
	}
	
	public final int hashCode() {
		return recordKey;
	}
	
	public final void setPointer(long recordKey) {
		this.recordKey = (int) recordKey;
	}

	public final void setRecordKey(long recordKey) {
		this.recordKey = (int) recordKey;
	}

	public final long getRecordKey() {
		return recordKey;
	}
	
	public final int compare(comparableByteArray pointer, boolean truncate) {
		return compare(pointer);
	}

	public final int compare(comparableByteArray pointer) {
		// Throws ClassCastException if the argument is not an ACUFilePointer.
		ACUFilePointer otherPointer = (ACUFilePointer)pointer;
		if (recordKey == otherPointer.getRecordKey()) return 0;
		if (recordKey > otherPointer.getRecordKey()) return 1;
		return -1;
	}
	
	public final byte[] toByteArray() {
		return getBytesFromInt(recordKey);
	}

	public final void fromByteArray(byte[] tempBytes) {
		recordKey = (int) getIntFromBytes(tempBytes, 0);
	}

	public final String toStringNegative() {
		return "{ " + (-recordKey) + " }";
	}
	
	public final String toString() {
		return "{ " + recordKey + " }";
	}

	public final comparableByteArray copy() {
		return new ACUFilePointer(recordKey);
	}
	
	public final boolean equals(Object o) {
		// Counts as equal to any non-null object whose hashCode equals recordKey.
		return (o != null && o.hashCode() == hashCode());
	}

	public final boolean equals(ACUFilePointer p) {
		return (p.recordKey == this.recordKey);
	}
	
	private long getIntFromBytes(byte [] bytes, int offset) {
		// Reads big-endian: 00 00 01 02 gives 258, and FF FF FF FF gives -1 after the int cast.
		return ((bytes[offset] & 0xFF)<<24 | (bytes[offset+1] & 0xFF)<<16 | (bytes[offset+2] & 0xFF)<<8 | (bytes[offset+3] & 0xFF));
	}
	
	public void writeBytes(byte[] bytes, int offset){
		setBytesFromInt(bytes, offset, recordKey);
	}
	
	private byte [] getBytesFromInt(long value) {
		byte [] bytes = new byte[length];
		setBytesFromInt(bytes, 0, value);
		return bytes;
	}
	
	private void setBytesFromInt(byte [] bytes, int offset, long value) {
		// Writes the high byte first, mirroring getIntFromBytes; four bytes must be available from
		// offset.
		bytes[offset+0] = (byte) ((value >> 24) & 0xFF);
		bytes[offset+1] = (byte) ((value >> 16) & 0xFF);
		bytes[offset+2] = (byte) ((value >> 8 ) & 0xFF);
		bytes[offset+3] = (byte) (value & 0xFF);
	}

	public boolean supportsCompareBytes(){
		return false;
	}
	
	/**
	 * Not supported; always returns 0.
	 * 
	 */
	@Override
	public int compareBytes(comparableByteArray x, byte[] bytes, int offset, int len, 
			boolean truncate) {
		return 0;
	}
}
