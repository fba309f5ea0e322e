/*
 * Keeps a pointer as a 4-byte int in the item's own memory. Every method reads or writes that int,
 * and setPointer(Variable) asks SmartHeap for the index of the target's memory and address.
 */
package com.welbenex.ecs.exec;

/**
 * USAGE POINTER: 4 bytes holding a SmartHeap pointer, 0 for NULL. SET ptr TO ADDRESS OF item
 * stores the indirect pointer of the item's memory and address (0x80000000 | its heap index), so
 * two pointers to the same byte are equal; SET ADDRESS OF item TO ptr (Variable.setAddress) binds
 * an item to it again.
 */
public class DataPointer extends Variable {

	private static final long serialVersionUID = 1L;

	public DataPointer() {
		itemSize = 4;
	}

	public String getUsage() {
		return "POINTER";
	}

	public int getPointer() {
		return (int)pointerMemory.getInt(pointerAddress);
	}

	public void setPointer(Variable item) {
		// With the high bit set the value can never be 0, so a pointer to any item differs from
		// NULL.
		pointerMemory.setInt(pointerAddress, 0x80000000 | SmartHeap.index(item.getMemory(), item.getAddress()));
	}

	public void setPointer(DataPointer other) {
		pointerMemory.setInt(pointerAddress, other.getPointer());
	}

	public void setPointerNull() {
		pointerMemory.setInt(pointerAddress, 0);
	}
}
