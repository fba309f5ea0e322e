package com.welbenex.ecs.exec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class keeps one heap per thread that allows the users to have direct
 * and indirect pointers to the Memory.
 * 
 * The indirect pointers are smart meaning if 2 pointers exist for the same
 * memory address they will have the same value.
 */
public class SmartHeap {

    /**
     * Clears the high bit that marks an indirect pointer, leaving the index.
     */
    public final static int				MASK_INDIRECT	= 0x7fffffff;

    private List<Memory>				directPointers;

    private int							nextDirectPointer;

    private Vector<SmartHeapElement>	indirectPointers;

    private Map<Memory, Map<Integer, Integer>>			indirectPointersMemory;

    private int							nextIndirectPointer;

    /**
     * The smart heap element
     * 
     */
    private class SmartHeapElement {
        Memory	memory;

        int		address;

        /**
         * Constructor.
         * 
         * @param memory
         *            Memory
         * @param address
         *            the address
         */
        public SmartHeapElement(Memory memory, int address) {
            this.memory = memory;
            this.address = address;
        }

        public boolean equals(Object sh) {
            if (sh == null || sh.getClass() != this.getClass()) {
                return false;
            }
            return memory == ((SmartHeapElement) sh).memory && address == ((SmartHeapElement) sh).address;
        }
    }

    /**
     * Constructor will initially allocate 100 pointers. But it is unlimited.
     */
    public SmartHeap() {
        // Adding 2 elements so the index starts with 2
        directPointers = new ArrayList<Memory>(100);
        // Slots 0 and 1 stay null, so the first direct index handed out is 2. Because slot 0 is
        // null, index(null) finds it and returns 0.
        directPointers.add(0, null);
        directPointers.add(1, null);
        nextDirectPointer = 2;
        indirectPointers = new Vector<SmartHeap.SmartHeapElement>(100, 100);
        // Slot 0 stays null, so the first indirect index is 1.
        indirectPointers.add(null);
        nextIndirectPointer = 1;
        indirectPointersMemory = new HashMap<Memory, Map<Integer, Integer>>(100);
        Map<Integer, Integer>	addrVal = new HashMap<Integer, Integer>(100);
        addrVal.put(null, 0);
        indirectPointersMemory.put(null, addrVal);
    }

	/**
	 * Each thread builds its own heap on its first get.
	 */
	private static final ThreadLocal<SmartHeap> SH = new ThreadLocal<SmartHeap>() {
		protected SmartHeap initialValue() {
			return new SmartHeap();
		}
	};

    /**
     * Return the smart heap for this thread
     * 
     * @return the smart heap for this thread
     */
    public static synchronized SmartHeap get() {
    	SmartHeap	ourSmartHeap = SH.get();
        if (ourSmartHeap == null) {
            // After release, the next get on the same thread starts a new, empty heap.
            SH.set(ourSmartHeap = new SmartHeap());
        }
        return ourSmartHeap;
    }

    /**
     * free this thread's smart heap so it never gets used again
     */
    public static synchronized void release() {
    	SmartHeap	current = get();
    	if ( current != null ) {
        	SH.set(null);
    	}
    }

    /**
     * Return the index for this memory
     * 
     * @param mem
     *            Memory
     * @return the index for this memory
     */
    public static int index(Memory mem) {
    	SmartHeap	current = get();
        int index = current.directPointers.indexOf(mem);
        if (index < 0) {
            // Entries are only ever nulled, never removed, so nextDirectPointer equals the size
            // and this appends. Freed indexes are not reused.
            current.directPointers.add(current.nextDirectPointer, mem);
            index = current.nextDirectPointer++;
        }
        return index;
    }

    /**
     * Return the index for this memory
     * 
     * @param mem
     *            Memory
     * @param addr
     *            the address inside the memory
     * @return the index for this memory
     */
    public static int index(Memory mem, int addr) {
    	SmartHeap	current = get();
        Integer index;
        // The same memory and address give the same index until it is freed.
        Map<Integer, Integer>	addrIndex = current.indirectPointersMemory.get(mem);
        if (addrIndex == null) {
            SmartHeapElement findOrInsert = current.new SmartHeapElement(mem, addr);
            // Entries are never removed from indirectPointers, so inserting at nextIndirectPointer
            // appends.
            current.indirectPointers.insertElementAt(findOrInsert, current.nextIndirectPointer);
            Map<Integer, Integer>	addrVal = new HashMap<Integer, Integer>(100);
            addrVal.put(addr, current.nextIndirectPointer);
            current.indirectPointersMemory.put(mem, addrVal);
            index = current.nextIndirectPointer++;
        } else {
            index = addrIndex.get(addr);
            if (index == null) {
                SmartHeapElement findOrInsert = current.new SmartHeapElement(mem, addr);
                current.indirectPointers.insertElementAt(findOrInsert, current.nextIndirectPointer);
                addrIndex.put(addr, current.nextIndirectPointer);
                index = current.nextIndirectPointer++;
            }
        }
        return index;
    }

    /**
     * Return the memory for this pointer (direct) or null
     * 
     * @param index
     *            the pointer index (direct)
     * @return the memory for this pointer (direct) or null
     */
    public static Memory memoryD(int index) {
    	SmartHeap	current = get();
        // Index 0 is rejected, and index 1 or a freed index gives null.
        if (index > 0 && index < current.directPointers.size()) {
            Memory find = current.directPointers.get(index);
            if (find == null) {
                return null;
            }
            else {
                return find;
            }
        }
        return null;
    }

    /**
     * Return the memory for this pointer (indirect) or null
     * 
     * @param index
     *            the pointer index (indirect)
     * @return the memory for this pointer (indirect) or null
     */
    public static Memory memoryI(int index) {
    	SmartHeap	current = get();
        if (index > 0 && index < current.indirectPointers.size()) {
            SmartHeapElement find = current.indirectPointers.elementAt(index);
            if (find == null) {
                return null;
            } else {
                return find.memory;
            }
        }
        return null;
    }

    /**
     * Return the address for this pointer (indirect) or -1
     * 
     * @param index
     *            the pointer index (indirect)
     * @return the address for this pointer (indirect) or -1
     */
    public static int addressI(int index) {
    	SmartHeap	current = get();
        if (index > 0 && index < current.indirectPointers.size()) {
            SmartHeapElement find = current.indirectPointers.elementAt(index);
            if (find == null) {
                return -1;
            } else {
                return find.address;
            }
        }
        return -1;
    }

    /**
     * Free this pointer (direct or indirect). Pointers with the high bit set
     * are indirect; direct pointers carry their index in the upper 16 bits.
     * Unknown indexes are ignored.
     * @param pointer
     */
    public static void free(int pointer) {
    	SmartHeap	current = get();
        // The test reads the high bit (0x80000000). Example: 0x80000005 frees indirect index 5,
        // and 0x00030000 frees direct index 3. The low 16 bits of a direct pointer are ignored.
        if ((pointer & -2147483648) == 0) {
            int index = pointer >> 16;
            if (index > 0 && index < current.directPointers.size()) {
                current.directPointers.set(index, null);
            }
        } else {
            int index = pointer & 0x7fffffff;
            if (index > 0 && index < current.indirectPointers.size()) {
                SmartHeapElement find = current.indirectPointers.elementAt(index);
                current.indirectPointers.setElementAt(null, index);
                if (find != null && find.memory != null) {
                	// An element only exists together with its address map, so this map is
                	// present. Freeing the same pointer twice finds null and does nothing.
                	Map<Integer, Integer>	addrIndex = current.indirectPointersMemory.get(find.memory);
                    addrIndex.remove(find.address);
                    if (addrIndex.size() == 0) {
                        // The empty map is dropped so that memory is no longer kept as a key.
                        current.indirectPointersMemory.remove(find.memory);
                    }
                }
            }
        }
    }
}
