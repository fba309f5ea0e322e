/*
 * Checks the storage layer. ByteBuilder round-trips values of each built-in type, and
 * EPLIConversion.toBytes gives big-endian ints and packed decimals. A Pointer based on another
 * overlays its bytes. Group and Union subclasses are sized, initialized, written and read by the
 * annotations on their fields, including a nested Group.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.BitSet;

import org.junit.jupiter.api.Test;

class StorageTest {

	@Test
	void byteBuilderRoundTripsInBuiltinsLayout() {
		// Every value is appended to one ByteBuilder; next() must then return them in the same
		// order, compared by their toString.
		Object[] values = { (byte) -2, (short) -300, 0x01020304, -5L, 1.5f, -2.25, new BigDecimal("-123.45"),
				new BigInteger("123456789012345678901"), new Complex(1, -2), "AB", BitSet.valueOf(new long[] { 0x1F0 }), true,
				new FixedBin("-3.5", 9, 2), Picture.valueOf("ZZ9V99", 5.5) };
		ByteBuilder bb = new ByteBuilder();
		for (Object v : values)
			bb.append(v);
		for (Object v : values)
			assertEquals(v.toString(), bb.next().toString());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, EPLIConversion.toBytes(0x01020304));
		// Packed decimal puts two digits per byte and the sign in the last nibble: for -123.45 the
		// digits 1 2 3 4 5 become 12 34 5, followed by D for minus.
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x5D }, EPLIConversion.toBytes(new BigDecimal("-123.45")));
		assertEquals(4, EPLITYPES.sizeof(1.5f));
	}

	@Test
	void basedPointerOverlaysStorage() {
		Pointer<Integer> base = new Pointer<>(0x01020304);
		// The Short view is based on the int's big-endian bytes, so it reads the first two,
		// 0x0102, and writing it changes those same bytes in the base.
		Pointer<Short> view = new Pointer<>((short) 0, base);
		assertEquals((short) 0x0102, view.ref());
		view.assign((short) 0x0A0B);
		assertEquals(0x0A0B0304, base.ref());
	}

	static class Rec extends Group {
		@CHAR(3) String name = "ABCD";
		Short n = 7;
		@DECIMAL(precision = 5, scale = 2) BigDecimal amt = new BigDecimal("-12.34");
		@BIT(12) BitSet flags = BitSet.valueOf(new long[] { 0x801 });
		@VARY @CHAR(4) String v = "xy";
		Inner inner = new Inner();
	}

	static class Inner extends Group {
		Boolean b = true;
		@PIC("99") Picture p = new Picture("99", 42);
	}

	static class U extends Union {
		@CHAR(4) String c = "";
		Integer n = 0;
	}

	@Test
	void structuresInitAndRoundTrip() {
		Rec r = new Rec();
		byte[] img = r.toBytes();
		// The sizes are CHAR(3) 3, Short 2, DECIMAL(5,2) packed 3, BIT(12) 2, the varying CHAR(4)
		// a 2-byte length plus 4, Boolean 1 and PIC "99" 2.
		assertEquals(3 + 2 + 3 + 2 + 2 + 4 + 1 + 2, img.length);
		// An empty init string gives blanks, zeros, an empty varying string, false and a picture
		// of "00".
		Rec s = (Rec) new Rec().init("");
		assertEquals("   ", s.name);
		assertEquals((short) 0, s.n);
		assertEquals("", s.v);
		assertFalse(s.inner.b);
		assertEquals("00", s.inner.p.toString());
		s.fromBytes(img);
		// Only three characters of "ABCD" fit CHAR(3), so the image holds "ABC".
		assertEquals("ABC", s.name);
		assertEquals(new BigDecimal("-12.34"), s.amt);
		assertEquals(r.flags, s.flags);
		assertEquals("xy", s.v);
		assertTrue(s.inner.b);
		assertEquals("42", s.inner.p.toString());
		// The characters are laid over the fields from the start: "XYZ" fills name, and \0\3 gives
		// n the value 3. The amount, past the end of the five characters, comes out as 0.00.
		s.init("XYZ\0\3");
		assertEquals("XYZ", s.name);
		assertEquals((short) 3, s.n);
		assertEquals(BigDecimal.ZERO.setScale(2), s.amt);
		s.init("ABCDEFGHIJKLMNOP");
		// The 16 characters reach v's data area after the 10 bytes of the fields before it and its
		// 2-byte length, so v gets the last four, "MNOP".
		assertEquals("MNOP", s.v);
		U u = new U();
		u.c = "ABCD";
		assertEquals("ABCD", new String(u.toBytes(), EPLI.DefaultCharset()));
		// The union's members share four bytes: "ABCD" read as a big-endian int is 0x41424344.
		assertEquals(0x41424344, u.n);
		u.n = 0x31323334;
		// toBytes is called after n changes, and c then reads the bytes that n wrote.
		u.toBytes();
		assertEquals("1234", u.c);
	}
}
