package com.welbenex.epli.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

/**
 * Container that implements bounds-checked array storage and iteration for PL/I arrays.  <p>
 * Array paramters are "by reference":
 * <pre>
 * Array&lt;Integer&gt; arr = new Array&lt;&gt;(new int[] { 3, 4 }, null, null, 0, "ARR2");
 * callWithArrayParm(arr);
 * public void callWithArrayParm(Array&lt;Integer&gt; arr) {
 *   arr.set(123, 2, 2);
 * }
 * </pre>
 * Bounds-checking raises a Condition exception that can be trapped by an ON(CONDITION) statement.
 * <p>
 * Elements that have not been stored yet are created by the static
 * <code>Allocator(Object container, Object initial)</code> method of the main class when it exists;
 * otherwise the initial value is returned.
 * </p><p>
 * Slices are allowed with the use of null.
 * <pre>Array&lt;Integer&gt;arr=new Array&lt;&gt;(new int[]{3,3}, null, null, 0, "ARR"); arr.set(123, 1, 1);
 * Array&lt;Integer&gt;slice = arr.getSlice(null, 1);
 * System.out.println("slice(1)=" + slice.get(1));</pre>yields 123
 * </p>
 */
public class Array<T> {
	static final public int SLICE = 0x80000000;

	/**
	 * Always raises DIMZERO, because an array needs at least one dimension. Java requires every
	 * final field to be assigned on every path, so they are set anyway in case the handler
	 * returns.
	 */
	public Array() {
		Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMZERO);
		this.initial = null;
		Container = null;
		AllocatorMethodRef = null;
		InitialArr = null;
		lbounds = null;
		hbounds = null;
		Name = null;
		values = null;
		multipliers = null;
		this.size = 0;
	}

	/**
	 * Construct 1-dimension array of size [1:hbound].
	 *
	 * @param hbound
	 *            upper bound
	 * @param mainclass
	 *            class searched for the element Allocator method, may be null
	 * @param container
	 *            object passed to the Allocator method
	 * @param initial
	 * 			  initial value for each element
	 * @param name
	 *            identifier name for use in error message
	 */
	public Array(int hbound, Class<?> mainclass, Object container, T initial, String name) {
		// Bounds start at 1, so hbound must be at least 1. Every final field is assigned before
		// the early return, as Java requires.
		if (hbound<1) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMZERO);
			this.initial = null;
			Container = null;
			AllocatorMethodRef = null;
			InitialArr = null;
			lbounds = null;
			hbounds = null;
			Name = null;
			values = null;
			multipliers = null;
			this.size = 0;
			return;
		}
		this.initial = initial;
		Container = container;
		InitialArr = null;
		this.lbounds = new int[] { 1 };
		this.hbounds = new int[] { hbound };
		this.Name = name;
		this.values = new ArrayList<T>();
		this.multipliers = new int[] { 1 };
		// For [1:hbound] the size is hbound, e.g. 10 for [1:10].
		this.size = calcSize();
		Method method = null;
		// Looks up a public static Allocator(Object, Object), inherited ones included. When it is
		// absent or blocked, elements fall back to the initial value and are not stored.
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}

	/**
	 * Construct 1-dimension array of size [1:hbound] filled with initial values.
	 * @param hbound upper bound
	 * @param mainclass class searched for the element Allocator method, may be null
	 * @param container object passed to the Allocator method
	 * @param initialArr initial values; the first one is used for elements not stored
	 * @param name identifier name for use in error message
	 */
	public Array(int hbound, Class<?> mainclass, Object container, T[] initialArr, String name) {
		if (hbound<1) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMZERO);
			this.initial = null;
			Container = null;
			AllocatorMethodRef = null;
			InitialArr = null;
			lbounds = null;
			hbounds = null;
			Name = null;
			values = null;
			multipliers = null;
			this.size = 0;
			return;
		}
		// initialArr must hold at least one element. Its first entry also serves as the value for
		// slots never stored.
		this.initial = initialArr[0];
		Container = container;
		InitialArr = initialArr;
		this.lbounds = new int[] { 1 };
		this.hbounds = new int[] { hbound };
		this.Name = name;
		// Storage is seeded with every initialArr entry in order, so entry k is absolute index k.
		// A list longer than size is kept in full, and fill() then has no room to append.
		this.values = new ArrayList<T>(Arrays.asList(initialArr));
		this.multipliers = new int[] { 1 };
		this.size = calcSize();
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}

	/**
	 * Construct 1-dimension array of size [lbound:hbound]
	 * 
	 * @param lbound
	 *            lower bound
	 * @param hbound
	 *            upper bound
	 * @param mainclass
	 *            class searched for the element Allocator method, may be null
	 * @param container
	 *            object passed to the Allocator method
	 * @param initial
	 * 			  initial value for each element         
	 * @param name
	 *            identifier name for use in error message
	 */
	public Array(int lbound, int hbound, Class<?> mainclass, Object container, T initial, String name) {
		// hbound == lbound is allowed and gives one element; only an inverted range is rejected.
		if (hbound<lbound) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMERROR);
			this.initial = null;
			AllocatorMethodRef = null;
			Container = null;
			InitialArr = null;
			lbounds = null;
			hbounds = null;
			Name = null;
			values = null;
			multipliers = null;
			this.size = 0;
			return;
		}
		this.initial = initial;
		Container = container;
		InitialArr = null;
		this.lbounds = new int[] { lbound };
		this.hbounds = new int[] { hbound };
		this.Name = name;
		this.values = new ArrayList<T>();
		this.multipliers = new int[] { 1 };
		this.size = calcSize();
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}
	
	/**
	 * Construct 1-dimension array of size [lbound:hbound] filled with initial values.
	 * 
	 * @param lbound
	 *            lower bound
	 * @param hbound
	 *            upper bound
	 * @param mainclass
	 *            class searched for the element Allocator method, may be null
	 * @param container
	 *            object passed to the Allocator method
	 * @param initialArr
	 * 			  initial values; the first one is used for elements not stored         
	 * @param name
	 *            identifier name for use in error message
	 */
	public Array(int lbound, int hbound, Class<?> mainclass, Object container, T[] initialArr, String name) {
		if (hbound<lbound) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMERROR);
			this.initial = null;
			AllocatorMethodRef = null;
			Container = null;
			InitialArr = null;
			lbounds = null;
			hbounds = null;
			Name = null;
			values = null;
			multipliers = null;
			this.size = 0;
			return;
		}
		this.initial = initialArr[0];
		Container = container;
		InitialArr = initialArr;
		this.lbounds = new int[] { lbound };
		this.hbounds = new int[] { hbound };
		this.Name = name;
		this.values = new ArrayList<T>(Arrays.asList(initialArr));
		this.multipliers = new int[] { 1 };
		this.size = calcSize();
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}
	
	/**
	 * Construct N-dimension array of size dim1[1:hbound], dim2[1:hbound], ...
	 * @param hbounds
	 *            array of upper bounds, one for each dimension
	 * @param mainclass
	 *            class searched for the element Allocator method, may be null
	 * @param container
	 *            object passed to the Allocator method
	 * @param initial
	 * 			  initial value for each element         
	 * @param name
	 *            identifier name for use in error message
	 */
	public Array(int[] hbounds, Class<?> mainclass, Object container, T initial, String name) {
		this.initial = initial;
		Container = container;
		InitialArr = null;
		this.lbounds = new int[hbounds.length];
		// The caller's hbounds array is kept, not copied. Arrays built from this one by the
		// conversion and arithmetic methods share it too.
		this.hbounds = hbounds;
		this.Name = name;
		this.multipliers = new int[hbounds.length];
		multipliers[0] = 1; // first dimension is least significant
		for (int i=0; i<this.lbounds.length; i++) {
			lbounds[i] = 1;
			// On an inverted dimension only the remaining final fields are set before returning.
			// values stays null, and multipliers after this dimension stay 0.
			if (this.hbounds[i]<lbounds[i]) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMERROR);
				AllocatorMethodRef = null;
				this.size = 0;
				return;
			}
			// the multiplier for dim[1] is always 1
			// the multiplier for dim[i] is the product of the dimensions to its "left"
			if (i<this.lbounds.length-1) {
				// For hbounds {3,4} the multipliers become {1,3}, so element (2,3) is stored at
				// (2-1)*1 + (3-1)*3 = 7 of 12.
				multipliers[i+1] = multipliers[i] * (hbounds[i]-lbounds[i]+1);
			}
		}
		this.size = calcSize();
		this.values = new ArrayList<T>();
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}
	
	/** Construct N-dimension array filled with initial values.
	 * @param hbounds array of upper bounds, one for each dimension
	 * @param mainclass class searched for the element Allocator method, may be null
	 * @param container object passed to the Allocator method
	 * @param initialArr array with initial values for each element by index         
	 * @param name identifier name for use in error message
	 */
	public Array(int[] hbounds, Class<?> mainclass, Object container, T[] initialArr, String name) {
		this.initial = initialArr[0];
		Container = container;
		InitialArr = initialArr;
		this.lbounds = new int[hbounds.length];
		this.hbounds = hbounds;
		this.Name = name;
		this.multipliers = new int[hbounds.length];
		multipliers[0] = 1; // first dimension is least significant
		for (int i=0; i<this.lbounds.length; i++) {
			lbounds[i] = 1;
			if (this.hbounds[i]<lbounds[i]) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMERROR);
				AllocatorMethodRef = null;
				this.size = 0;
				return;
			}
			// the multiplier for dim[1] is always 1
			// the multiplier for dim[i] is the product of the dimensions to its "left"
			if (i<this.lbounds.length-1) {
				multipliers[i+1] = multipliers[i] * (hbounds[i]-lbounds[i]+1);
			}
		}
		this.values = new ArrayList<T>(Arrays.asList(initialArr));
		this.size = calcSize();
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}

	/**
	 * Construct N-dimension array of size dim1[lbound:hbound], dim2[lbound:hbound], ...
	 * 
	 * @param lbounds
	 *            array of lower bounds, one for each dimension
	 * @param hbounds
	 *            array of upper bounds, one for each dimension
	 * @param mainclass
	 *            class searched for the element Allocator method, may be null
	 * @param container
	 *            object passed to the Allocator method
	 * @param initial
	 * 			  initial value for each element         
	 * @param name
	 *            identifier name for use in error message
	 */
	public Array(int lbounds[], int hbounds[], Class<?> mainclass, Object container, T initial, String name) {
		// lbounds and hbounds must have the same length; the loop indexes both by lbounds.
		this.multipliers = new int[hbounds.length];
		this.initial = initial;
		Container = container;
		InitialArr = null;
		this.lbounds = lbounds;
		this.hbounds = hbounds;
		this.Name = name;
		this.values = new ArrayList<T>();
		multipliers[0] = 1; // first dimension is least significant
		// size is computed before the bounds check, so an inverted dimension leaves it zero or
		// negative, e.g. (1:0) gives 0.
		this.size = calcSize();
		for (int i=0; i<lbounds.length; i++) {
			if (hbounds[i]<lbounds[i]) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMERROR);
				AllocatorMethodRef = null;
				// AllocatorMethodRef is assigned before returning, as Java requires for a final
				// field.
				return;
			}
			// the multiplier for dim[1] is always 1
			// the multiplier for dim[i] is the product of the dimensions to its "left"
			if (i<this.lbounds.length-1) {
				multipliers[i+1] = multipliers[i] * (hbounds[i]-lbounds[i]+1);
			}
		}
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}

	/**
	 * Construct N-dimension array with lower and upper bounds filled with initial values.
	 * @param lbounds array of lower bounds, one for each dimension
	 * @param hbounds array of upper bounds, one for each dimension
	 * @param mainclass class searched for the element Allocator method, may be null
	 * @param container object passed to the Allocator method
	 * @param initialArr initial values; the first one is used for elements not stored
	 * @param name identifier name for use in error message
	 */
	public Array(int lbounds[], int hbounds[], Class<?> mainclass, Object container, T[] initialArr, String name) {
		this.multipliers = new int[hbounds.length];
		this.initial = initialArr[0];
		Container = container;
		InitialArr = initialArr;
		this.lbounds = lbounds;
		this.hbounds = hbounds;
		this.Name = name;
		this.values = new ArrayList<T>(Arrays.asList(initialArr));
		multipliers[0] = 1; // first dimension is least significant
		this.size = calcSize();
		for (int i=0; i<lbounds.length; i++) {
			if (hbounds[i]<lbounds[i]) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMERROR);
				AllocatorMethodRef = null;
				return;
			}
			// the multiplier for dim[1] is always 1
			// the multiplier for dim[i] is the product of the dimensions to its "left"
			if (i<this.lbounds.length-1) {
				multipliers[i+1] = multipliers[i] * (hbounds[i]-lbounds[i]+1);
			}
		}
		Method method = null;
		try {
			if (mainclass != null)
				method = mainclass.getMethod("Allocator", Object.class, Object.class);
		} catch (NoSuchMethodException e) {

		} catch (SecurityException e) {
			method = null;
		}
		AllocatorMethodRef = method;
	}

	/**
	 * Copy constructor; the element references are shared with the copied array. 
	 * @param cpy array to copy
	 */
	public Array(Array<T> cpy) {
		// Bounds, multipliers and InitialArr are shared arrays, not copies; only the element list
		// is new.
		this.multipliers = cpy.multipliers;
		this.AllocatorMethodRef = cpy.AllocatorMethodRef;
		this.Container = cpy.Container;
		this.initial = cpy.initial;
		this.InitialArr = cpy.InitialArr;
		this.lbounds = cpy.lbounds;
		this.hbounds = cpy.hbounds;
		this.Name = cpy.Name;
		this.size = cpy.size;
		this.values = new ArrayList<T>();

		// All three branches append the same reference. Group elements are therefore shared with
		// cpy, and changes inside one show through both arrays.
		for (T e : cpy.values) {
			if (e == null) {
				this.values.add(e);
			} else if (e instanceof Group) {
				this.values.add(e);
			} else {
				this.values.add(e);
			}
		}

	}

	/**
	 * Appends an element while fewer than size elements are stored.
	 * 
	 * @param newT element to append
	 * @return true if the element was appended
	 */
	public boolean fill(T newT) {
		// Appends at the next absolute index, so repeated calls fill the array in storage order,
		// first dimension fastest. Returns false once size entries are stored.
		if (values.size()<size) {
			values.add(newT);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param idxs
	 *            array of subscript indexes
	 * @return initial or currently assigned value for the given subscript
	 */
	@SuppressWarnings("unchecked")
	public T get(int... idxs) {
		// On a wrong subscript count, null is returned if the handler returns.
		if (idxs.length!=lbounds.length) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMCHANGE);
			return null;
		}
		int valuesIdx = computeIdx(idxs);
		// A stored null counts as never stored. After set(null, ...) the slot reads back as
		// initial, or as a fresh Allocator result.
		if ((valuesIdx<values.size()) && (values.get(valuesIdx) != null)) {
			return values.get(valuesIdx);
		}
		// Without an Allocator the initial object itself is returned and nothing is stored, so
		// every unset slot shares that one object. With an Allocator the result is stored, and
		// later reads of this slot return the same instance.
		T newT = initial;
		if (AllocatorMethodRef != null) {
			try {
				// Allocator is invoked with a null target, so it must be static. If the call
				// fails, the condition is raised; if the handler returns, initial is stored in
				// that slot instead.
				newT = (T)AllocatorMethodRef.invoke(null, Container, initial);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			} catch (IllegalArgumentException e) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			} catch (InvocationTargetException e) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			} catch (SecurityException e) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			}
			// store the allocated element at its index position
			nullFill(valuesIdx);
			values.set(valuesIdx, newT);
		}

		return newT;
	}

	/**
	 * @param value
	 *            to assign for subscript
	 * @param idxs
	 *            array of subscript indexes
	 * @return this
	 */
	public Array<T> set(T value, int... idxs) {
		if (idxs.length!=lbounds.length) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMCHANGE);
			return null;
		}
		int valuesIdx = computeIdx(idxs);
		// Pads with nulls so the slot exists. Slots skipped over read back as initial.
		nullFill(valuesIdx);
		values.set(valuesIdx, value);
		return this;
	}

	/**
	 * Lookup of cell value in Array by its absolute (storage) index
	 * @param absoluteIndex zero-based storage index
	 * @return initial or currently assigned value
	 */
	@SuppressWarnings("unchecked")
	public T getAbsolute(int absoluteIndex) {
		// Only the upper limit is checked, so absoluteIndex must be non-negative. Absolute indexes
		// follow the computeIdx layout, 0 to size-1.
		if (absoluteIndex >= size) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMCHANGE);
			return null;
		}

		if ((absoluteIndex < values.size()) && (values.get(absoluteIndex) != null)) {
			return values.get(absoluteIndex);
		}

		T newT = initial;
		if (AllocatorMethodRef != null) {
			try {
				newT = (T)AllocatorMethodRef.invoke(null, Container, initial);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			} catch (IllegalArgumentException e) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			} catch (InvocationTargetException e) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			} catch (SecurityException e) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.INSTANTIATION,
				(Condition) null, Name);
			}
		// fill up the values to the assigned index position
			nullFill(absoluteIndex);
			values.set(absoluteIndex, newT);
		}
		return newT;
	}

	/**
	 * Absolute assign
	 * @param value to set for cell at specified index
	 * @param absoluteIndex zero-based storage index
	 * @return this
	 */
	public Array<T> setAbsolute(T value, int absoluteIndex) {
		if (absoluteIndex >= size) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMCHANGE);
			return null;
		}

		nullFill(absoluteIndex);
		values.set(absoluteIndex, value);
		return this;
	}

	/**
	 * @return Array dimensions
	 */
	public int getDimensions() {
		return hbounds.length;
	}
	/**
	 * @return number of elements of the array
	 */
	public int getSize() {
		// Recomputed from the bounds on each call and equal to size, e.g. (1:3,-3:-1,10:12) gives
		// 3*3*3 = 27.
		int items = 1;
		for (int i=0; i<hbounds.length; i++) {
			items *= (hbounds[i] - lbounds[i] + 1);
		}
		return items;
	}

	/**
	 * @param index
	 *            one-based indx to identify dimension
	 * @return high bound for dimension 1 to n
	 */
	public int getHBound(int index) {
		// Dimensions are one-based. An out-of-range dimension raises SUBSCRIPTRANGE and yields 0
		// if the handler returns.
		if ((index<1) || (index>hbounds.length)) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMINVALID, (Condition) null,
					index);
			return 0;
		} else {
			return hbounds[index-1];
		}
	}

	/**
	 * @param index
	 *            one-based indx to identify dimension
	 * @return low bound for dimension 1 to n
	 */
	public int getLBound(int index) {
		if ((index<1) || (index>lbounds.length)) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMINVALID, (Condition) null,
					index);
			return 0;
		} else {
			return lbounds[index-1];
		}
	}

	/**
	 * @return the initial value for every element of the array
	 */
	public T getInitial() {
		return initial;
	}
	/**
	 * Returns the array given to the constructor, not a copy. It is null for arrays built from a
	 * single initial value.
	 */
	public T[] getInitialArr() {
		return InitialArr;
	}
	
	/**
	 * @return the name provided for diagnostics
	 */
	public String getName() {
		return Name;
	}

	/**
	 * Transform N-dimensional array into dimension(s) specified by <em>null</em>
	 * in <code>idxs</code> with values for those dimensions optionally filled in.
	 * The number of <code>idxs</code> must match the dimensions of the array.
	 * For example, if the RHS of an assignment statement of ARR(1,*,1) the parser/compiler
	 * must generate two Integer objects "1" and a "null":
	 * <code>ARR.getSlice(new Integer[]{1, null, 1});</code>
	 * 
	 * @param idxs
	 *            key indexes for slice
	 * @return new array holding the sliced elements
	 */
	public Array<T> getSlice(Integer... idxs) {
		if (idxs.length != lbounds.length) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMCHANGE);
			return null;
		}
		int dims = 0;
		for (int i=0; i<idxs.length; i++) {
			if (idxs[i] == null) {
				dims++;
			}
		}
		// All subscripts null means the whole array, returned as a copy that shares element
		// references.
		if (dims == lbounds.length) {
			// every dimension is sliced: copy the whole array
			return new Array<T>(this);
		}
		// At least one null is required. A fully subscripted element is read with get().
		if (dims == 0) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.SLICENOTNULL);
			return null;
		}
		int[] newlbounds = new int[dims];
		int[] newhbounds = new int[dims];
		// the sliced dimensions keep their bounds; fixed subscripts are kept in indexes
		int[] indexes = new int[idxs.length];
		// dims is reused as the write position into the new bounds, so sliced dimensions keep
		// their original order.
		dims = 0;
		for (int i=0; i<idxs.length; i++) {
			if (idxs[i] == null) {
				newlbounds[dims] = lbounds[i];
				newhbounds[dims++] = hbounds[i];
			} else {
				indexes[i] = idxs[i];
				continue;
			}
			// Sliced positions start at 0 and are overwritten with each bound during the copy.
			indexes[i] = 0;
		}
		
		Array<T> slice = new Array<T>(newlbounds, newhbounds, (this.AllocatorMethodRef == null ?
				null:this.AllocatorMethodRef.getDeclaringClass()), this.Container, this.initial, this.Name);
		// Only stored entries can be copied; len limits the walk.
		int len = values.size();

					// With one sliced dimension, the walk runs over that dimension's bounds while
					// the fixed subscripts are held, and appends in order. For ARR(*,-2,11) the
					// absolute indexes are 12, 13 and 14, which become slice indexes 0 to 2.
					for (int i=0; i<idxs.length; i++) {
						if (idxs[i] == null) {
							for (int j=lbounds[i]; j<=hbounds[i]; j++) {
								indexes[i] = j;
								int al = computeIdx(indexes);
								// stop once the source holds no further stored elements
								if (al>=len) {
									return slice;
								}
								// Element references are shared with this array. A stored null is
								// copied as null and reads back as initial.
								slice.values.add(values.get(al));
							}
						}
					}
		return slice;
	}
	/**
	 * Checks that the number of subscripts matches the dimensions; the slice itself
	 * is not copied into this array.
	 * 
	 * @param slice array slice to assign
	 * @param idxs subscripts, one for each dimension
	 */
	public void setSlice(Array<T> slice, Object... idxs) {
		if (idxs.length != lbounds.length) {
			Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.DIMCHANGE);
			return;
		}
	}

	/**
	 * Assign all elements values
	 * @param other other array to assign
	 */
	public void assign(Array<T> other) {
		// One dimension with equal bounds, e.g. (5:5), counts as a scalar and needs no shape
		// match.
		boolean scalar = (((other.hbounds.length == 1) && (other.hbounds[0]-other.lbounds[0] == 0) ));
		int[] frindices = null;
		int[] toindices = null;
		if (!scalar) {
			// Otherwise the dimension count and every bound must match exactly. The same extent
			// with shifted bounds, e.g. (0:2) against (1:3), is rejected.
			if (this.hbounds.length != other.hbounds.length) {
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
				return ;
			}
			for (int i=0; i<this.hbounds.length; i++) {
				if (this.hbounds[i] != other.hbounds[i]) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
					return;
				}
				if (this.lbounds[i] != other.lbounds[i]) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
					return;
				}
			}

			frindices = new int[this.hbounds.length];
			toindices = new int[this.hbounds.length];
			for (int i=0; i<this.lbounds.length; i++) {
				frindices[i] = other.lbounds[i];
				toindices[i] = this.lbounds[i];
			}
		}
		// initial is replaced before any element of this array is read. In the scalar case the
		// value spread is other's single element, stored or initial.
		this.initial = scalar ? other.get(other.lbounds[0]) : other.initial;
		T v;
		if (scalar) {
			// every element falls back to the new initial value
			values.clear();
		} else {
			do {
				v = other.get(frindices);
				// Identity test against other's initial: slots holding that very object are
				// cleared rather than stored, so they read the new initial.
				if (v != other.initial) {
					this.set(v, toindices);
				} else {
					this.set(null, toindices);
				}
			} while (nextIndex(frindices, other.lbounds, other.hbounds) && nextIndex(toindices, this.lbounds, this.hbounds));
		}
	}

	/**
	 * Assign all values in array to scalar value
	 * @param scalar all values of array are assigned these contents
	 */
	public void assign(T scalar) {
		// Replaces initial and overwrites every stored slot, nulls included, so every element
		// reads back the same scalar reference. Slots never stored already fall back to it.
		this.initial = scalar;
		for (int j=0; j<values.size(); j++) {
			values.set(j, scalar);
		}
	}

	/**
	 * Creates a new one-element array without an initial value.
	 * @param value scalar, not used
	 * @return new one-element array
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Array<T> valueOf(Object value) {

		// Bounds (1:1) pass the scalar test used by assign and by the arithmetic methods.
		Array<T> tmp = new Array<T>(1, (Class)null, (Object)null, (T)null, "T");

		if (tmp.get(1) instanceof Group) {

		}
		return tmp;
	}

	/**
	 * Convert type T to FIXED BIN(63) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.longValue();
	 * 
	 * @return Array of Long containing the converted values
	 */
	public Array<Long> longValue() {
		
		// The result shares this array's bound arrays and receives one entry per stored slot in
		// storage order, so absolute indexes line up. Nulls stay null and read back as 0.
		Array<Long> toValue = new Array<Long>(lbounds, hbounds, null, null, (long)0, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(Long.valueOf(((Integer)i).longValue()));
			} else if (i instanceof Short) {
				toValue.values.add(Long.valueOf(((Short)i).longValue()));
			} else if (i instanceof Long) {
				toValue.values.add(Long.valueOf(((Long)i).longValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(Long.valueOf(((Byte)i).longValue()));
			} else if (i instanceof Float) {
				// Float and Double narrow by truncation toward zero, e.g. 2.9 gives 2 and -2.9
				// gives -2.
				toValue.values.add(Long.valueOf(((Float)i).longValue()));
			} else if (i instanceof Double) {
				toValue.values.add(Long.valueOf(((Double)i).longValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(Long.valueOf(((FixedBin)i).longValue()));
			} else if (i instanceof BigDecimal) {
				// BigDecimal and BigInteger keep only the low 64 bits of the integer part when it
				// does not fit.
				toValue.values.add(Long.valueOf(((BigDecimal)i).longValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add(Long.valueOf(((BigInteger)i).longValue()));
			} else {
				try {
					toValue.values.add(Long.parseLong(i.toString()));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED BIN(63)");
				}
			}
		}

		return toValue;
	}

	/**
	 * Convert type T to FIXED BIN(31) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.intValue();
	 * 
	 * @return Array of Integer containing the converted values
	 */
	public Array<Integer> intValue() {
		
		Array<Integer> toValue = new Array<Integer>(lbounds, hbounds, null, null, 0, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(Integer.valueOf(((Integer)i).intValue()));
			} else if (i instanceof Short) {
				toValue.values.add(Integer.valueOf(((Short)i).intValue()));
			} else if (i instanceof Long) {
				// Long keeps its low 32 bits, e.g. 4294967297L gives 1.
				toValue.values.add(Integer.valueOf(((Long)i).intValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(Integer.valueOf(((Byte)i).intValue()));
			} else if (i instanceof Float) {
				toValue.values.add(Integer.valueOf(((Float)i).intValue()));
			} else if (i instanceof Double) {
				toValue.values.add(Integer.valueOf(((Double)i).intValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(Integer.valueOf(((FixedBin)i).intValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add(Integer.valueOf(((BigDecimal)i).intValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add(Integer.valueOf(((BigInteger)i).intValue()));
			} else {
				try {
					toValue.values.add(Integer.parseInt(i.toString()));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED BIN(31)");
				}
			}
		}

		return toValue;
	}

	/**
	 * Convert type T to FIXED BIN(15) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.shortValue();
	 * 
	 * @return Array of Short containing the converted values
	 */
	public Array<Short> shortValue() {
		
		Array<Short> toValue = new Array<Short>(lbounds, hbounds, null, null, (short)0, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				// Integer keeps its low 16 bits, e.g. 70000 gives 4464.
				toValue.values.add(Short.valueOf(((Integer)i).shortValue()));
			} else if (i instanceof Short) {
				toValue.values.add(Short.valueOf(((Short)i).shortValue()));
			} else if (i instanceof Long) {
				toValue.values.add(Short.valueOf(((Long)i).shortValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(Short.valueOf(((Byte)i).shortValue()));
			} else if (i instanceof Float) {
				toValue.values.add(Short.valueOf(((Float)i).shortValue()));
			} else if (i instanceof Double) {
				toValue.values.add(Short.valueOf(((Double)i).shortValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(Short.valueOf(((FixedBin)i).shortValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add(Short.valueOf(((BigDecimal)i).shortValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add(Short.valueOf(((BigInteger)i).shortValue()));
			} else {
				try {
					toValue.values.add(Short.parseShort(i.toString()));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED BIN(15)");
				}
			}
		}

		return toValue;
	}

	/**
	 * Convert type T to FIXED BIN(7) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.byteValue();
	 * 
	 * @return Array of Byte containing the converted values
	 */
	public Array<Byte> byteValue() {
		
		Array<Byte> toValue = new Array<Byte>(lbounds, hbounds, null, null, (byte)0, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				// Integer keeps its low 8 bits, e.g. 300 gives 44.
				toValue.values.add(Byte.valueOf(((Integer)i).byteValue()));
			} else if (i instanceof Short) {
				toValue.values.add(Byte.valueOf(((Short)i).byteValue()));
			} else if (i instanceof Long) {
				toValue.values.add(Byte.valueOf(((Long)i).byteValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(Byte.valueOf(((Byte)i).byteValue()));
			} else if (i instanceof Float) {
				toValue.values.add(Byte.valueOf(((Float)i).byteValue()));
			} else if (i instanceof Double) {
				toValue.values.add(Byte.valueOf(((Double)i).byteValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(Byte.valueOf(((FixedBin)i).byteValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add(Byte.valueOf(((BigDecimal)i).byteValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add(Byte.valueOf(((BigInteger)i).byteValue()));
			} else {
				try {
					toValue.values.add(Byte.parseByte(i.toString()));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED BIN(7)");
				}
			}
		}

		return toValue;
	}

	/**
	 * Convert type T to FLOAT DEC for the parser syntax TO-type-conversion: 
	 *     floatArr = srcArr.floatValue();
	 * 
	 * @return Array of Float containing the converted values
	 */
	public Array<Float> floatValue() {
		
		Array<Float> toValue = new Array<Float>(lbounds, hbounds, null, null, (float)0, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(Float.valueOf(((Integer)i).floatValue()));
			} else if (i instanceof Short) {
				toValue.values.add(Float.valueOf(((Short)i).floatValue()));
			} else if (i instanceof Long) {
				toValue.values.add(Float.valueOf(((Long)i).floatValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(Float.valueOf(((Byte)i).floatValue()));
			} else if (i instanceof Float) {
				toValue.values.add(Float.valueOf(((Float)i).floatValue()));
			} else if (i instanceof Double) {
				// Double rounds to the nearest float; values beyond the float range become
				// infinity.
				toValue.values.add(Float.valueOf(((Double)i).floatValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(Float.valueOf(((FixedBin)i).floatValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add(Float.valueOf(((BigDecimal)i).floatValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add(Float.valueOf(((BigInteger)i).floatValue()));
			} else {
				try {
					toValue.values.add(Float.parseFloat(i.toString()));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FLOAT DEC");
				}
			}
		}

		return toValue;
	}

	/**
	 * Convert type T to FLOAT DEC for the parser syntax TO-type-conversion: 
	 *     floatArr = srcArr.doubleValue();
	 * 
	 * @return Array of Double containing the converted values
	 */
	public Array<Double> doubleValue() {
		
		Array<Double> toValue = new Array<Double>(lbounds, hbounds, null, null, (double)0, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(Double.valueOf(((Integer)i).doubleValue()));
			} else if (i instanceof Short) {
				toValue.values.add(Double.valueOf(((Short)i).doubleValue()));
			} else if (i instanceof Long) {
				toValue.values.add(Double.valueOf(((Long)i).doubleValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(Double.valueOf(((Byte)i).doubleValue()));
			} else if (i instanceof Float) {
				toValue.values.add(Double.valueOf(((Float)i).doubleValue()));
			} else if (i instanceof Double) {
				toValue.values.add(Double.valueOf(((Double)i).doubleValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(Double.valueOf(((FixedBin)i).doubleValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add(Double.valueOf(((BigDecimal)i).doubleValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add(Double.valueOf(((BigInteger)i).doubleValue()));
			} else {
				try {
					toValue.values.add(Double.parseDouble(i.toString()));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FLOAT DEC");
				}
			}
		}

		return toValue;
		
	}
	
	/**
	 * Convert type T to FIXED BIN(>63) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.fixedBinValue(digits, scale);
	 * @param digits precision of the converted values
	 * @param scale scale of the converted values
	 * @return Array of FixedBin containing the converted values
	 */
	public Array<FixedBin> fixedBinValue(int digits, int scale) {
		
		Array<FixedBin> toValue = new Array<FixedBin>(lbounds, hbounds, null, null, FixedBin.ZERO, Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(new FixedBin(((Integer)i).longValue(), digits, scale));
			} else if (i instanceof Short) {
				toValue.values.add(new FixedBin(((Short)i).longValue(), digits, scale));
			} else if (i instanceof Long) {
				toValue.values.add(new FixedBin(((Long)i).longValue(), digits, scale));
			} else if (i instanceof Byte) {
				toValue.values.add(new FixedBin(((Byte)i).longValue(), digits, scale));
			} else if (i instanceof Float) {
				toValue.values.add(FixedBin.valueOf(((Float)i).floatValue(), digits, scale));
			} else if (i instanceof Double) {
				toValue.values.add(FixedBin.valueOf(((Double)i).doubleValue(), digits, scale));
			} else if (i instanceof FixedBin) {
				// FixedBin entries are passed through as the same object, without digits and scale
				// applied.
				toValue.values.add((FixedBin)i);
			} else if (i instanceof BigDecimal) {
				// BigDecimal goes through double, so digits beyond about 16 significant places are
				// lost.
				toValue.values.add(FixedBin.valueOf(((BigDecimal)i).doubleValue(), digits, scale));
			} else if (i instanceof BigInteger) {
				toValue.values.add(new FixedBin(((BigInteger)i).longValue(), digits, scale));
			} else {
				try {
					toValue.values.add(FixedBin.valueOf(i.toString(), digits, scale));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED BIN(>63)");
				}
			}
		}

		return toValue;

	}

	/**
	 * Convert type T to FIXED DEC(>19) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.bigDecimalValue();
	 * @return Array of BigDecimal containing the converted values
	 */
	public Array<BigDecimal> bigDecimalValue() {
		
		Array<BigDecimal> toValue = new Array<BigDecimal>(lbounds, hbounds, null, null, new BigDecimal(0), Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(new BigDecimal(((Integer)i).longValue()));
			} else if (i instanceof Short) {
				toValue.values.add(new BigDecimal(((Short)i).longValue()));
			} else if (i instanceof Long) {
				toValue.values.add(new BigDecimal(((Long)i).longValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(new BigDecimal(((Byte)i).longValue()));
			} else if (i instanceof Float) {
				// new BigDecimal(double) keeps the exact binary value, e.g. 0.1F becomes
				// 0.100000001490116119384765625.
				toValue.values.add(new BigDecimal(((Float)i).floatValue()));
			} else if (i instanceof Double) {
				toValue.values.add(new BigDecimal(((Double)i).doubleValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(new BigDecimal(((FixedBin)i).doubleValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add((BigDecimal)i);
			} else if (i instanceof BigInteger) {
				// BigInteger goes through long and keeps only its low 64 bits.
				toValue.values.add(new BigDecimal(((BigInteger)i).longValue()));
			} else {
				try {
					// Text also goes through double and carries its binary expansion, e.g. "0.1"
					// becomes 0.1000000000000000055511151231257827021181583404541015625.
					toValue.values.add(new BigDecimal(Double.parseDouble(i.toString())));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED DEC(>19)");
				}
			}
		}

		return toValue;

	}

	/**
	 * Convert type T to FIXED BIN(63) for the parser syntax TO-type-conversion: 
	 *     fixedArr = srcArr.bigIntegerValue();
	 * @return Array of BigInteger containing the converted values
	 */
	public Array<BigInteger> bigIntegerValue() {
		
		Array<BigInteger> toValue = new Array<BigInteger>(lbounds, hbounds, null, null, BigInteger.valueOf(0), Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else if (i instanceof Integer) {
				toValue.values.add(BigInteger.valueOf(((Integer)i).longValue()));
			} else if (i instanceof Short) {
				toValue.values.add(BigInteger.valueOf(((Short)i).longValue()));
			} else if (i instanceof Long) {
				toValue.values.add(BigInteger.valueOf(((Long)i).longValue()));
			} else if (i instanceof Byte) {
				toValue.values.add(BigInteger.valueOf(((Byte)i).longValue()));
			} else if (i instanceof Float) {
				// Floating values are truncated toward zero through long before widening.
				toValue.values.add(BigInteger.valueOf(((Float)i).longValue()));
			} else if (i instanceof Double) {
				toValue.values.add(BigInteger.valueOf(((Double)i).longValue()));
			} else if (i instanceof FixedBin) {
				toValue.values.add(BigInteger.valueOf(((FixedBin)i).longValue()));
			} else if (i instanceof BigDecimal) {
				toValue.values.add(BigInteger.valueOf(((BigDecimal)i).longValue()));
			} else if (i instanceof BigInteger) {
				toValue.values.add((BigInteger)i);
			} else {
				try {
					toValue.values.add(BigInteger.valueOf(Long.parseLong(i.toString())));
				} catch (NumberFormatException e) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "array of FIXED BIN(63)");
				}
			}
		}

		return toValue;
		
	}

	/**
	 * Convert type T to CHAR for the parser syntax TO-type-conversion: 
	 *     charArr = srcArr.stringValue();
	 * 
	 * @return Array of String containing the converted values
	 */
	public Array<String> stringValue() {
		
		// Nulls stay null and read back as initial.
		Array<String> toValue = new Array<String>(lbounds, hbounds, null, null, "", Name);
		for (T i : values) {
			if (i == null) {
				toValue.values.add(null);
			} else {
				toValue.values.add(i.toString());
			}
		}

		return toValue;

	}

	/**
	 * Element-by-element addition; a one-element <code>op</code> is added as a scalar
	 * to every element.
	 * 
	 * @param op array to add
	 * @return new array with the sums, or null on mismatched arrays or unsupported types
	 */
	@SuppressWarnings("unchecked")
	public Array<T> add(Array<T> op) {
		boolean scalar = (((op.hbounds.length == 1) && (op.hbounds[0]-op.lbounds[0] == 0) ));
		int[] frindices = null;

		if (!scalar) {
			if (this.hbounds.length != op.hbounds.length) {
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
				return null;
			}
			for (int i=0; i<this.hbounds.length; i++) {
				if (this.hbounds[i] != op.hbounds[i]) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
					return null;
				}
				if (this.lbounds[i] != op.lbounds[i]) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
					return null;
				}
			}
		}
		
		if (!scalar) {
			frindices = new int[this.hbounds.length];
		}
		// A fresh array is needed because nextIndex advances it in place. Walking this.lbounds
		// directly would alter this array's bounds.
		int[] toindices = new int[this.hbounds.length];
		for (int i=0; i<this.lbounds.length; i++) {
			if (!scalar) {
					frindices[i] = op.lbounds[i];
			}
			toindices[i] = this.lbounds[i];
		}

		T v = null;
		if (scalar) {
			// A scalar op is read at subscript 1, so its single dimension must be (1:1).
			v = op.get(1);
		}
		Array<T> ret;
		// The result starts empty with this array's initial and shares its bound arrays; every
		// element is then set.
		ret = new Array<T>(this.lbounds, this.hbounds, (this.AllocatorMethodRef == null ?
				null:this.AllocatorMethodRef.getDeclaringClass()), this.Container, this.initial, this.Name);

		do {
			if (!scalar) {
				v = op.get(frindices);
			}
			// The branch is picked by op's element type, and this array's element is cast to the
			// same type, so both must hold the same boxed type. Integer and Long wrap on overflow,
			// e.g. 2147483647 + 1 gives -2147483648. Short and Byte are narrowed after int
			// arithmetic, e.g. (short) (30000 + 30000) is -5536.
			if (v instanceof Long) {
				ret.set((T)Long.valueOf((Long)get(toindices) + (Long)v), toindices); 
			
			} else if (v instanceof Integer) {
				ret.set((T)Integer.valueOf(((Integer)get(toindices)) + ((Integer)v)), toindices); 
			
			} else if (v instanceof Short) {
				ret.set((T)Short.valueOf((short)(((Short)get(toindices)) + ((Short)v))), toindices); 
			
			} else if (v instanceof Byte) {
				ret.set((T)Byte.valueOf((byte)(((Byte)get(toindices)) + ((Byte)v))), toindices); 
			
			} else if (v instanceof Float) {
				ret.set((T)Float.valueOf((Float)get(toindices) + (Float)v), toindices); 
			
			} else if (v instanceof Double) {
				ret.set((T)Double.valueOf((Double)get(toindices) + (Double)v), toindices); 
			} else if (v instanceof FixedBin) {
				// FixedBin and BigDecimal are summed as double and BigInteger as long, so
				// precision is limited to those types.
				ret.set((T)FixedBin.valueOf(((FixedBin)get(toindices)).doubleValue() + ((FixedBin)v).doubleValue()), toindices);
			} else if (v instanceof BigDecimal) {
				ret.set((T)BigDecimal.valueOf(((BigDecimal)get(toindices)).doubleValue() + ((BigDecimal)v).doubleValue()), toindices); 
			} else if (v instanceof BigInteger) {
				ret.set((T)BigInteger.valueOf(((BigInteger)get(toindices)).longValue() + ((BigInteger)v).longValue()), toindices); 
			} else {
				// An unsupported or null element type ends add() with null, and the partial result
				// is dropped.
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "during add()");
				return null;
			}
		} while ((scalar || nextIndex(frindices, op.lbounds, op.hbounds)) && nextIndex(toindices, this.lbounds, this.hbounds));  

		return ret;

	}

	/**
	 * Element-by-element subtraction; a one-element <code>op</code> is subtracted as a scalar
	 * from every element.
	 * 
	 * @param op array to subtract
	 * @return new array with the differences, or null on mismatched arrays
	 */
	@SuppressWarnings("unchecked")
	public Array<T> subtract(Array<T> op) {
		boolean scalar = (((op.hbounds.length == 1) && (op.hbounds[0]-op.lbounds[0] == 0) ));
		int[] frindices = null;
		// In the scalar case toindices becomes a clone of lbounds, because nextIndex changes it in
		// place.
		int[] toindices = null;
		if (!scalar) {
			if (this.hbounds.length != op.hbounds.length) {
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
				return null;
			}
			for (int i=0; i<this.hbounds.length; i++) {
				if (this.hbounds[i] != op.hbounds[i]) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
					return null;
				}
				if (this.lbounds[i] != op.lbounds[i]) {
					Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.MISMATCHEDARRAY);
					return null;
				}
			}

			frindices = new int[this.hbounds.length];
			toindices = new int[this.hbounds.length];
			for (int i=0; i<this.lbounds.length; i++) {
				frindices[i] = op.lbounds[i];
				toindices[i] = this.lbounds[i];
			}
		} else {
			// scalar op: iterate over this array starting at its lower bounds
			toindices = this.lbounds.clone();
		}

		T v = null;
		if (scalar) {
			v = op.get(1);
		}
		Array<T> ret = new Array<T>(this.lbounds, this.hbounds, (this.AllocatorMethodRef == null ?
				null:this.AllocatorMethodRef.getDeclaringClass()), this.Container, this.initial, this.Name);

		do {
			if (!scalar) {
				v = op.get(frindices);
			}
			if (v instanceof Long) {
				ret.set((T)Long.valueOf((Long)get(toindices) - (Long)v), toindices); 
			
			} else if (v instanceof Integer) {
				ret.set((T)Integer.valueOf((Integer)get(toindices) - (Integer)v), toindices); 
			
			} else if (v instanceof Short) {
				ret.set((T)Short.valueOf((short)((Short)get(toindices) - (Short)v)), toindices); 
			
			} else if (v instanceof Byte) {
				ret.set((T)Byte.valueOf((byte)((Byte)get(toindices) - (Byte)v)), toindices); 
			
			} else if (v instanceof Float) {
				ret.set((T)Float.valueOf((Float)get(toindices) - (Float)v), toindices); 
			
			} else if (v instanceof Double) {
				ret.set((T)Double.valueOf((Double)get(toindices) - (Double)v), toindices); 
			} else if (v instanceof FixedBin) {
				ret.set((T)FixedBin.valueOf(((FixedBin)get(toindices)).doubleValue() - ((FixedBin)v).doubleValue()), toindices);
			} else if (v instanceof BigDecimal) {
				ret.set((T)BigDecimal.valueOf(((BigDecimal)get(toindices)).doubleValue() - ((BigDecimal)v).doubleValue()), toindices); 
			} else if (v instanceof BigInteger) {
				ret.set((T)BigInteger.valueOf(((BigInteger)get(toindices)).longValue() - ((BigInteger)v).longValue()), toindices); 
			} else {
				// Unlike add(), an unsupported element raises the condition and the walk
				// continues. If the handler returns, that slot stays unstored and reads as
				// initial.
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "during subtract()");
			}
		} while ((scalar || nextIndex(frindices, op.lbounds, op.hbounds)) && nextIndex(toindices, this.lbounds, this.hbounds));  

		return ret;

	}

	/**
	 * Multiplies every element by a one-element <code>op</code>; array by array
	 * multiplication is not implemented.
	 * 
	 * @param op one-element array
	 * @return new array with the products, or null if op is not a scalar
	 */
	@SuppressWarnings("unchecked")
	public Array<T> multiply(Array<T> op) {
		boolean scalar = (((op.hbounds.length == 1) && (op.hbounds[0]-op.lbounds[0] == 0) ));
		// toindices is a clone because nextIndex advances it in place. Walking lbounds itself
		// would change this array's bounds.
		int[] frindices = null;
		// iterate over this array starting at its lower bounds
		int[] toindices = this.lbounds.clone();
		// Only a one-element op is accepted, so the frindices branches below never run.
		if (!scalar) {
			Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.NOTIMPL);
			return null;
		}
		Array<T> ret = new Array<T>(this.lbounds, this.hbounds, (this.AllocatorMethodRef == null ?
				null:this.AllocatorMethodRef.getDeclaringClass()), this.Container, this.initial, this.Name);

		T v = null;
		if (scalar) {
			v = op.get(1);
		}
		do {
			if (!scalar) {
				v = op.get(frindices);
			}
			if (v instanceof Long) {
				ret.set((T)Long.valueOf((Long)get(toindices) * (Long)v), toindices); 
			} else if (v instanceof Integer) {
				// Integer products wrap, e.g. 65536 * 65536 gives 0.
				ret.set((T)Integer.valueOf((Integer)get(toindices) * (Integer)v), toindices); 
			} else if (v instanceof Short) {
				ret.set((T)Short.valueOf((short)((Short)get(toindices) * (Short)v)), toindices); 
			} else if (v instanceof Byte) {
				ret.set((T)Byte.valueOf((byte)((Byte)get(toindices) * (Byte)v)), toindices); 
			} else if (v instanceof Float) {
				ret.set((T)Float.valueOf((Float)get(toindices) * (Float)v), toindices); 
			} else if (v instanceof Double) {
				ret.set((T)Double.valueOf((Double)get(toindices) * (Double)v), toindices); 
			} else if (v instanceof FixedBin) {
				ret.set((T)FixedBin.valueOf(((FixedBin)get(toindices)).doubleValue() * ((FixedBin)v).doubleValue()), toindices);
			} else if (v instanceof BigDecimal) {
				ret.set((T)BigDecimal.valueOf(((BigDecimal)get(toindices)).doubleValue() * ((BigDecimal)v).doubleValue()), toindices); 
			} else if (v instanceof BigInteger) {
				ret.set((T)BigInteger.valueOf(((BigInteger)get(toindices)).longValue() * ((BigInteger)v).longValue()), toindices); 
			} else {
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "during multiply()");
			}
		} while ((scalar || nextIndex(frindices, op.lbounds, op.hbounds)) && nextIndex(toindices, this.lbounds, this.hbounds));  

		return ret;

	}

	/**
	 * Divides every element by a one-element <code>op</code>; array by array
	 * division is not implemented.
	 * 
	 * @param op one-element array
	 * @return new array with the quotients, or null if op is not a scalar
	 */
	@SuppressWarnings("unchecked")
	public Array<T> divide(Array<T> op) {
		boolean scalar = (((op.hbounds.length == 1) && (op.hbounds[0]-op.lbounds[0] == 0) ));
		int[] frindices = null;
		// iterate over this array starting at its lower bounds
		int[] toindices = this.lbounds.clone();
		if (!scalar) {
			Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.NOTIMPL);
			return null;
		}
		Array<T> ret = new Array<T>(this.lbounds, this.hbounds, (this.AllocatorMethodRef == null ?
				null:this.AllocatorMethodRef.getDeclaringClass()), this.Container, this.initial, this.Name);

		T v = null;
		if (scalar) {
			v = op.get(1);
		}
		do {
			if (!scalar) {
				v = op.get(frindices);
			}
			// Integer types divide truncating toward zero, e.g. -7 / 2 gives -3, and a zero
			// divisor throws ArithmeticException. Float and Double give infinity or NaN instead.
			if (v instanceof Long) {
				ret.set((T)Long.valueOf((Long)get(toindices) / (Long)v), toindices); 
			} else if (v instanceof Integer) {
				ret.set((T)Integer.valueOf((Integer)get(toindices) / (Integer)v), toindices); 
			} else if (v instanceof Short) {
				ret.set((T)Short.valueOf((short)((Short)get(toindices) / (Short)v)), toindices); 
			} else if (v instanceof Byte) {
				ret.set((T)Byte.valueOf((byte)((Byte)get(toindices) / (Byte)v)), toindices); 
			} else if (v instanceof Float) {
				ret.set((T)Float.valueOf((Float)get(toindices) / (Float)v), toindices); 
			} else if (v instanceof Double) {
				ret.set((T)Double.valueOf((Double)get(toindices) / (Double)v), toindices); 
			} else if (v instanceof FixedBin) {
				ret.set((T)FixedBin.valueOf(((FixedBin)get(toindices)).doubleValue() / ((FixedBin)v).doubleValue()), toindices);
			} else if (v instanceof BigDecimal) {
				ret.set((T)BigDecimal.valueOf(((BigDecimal)get(toindices)).doubleValue() / ((BigDecimal)v).doubleValue()), toindices); 
			} else if (v instanceof BigInteger) {
				ret.set((T)BigInteger.valueOf(((BigInteger)get(toindices)).longValue() / ((BigInteger)v).longValue()), toindices); 
			} else {
				Condition.RaiseCondition(Condition.CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "during divide()");
			}
		} while ((scalar || nextIndex(frindices, op.lbounds, op.hbounds)) && nextIndex(toindices, this.lbounds, this.hbounds));  

		return ret;

	}

	/**
	 * True only when nothing has been stored. An array whose every slot reads its initial value
	 * counts as empty.
	 */
	public boolean isEmpty() {
		return values.isEmpty();
	}
	/**
	 * Drops all stored elements; each slot then reads initial or a fresh Allocator result.
	 */
	public void clear() {
		values.clear();
	}

	/**
	 * @return Iterator over internal fill array -- will include null elements
	 */
	public Iterator<T> iterator() {
		// Walks storage order, first dimension fastest, up to the highest slot stored so far. This
		// may be fewer than size elements.
		return values.iterator();
	}


	////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION
	////////////////////////////////////////////////////////////////////

	/**
	 * Handle incrementing of the index position for all dimensions,
	 * the last dimension changing fastest.
	 * 
	 * @param indices array of integers, one for each dimension
	 * @param lbounds lower bounds for each array dimension
	 * @param hbounds upper bounds for each array dimension
	 * @return true if next index is valid; false if end-of-iteration
	 */
	static private boolean nextIndex(int[] indices, int[] lbounds, int[] hbounds) {
		// Odometer step with the last dimension changing fastest. This is the opposite of the
		// storage layout in computeIdx, so consecutive steps are not consecutive storage slots,
		// but every element is still visited exactly once. For bounds (1:2,1:2) the sequence is
		// (1,1), (1,2), (2,1), (2,2) and then false. On false every entry has been reset to its
		// lower bound. indices is changed in place, so callers must pass a private array and never
		// a bounds array itself.
		int updidx = indices.length-1;
		while (updidx>=0) {
			if(indices[updidx]<hbounds[updidx]) {
				// incremented value is not max, so generating valid index -- all done
				indices[updidx]++;
				return true;
			}
			// reset this bucket so that it can carry over to a previously non-maxed value
			indices[updidx]=lbounds[updidx];
			updidx--;
		}
		// all the indices have reached the end of their bounds -- end of iteration
		return false;
	}

	/**
	 * Joins with d, e.g. {2,-2,11} with "," gives "2,-2,11".
	 */
	static private String toString(int[] arr, String d) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<arr.length; i++) {
			if (i>0) {
				sb.append(d);
			}
			sb.append(arr[i]);
		}

		return sb.toString();
	}

	/**
	 * @param type 0 for no quotes, 1 for character quotes, 2 for bit quotes
	 */
	public static String toString(Array<?> inArray, String name, int type) {
		// Prints in nextIndex order, last dimension fastest, as NAME(i,j)= value. Because it reads
		// through get(), an Allocator may create and store elements while printing.
		StringBuilder ret = new StringBuilder();
		int dims = inArray.getDimensions();
		int[] lbounds = new int[dims];
		int[] indices = new int[dims];
		int[] hbounds = new int[dims];

		for (int i=1; i<=dims; i++) {
			int lbound = inArray.getLBound(i);
			indices[i-1] = lbound;
			lbounds[i-1] = lbound;
			hbounds[i-1] = inArray.getHBound(i);
		}
		do {
			if (name != null) {
				ret.append(name);
				ret.append("(");
				ret.append(toString(indices, ","));
				ret.append(")= ");
				if (type != 0) {
					ret.append("'");
				}
			}
			ret.append(inArray.get(indices));
			if (name != null) {
				// Type 1 closes with ' and type 2 with 'B, the PL/I bit-string suffix.
				if (type == 1) {
					ret.append("'");
				} else if (type == 2) {
					ret.append("'B");
				}
			}
			ret.append(" ");
		} while (nextIndex(indices, lbounds, hbounds));

		return ret.toString();
	}
	
	public byte[] toBytes() {
		// A null initial yields a single zero byte, whatever has been stored.
		if (initial == null)
			return new byte[1];
		
		ByteBuilder ret = new ByteBuilder();
		// initial is encoded once and reused for every unset slot.
		ByteBuilder missing = new ByteBuilder();
		missing.append(initial);
		// Emits exactly size elements in storage order, so the byte image covers the whole array
		// even when storage is shorter.
		for (int i=0; i<size; i++) {
				if (i<values.size()) {
					T value = values.get(i);
					if (value == null)
						ret.append(missing);
					else
						ret.append(value);
				} else {
					ret.append(missing);
				}
		}
		return ret.toBytes();
	}
	public byte[] toByteArray() { return toBytes(); }
	@SuppressWarnings("unchecked")
	public void fromBytes(byte[] param) {
		T element = initial;
		EPLITYPES type = EPLITYPES.typeof(element);
		int paramidx = 0;
		for (int arridx=0; arridx<size; arridx++) {
				// Stops as soon as the input is used up and leaves the rest unchanged.
				if (paramidx >= param.length) {
					return;
				}
				switch (type) {
					case BIT1:
						element = (T)Boolean.valueOf(param[paramidx++] != 0);
						break;
					case BUFFER:
						// The whole buffer becomes the element, and paramidx moves past the end so
						// the next pass returns.
						element = (T)(param);
						// its the end of the param
						paramidx += param.length;
						break;
					case AREA:
					case ARRAY:
					case OFFSET:
					case ORDINAL:
					case OTHER:
					case POINTER:
						// These types have no element-wise byte form and raise ERROR.
						Condition.RaiseCondition(Condition.CONDITION.ERROR, Condition.MessagesAndCodes.INVTYPE, (Condition)null, "Array");
						break;
					default:
						// Each element takes the width of its current value's image.
						element = getAbsolute(arridx);
						ByteBuilder bb = new ByteBuilder();
						bb.append(Arrays.copyOfRange(param, paramidx, paramidx += EPLIConversion.toBytes(element).length));
						element = (T)EPLIConversion.fromBytes(element, bb);
						break;
				}
				nullFill(arridx);
				values.set(arridx, element);
		}
	}
	public void fromByteArray(byte[] param) { fromBytes(param); }

	////////////////////////////////////////////////////////////////////
	// UTILITY
	////////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		int dims = getDimensions();
		int[] lbounds = new int[dims];
		int[] indices = new int[dims];
		int[] hbounds = new int[dims];
		// 2 for bit quotes, 1 for character quotes, 0 for none
		int type;
		// type -1 marks a null initial; none of the quote branches apply then.
		if (getInitial() != null) {
			switch(EPLITYPES.typeof(getInitial())) {
			case BITVAR:
			case BIT1:
			case BITn:
				type = 2;
				break;
			case CHAR:
			case CHARVAR:
				type = 1;
				break;
			default:
				type = 0;
				break;
			}
		} else {
			type = -1;
		}

		for (int i=1; i<=dims; i++) {
			int lbound = getLBound(i);
			indices[i-1] = lbound;
			lbounds[i-1] = lbound;
			hbounds[i-1] = getHBound(i);
		}
		do {
			// Reads storage directly rather than through get(), so no Allocator runs while
			// printing.
			int idx = computeIdx(indices);
			if ((idx<values.size()) && (values.get(idx)!= null)) {
				ret.append(values.get(idx).toString());
			} else {
				ret.append(initial);
			}
			// The closing quote is added only when the array has a name.
			if (getName() != null) {
				if (type == 1) {
					ret.append("'");
				} else if (type == 2) {
					ret.append("'B");
				}
			}
			ret.append(" ");
		} while (nextIndex(indices, lbounds, hbounds));

		return ret.toString();
	}

	////////////////////////////////////////////////////////////////////
	// PRIVATE IMPLEMENTATION
	////////////////////////////////////////////////////////////////////

	private final int[] lbounds;
	/**
	 * The bound arrays are final references but may be shared with the caller and with arrays
	 * derived from this one. Changing their contents affects every sharer.
	 */
	private final int[] hbounds;
	/**
	 * multipliers[i] is the storage stride of dimension i: 1 for the first, then the product of
	 * the earlier extents.
	 */
	private final int[] multipliers;
	private final Method AllocatorMethodRef;
	private Object Container;
	/**
	 * Not final, because assign() replaces it.
	 */
	private T initial;
	private T[] InitialArr;
	private final String Name;
	// stored elements by absolute index; null or missing entries fall back to the initial value
	private ArrayList<T> values;
	/**
	 * Element count fixed at construction. Storage may hold fewer entries, and unstored ones read
	 * as initial.
	 */
	final private int size;
	
	/**
	 * Maps subscripts to the zero-based storage index, with the first dimension least significant:
	 * the sum of (idx - lbound) * multiplier. For bounds (1:3,-3:-1,10:12) the multipliers are
	 * {1,3,9}, so ARR(2,-2,11) is stored at 1*1 + 1*3 + 1*9 = 13. The first subscript outside its
	 * bounds raises SUBSCRIPTRANGE with its one-based dimension number. If the handler returns,
	 * index 0 is used. Callers must pass exactly one subscript per dimension; the count is not
	 * checked here.
	 */
	private int computeIdx(int... idxs) {
		int ret = 0;
		for (int i=0; i<idxs.length; i++) {
			int idx = idxs[i];

			if ((idx<lbounds[i]) || (idx>hbounds[i])) {
				Condition.RaiseCondition(Condition.CONDITION.SUBSCRIPTRANGE, Condition.MessagesAndCodes.RANGE, (Condition) null, i+1, idx, lbounds[i], hbounds[i]);
				return 0;
			}
			ret += ((idx-lbounds[i]) * multipliers[i]);
		}
		return ret;
	}
	
	private int calcSize() {
		int ret = 1;
		for (int i=0; i<lbounds.length; i++) {
			ret *= (hbounds[i] - lbounds[i] + 1);
		}
		return ret;
	}

	/**
	 * Pads with nulls up to upToIdx inclusive and does nothing when storage is already long
	 * enough. With 2 entries and upToIdx 5, four nulls are added for indexes 2 to 5.
	 */
	private void nullFill(int upToIdx) {
		for (int i=values.size(); i<=upToIdx; i++) {
			values.add(null);
		}
	}

	/**
	 * Self-test that prints PASS or FAIL. The catch blocks rely on RaiseCondition throwing
	 * Condition.
	 */
	public static void main(String[] args) {
		System.out.println("Array<T> unit test program");
		Array<Integer> arr2 = new Array<Integer>(new int[] { 3, 4 }, null, null, 0, "ARR2");
		System.out.println("PASS - dcl arr fixed bin(31) dimension(1:3,1:4) initial(0)");
		for (Integer m = 1; m<=3; m++) {
			for (Integer n = 1; n<=4; n++) {
				// Stores m+n in ARR2(m,n), e.g. ARR2(3,4) = 7.
				arr2.set(m+n, m, n);
			}
		}
		System.out.println("PASSes if no nulls: " + arr2.toString());
		
		
		// Multipliers {1,3,9} and size 27; ARR(2,-2,11) is absolute index 13.
		Array<Integer> arr = new Array<Integer>(new int[] { 1, -3, 10 }, new int[] { 3, -1, 12 }, null, null, 88, "ARR");
		System.out.println("PASS - dcl arr fixed bin(31) dimension(1:3,-1:-3,10:12) initial(22)");

		if (arr.get(2, -2, 11) == 88)
			System.out.println("PASS - initial value ARR(2,-2,11)=" + arr.get(2, -2, 11));
		else
			System.out.println("FAIL - incorrect init value ARR(2,-2,11)=" + arr.get(2, -2, 11));

		arr.set(44, 2, -2, 11);
		if (arr.get(2, -2, 11) == 44)
			System.out.println("PASS - assign value ARR(2,-2,11)=" + arr.get(2, -2, 11));
		else
			System.out.println("FAIL - incorrect assign value ARR(2,-2,11)=" + arr.get(2, -2, 11));

		int val = 1;
		for (int k = 10; k <= 12; k++) {
			// With k outermost and i innermost the loop follows storage order, so each value is
			// its absolute index plus one, e.g. ARR(2,-2,11) = 14.
			for (int j = -3; j <= -1; j++) {
				for (int i = 1; i <= 3; i++) {
					arr.set(val++, i, j, k);
				}
			}
		}
		val = 1;
		boolean ok = true;
		for (int k = 10; k <= 12; k++) {
			for (int j = -3; j <= -1; j++) {
				for (int i = 1; i <= 3; i++) {
					if (arr.get(i, j, k) != val) {
						System.out.println(
								"FAIL - expecting ARR(" + i + "," + j + "," + k + ")=" + val + ", but is " + arr.get(i, j, k));
						ok = false;
					}
					val++;
				}
			}
		}

		if (ok)
			System.out.println("PASS - fill 27-element array checked for correct values");

		for (int k = 10; k <= 12; k++) {
			for (int j = -3; j <= -1; j++) {
				System.out.print(" get(*, " + j + ", " + k + ")=");
				System.out.print("[");
				for (int i = 1; i <= 3; i++) {
					// val is 28 after the check loop, above every stored value, so every element
					// is printed.
					if (arr.get(i, j, k) != val) {
						System.out.print(String.format("%02d ", arr.get(i, j, k)));
					}
				}
				System.out.print("] ");
			}
			System.out.println();
		}
		try {
			// 2 lies outside -3:-1 in dimension 2, so computeIdx raises SUBSCRIPTRANGE.
			arr.get(1, 2, 3);
			System.out.println("FAIL - invalid arr dim not detected");
		} catch (Condition e) {
			System.out.println("PASS - invalid arr dim: " + e.getMessage());
		}
		try {
			// Four subscripts on a three-dimensional array raise DIMCHANGE.
			arr.get(1, 2, 3, 4);
			System.out.println("FAIL - invalid arr dim count not detected");
		} catch (Condition e) {
			System.out.println("PASS - invalid arr dim count: " + e.getMessage());
		}
		// Expected one dimension holding ARR(1..3,-2,11) = 13, 14, 15.
		Array<Integer> slice = arr.getSlice(new Integer[] { null, -2, 11 });
		if (slice.getDimensions() == 1)
			System.out.println("PASS - getSlice() returns correct number of dimensions");
		else
			System.out.println("FAIL - getSlice() dimensions should be 1, but is " + slice.getDimensions());

		System.out.print(" getSlice(null, -3, 10)=[");
		slice = arr.getSlice(new Integer[] { null, -3, 10 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(null, -2, 10)=[");
		slice = arr.getSlice(new Integer[] { null, -2, 10 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(null, -1, 10)=[");
		slice = arr.getSlice(new Integer[] { null, -1, 10 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(null, -3, 11)=[");
		slice = arr.getSlice(new Integer[] { null, -3, 11 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(null, -2, 11)=[");
		slice = arr.getSlice(new Integer[] { null, -2, 11 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(null, -1, 11)=[");
		slice = arr.getSlice(new Integer[] { null, -1, 11 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(null, -3, 12)=[");
		slice = arr.getSlice(new Integer[] { null, -3, 12 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(null, -2, 12)=[");
		slice = arr.getSlice(new Integer[] { null, -2, 12 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(null, -1, 12)=[");
		slice = arr.getSlice(new Integer[] { null, -1, 12 });
		for (int i = 1; i <= 3; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(1, null, 10) =[");
		// Fixing i and k steps j with stride 3 through absolute 0, 3 and 6, printed as 01 04 07.
		slice = arr.getSlice(new Integer[] { 1, null, 10 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(2, null, 10) =[");
		slice = arr.getSlice(new Integer[] { 2, null, 10 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(3, null, 10) =[");
		slice = arr.getSlice(new Integer[] { 3, null, 10 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(1, null, 11) =[");
		slice = arr.getSlice(new Integer[] { 1, null, 11 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(2, null, 11) =[");
		slice = arr.getSlice(new Integer[] { 2, null, 11 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(3, null, 11) =[");
		slice = arr.getSlice(new Integer[] { 3, null, 11 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(1, null, 12) =[");
		slice = arr.getSlice(new Integer[] { 1, null, 12 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(2, null, 12) =[");
		slice = arr.getSlice(new Integer[] { 2, null, 12 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(3, null, 12) =[");
		slice = arr.getSlice(new Integer[] { 3, null, 12 });
		for (int i = -3; i <= -1; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(1, -3, null) =[");
		// Slicing the last dimension steps with stride 9 through absolute 0, 9 and 18, printed as
		// 01 10 19.
		slice = arr.getSlice(new Integer[] { 1, -3, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(2, -3, null) =[");
		slice = arr.getSlice(new Integer[] { 2, -3, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(3, -3, null) =[");
		slice = arr.getSlice(new Integer[] { 3, -3, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(1, -2, null) =[");
		slice = arr.getSlice(new Integer[] { 1, -2, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(2, -2, null) =[");
		slice = arr.getSlice(new Integer[] { 2, -2, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(3, -2, null) =[");
		slice = arr.getSlice(new Integer[] { 3, -2, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.print(" getSlice(1, -1, null) =[");
		slice = arr.getSlice(new Integer[] { 1, -1, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(2, -1, null) =[");
		slice = arr.getSlice(new Integer[] { 2, -1, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.print("]");
		System.out.print("  getSlice(3, -1, null) =[");
		slice = arr.getSlice(new Integer[] { 3, -1, null });
		for (int i = 10; i <= 12; i++) {
			System.out.print(String.format("%02d ", slice.get(i)));
		}
		System.out.println("]");
		System.out.println("TODO: getSlice(null, -2, null)");

		class Outer extends Group {
			class Struct extends Group {
				@CHAR(4) String memStr="SSSS";
				Byte memByte=(byte)5;
				Short memShort=(short)11;
				Integer memInt=22;
				Long memLong=44L;
				Float memFloat=55.66F;
				Double memDouble=77.88;
				BigDecimal memBigDecimal=new BigDecimal("123456789123456789123456789.123456789123456789123456789");
				Complex memComplex=Complex.valueOf(8.9,9.1);
				@PIC("999") Picture memPic=new Picture("999", Integer.valueOf(33));
				@BIT(8) BitSet memBitN=BitSet.valueOf(new byte[]{15});
				Boolean memBit1=true;
			}
			/**
			 * Array declares no Allocator method, so every unset element reads back the same
			 * initial Struct.
			 */
			Array<Struct> arr3 = new Array<>(10, Array.class, this, new Struct(), "Struct");
		};
		Outer outer = new Outer(); // struct for nested array
		System.out.println("arr3 before arr(*) = '';");
		System.out.println("    outer.arr3(3).memStr=" + outer.arr3.get(3).memStr);
		System.out.println("    outer.arr3(3).memByte=" + outer.arr3.get(3).memByte);
		System.out.println("    outer.arr3(3).memShort=" + outer.arr3.get(3).memShort);
		System.out.println("    outer.arr3(3).memInt=" + outer.arr3.get(3).memInt);
		System.out.println("    outer.arr3(3).memLong=" + outer.arr3.get(3).memLong);
		System.out.println("    outer.arr3(3).memFloat=" + outer.arr3.get(3).memFloat);
		System.out.println("    outer.arr3(3).memDouble=" + outer.arr3.get(3).memDouble);
		System.out.println("    outer.arr3(3).memBigDecimal=" + outer.arr3.get(3).memBigDecimal);
		System.out.println("    outer.arr3(3).memComplex=" + outer.arr3.get(3).memComplex);
		System.out.println("    outer.arr3(3).memPic=" + outer.arr3.get(3).memPic);
		System.out.println("    outer.arr3(3).memBitN=" + EPLI.toVarChar(outer.arr3.get(3).memBitN));
		System.out.println("    outer.arr3(3).memBit1=" + outer.arr3.get(3).memBit1);

		// arr3(*) = '';
		outer.arr3.assign((Outer.Struct) outer.new Struct().init(""));

		System.out.println("arr3 after arr(*) = '';");
		System.out.println("    outer.arr3(3).memStr=" + outer.arr3.get(3).memStr);
		System.out.println("    outer.arr3(3).memByte=" + outer.arr3.get(3).memByte);
		System.out.println("    outer.arr3(3).memShort=" + outer.arr3.get(3).memShort);
		System.out.println("    outer.arr3(3).memInt=" + outer.arr3.get(3).memInt);
		System.out.println("    outer.arr3(3).memLong=" + outer.arr3.get(3).memLong);
		System.out.println("    outer.arr3(3).memFloat=" + outer.arr3.get(3).memFloat);
		System.out.println("    outer.arr3(3).memDouble=" + outer.arr3.get(3).memDouble);
		System.out.println("    outer.arr3(3).memBigDecimal=" + outer.arr3.get(3).memBigDecimal);
		System.out.println("    outer.arr3(3).memComplex=" + outer.arr3.get(3).memComplex);
		System.out.println("    outer.arr3(3).memPic=" + outer.arr3.get(3).memPic);
		System.out.println("    outer.arr3(3).memBitN=" + EPLI.toVarChar(outer.arr3.get(3).memBitN));
		System.out.println("    outer.arr3(3).memBit1=" + outer.arr3.get(3).memBit1);
	}
}
