/*
 * Runs Array.main with System.out captured and checks its PASS lines and each getSlice printout
 * against the order in which the array was filled. The remaining tests cover allocators carried
 * into slices, byte round trips, a rejected divide on strings, and assign.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ArrayTest {

	/**
	 * System.out is restored in finally even if main throws. Anything another thread prints
	 * meanwhile lands in the buffer.
	 */
	static String capture(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void mainPassesAndSlicesMatchTheGrid() {
		String out = capture(() -> Array.main(new String[0]));
		// No line may report FAIL or print an element as null.
		assertFalse(out.contains("FAIL") || out.matches("(?s).*[=\\[ ]null[ \\]\n].*"), out);
		assertEquals(9, out.lines().filter(l -> l.startsWith("PASS")).count());
		assertTrue(out.contains("PASS - invalid arr dim: SUBSCRIPTRANGE"), out);
		assertTrue(out.contains("PASS - invalid arr dim count: SUBSCRIPTRANGE"), out);
		// ARR(i,j,k) was filled in storage order: (i-1) + 3*(j+3) + 9*(k-10) + 1
		Matcher m = Pattern.compile("getSlice\\((\\S+), (\\S+), (\\S+)\\) *=\\[(\\d\\d) (\\d\\d) (\\d\\d) \\]").matcher(out);
		int slices = 0;
		for (; m.find(); slices++) {
			for (int n = 0; n < 3; n++) {
				int[] ijk = new int[3];
				for (int d = 0; d < 3; d++)
					ijk[d] = m.group(d + 1).equals("null") ? new int[] { 1, -3, 10 }[d] + n : Integer.parseInt(m.group(d + 1));
				assertEquals(ijk[0] + 3 * (ijk[1] + 3) + 9 * (ijk[2] - 10), Integer.parseInt(m.group(4 + n)), m.group());
			}
		}
		// A 3×3×3 array gives 27 slice lines.
		assertEquals(27, slices);
		assertTrue(out.contains("memStr=    \n") && out.contains("memPic=000\n") && out.contains("memBit1=false"), out);
	}

	public static class Alloc {
		/**
		 * Returns 99 for every element, so 99 read through a slice of A shows the slice kept A's
		 * allocator.
		 */
		public static Object Allocator(Object container, Object initial) {
			return 99;
		}
	}

	@Test
	void slicesKeepTheAllocatorAndBytesRoundTrip() {
		Array<Integer> a = new Array<>(new int[] { 2, 2 }, Alloc.class, null, 0, "A");
		assertEquals(99, a.getSlice(null, 1).get(2));
		// A scalar given to valueOf becomes a one-element array.
		assertEquals(1, a.valueOf(5).getSize());

		Array<Integer> b = new Array<>(3, null, null, 0, "B");
		b.set(7, 1).set(-8, 3);
		Array<Integer> c = new Array<>(3, null, null, 0, "C");
		// The byte image carries the negative value and the unset middle element, which stays at
		// its initial 0.
		c.fromBytes(b.toBytes());
		assertEquals("7 0 -8 ", c.toString());

		Array<String> s = new Array<>(2, null, null, "a", "S");
		Condition e = assertThrows(Condition.class, () -> s.divide(new Array<>(1, null, null, "b", "O")));
		assertTrue(e.getMessage().contains("divide"), e.getMessage());
	}

	@Test
	void assignCopiesTheElements() {
		Array<Integer> a = new Array<>(3, null, null, 0, "A");
		a.set(9, 1).set(9, 2);
		// B's elements replace all of A's, including the two 9s. C has the single subscript 5, and
		// its one value 4 fills every element of A.
		a.assign(new Array<Integer>(3, null, null, 0, "B").set(7, 1));
		assertEquals("7 0 0 ", a.toString());
		a.assign(new Array<Integer>(5, 5, null, null, 0, "C").set(4, 5));
		assertEquals("4 4 4 ", a.toString());
	}
}
