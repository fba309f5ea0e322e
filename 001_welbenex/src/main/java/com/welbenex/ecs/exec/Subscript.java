/*
 * Turns subscript values into addresses inside an OCCURS table and rebinds element Variables to
 * them. Subclasses build get, gett and put on resetMemoryAndAddressIfNeeded, which works out the
 * address and moves an element there. Every element passed to it or made by getReusableInstance is
 * remembered, so flushAll can write back and invalidate all of them.
 */
package com.welbenex.ecs.exec;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.welbenex.ecs.util.MultiMap;

/**
 * Addresses the elements of an OCCURS table: the element (i, j, ...) of a table whose first
 * element is base lies at base + (i-1)*sizes[0] + (j-1)*sizes[1] + ... Subscripts run from 1 to
 * maxIndexes[k]; with Variable.boundsCheck on, one outside that range is reported as
 * ArrayIndexOutOfBoundsVariable's quiet mode says, and the element then points at scratch memory
 * so its writes are discarded.
 */
public abstract class Subscript {

	private final Variable base;
	private final int[] maxIndexes;
	private final int[] sizes;
	private final MultiMap proxy;
	/**
	 * The set compares by identity, so distinct element objects are all tracked even if they
	 * compare equal.
	 */
	private final Set<Variable> elements = Collections.newSetFromMap(new IdentityHashMap<Variable, Boolean>());
	private Variable reusable;

	public Subscript(Variable base, int[] maxIndexes, int[] sizes) {
		this.base = base;
		this.maxIndexes = maxIndexes;
		this.sizes = sizes;
		proxy = new MultiMap(false, maxIndexes);
	}

	public Variable getBase() {
		return base;
	}

	public MultiMap getProxy() {
		return proxy;
	}

	/**
	 * The element is made once by cloning base and is returned every time after that, so all
	 * callers share one element whose binding moves with each use.
	 */
	public Variable getReusableInstance() {
		if (reusable == null) {
			reusable = (Variable)base.clone();
			reusable.setTableElement();
			elements.add(reusable);
		}
		return reusable;
	}

	/** Writes every element's pending value to memory and makes each read memory again. */
	public void flushAll() {
		for (Variable v : elements) {
			v.flushToMemory();
			v.valid = false;
		}
	}

	public void resetMemoryAndAddressIfNeeded(Variable element, int[] dims) {
		elements.add(element);
		int address = base.getAddress();
		for (int k = 0; k < dims.length; k++) {
			// Subscripts are checked only while Variable.boundsCheck is on. Example: with
			// maxIndexes {10}, 0 and 11 are out of range, while unchecked values are used as they
			// stand.
			if (Variable.boundsCheck && (dims[k] < 1 || dims[k] > maxIndexes[k])) {
				ArrayIndexOutOfBoundsVariable.garbage.getAddress();
				// Pending data is written to the old place first, and then the element is bound to
				// new memory of its own length at offset 0.
				element.flushToMemory();
				element.rebind(new Memory(element.getLength()), 0);
				return;
			}
			// Example: with base at 1000, sizes {20, 4} and subscripts (3, 2), the address is 1000
			// + 2*20 + 1*4 = 1044.
			address += (dims[k] - 1) * sizes[k];
		}
		// Rebinding only when the memory or the address changed avoids a flush when the element
		// already points at the right place.
		if (element.getMemory() != base.getMemory() || element.getAddress() != address) {
			element.flushToMemory();
			element.rebind(base.getMemory(), address);
		}
	}

	protected abstract Variable put(int... dims);

	public abstract Variable get(int... dims);

	public abstract Variable gett(int... dims);
}
