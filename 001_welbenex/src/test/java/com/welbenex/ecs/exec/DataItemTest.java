package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.welbenex.ecs.api.DatatypeGenerator;

class DataItemTest {

	static final int SIGNED = 2, JUST = 8; // trailing sign; JUSTIFIED RIGHT

	/** A typed view of len bytes of buf, as Java code gets one. */
	@SuppressWarnings("unchecked")
	static <T> T view(int type, byte[] buf, int len, int dec, int digits) {
		return (T)DatatypeGenerator.create(type, buf, 0, len, dec, 0, digits);
	}

	static String text(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	static Numeric n(String s) {
		return new Numeric(s);
	}

	@AfterEach
	void reset() {
		Variable.boundsCheck = false;
		ArrayIndexOutOfBoundsVariable.setQuietMode(0);
	}

	@Test
	void typedViewsReadAndWriteTheCallersBuffer() {
		byte[] buf = new byte[8];
		PackedDecimal p = view(0x52, buf, 3, 2, 5);
		p.fromDouble(123.45);
		assertArrayEquals(new byte[] {0x12, 0x34, 0x5C}, java.util.Arrays.copyOf(buf, 3));
		buf[2] = 0x5D;
		assertEquals(-123.45, p.toDouble());
		Binary b = view(0x30, buf, 2, 0, 0);  // unsigned
		b.fromInt(65534);
		assertEquals(0xFF, buf[0] & 0xFF);
		assertEquals(65534, b.toInt());
		Comp1 f = view(0x70, buf, 4, 0, 0);
		f.fromFloat(1.5f);
		assertEquals(0x3FC00000, (int)new Memory(buf).getInt(0));
		Comp1MVS h = view(0x370, buf, 4, 0, 0);
		h.fromFloat(1.0f);
		assertEquals(0x41100000, (int)new Memory(buf).getInt(0));
		Comp2MVS d = view(0x370, buf, 8, 0, 0);
		d.fromDouble(-118.625);
		assertEquals(0xC276A00000000000L, new Memory(buf).getLong(0));
		assertEquals(-118.625, d.toDouble());
		Comp2R r = view(0xF0, buf, 8, 0, 0);
		r.fromDouble(2.0);
		assertEquals(0x40, buf[7]);
		assertEquals(2.0, r.toDouble());
		BinaryRev le = view(0xB2, buf, 2, 0, 0);
		le.fromInt(-2);
		assertArrayEquals(new byte[] {(byte)0xFE, (byte)0xFF}, java.util.Arrays.copyOf(buf, 2));
		BinaryRev scaled = (BinaryRev)DatatypeGenerator.create(0xB2, buf, 0, 2, 4, 2, 2); // PIC SVPP99
		scaled.move(n("0.0012"));
		assertArrayEquals(new byte[] {12, 0}, java.util.Arrays.copyOf(buf, 2));
		assertEquals(new BigDecimal("0.0012"), scaled.toBigDecimal());
		java.util.Arrays.fill(buf, (byte)-1);
		BinaryRev unsigned = view(0xB0, buf, 8, 0, 0);
		assertEquals(new BigDecimal("18446744073709551615"), unsigned.toBigDecimal());
		assertNull(DatatypeGenerator.create(0x150, buf, 0, 4));  // PACKED variant 2
	}

	/** Zoned -123 in S9(3) for each sign position and variant. */
	@Test
	void zonedSignConventions() {
		String[][] cases = {
			{"1", "q23"}, {"2", "12s"}, {"3", "-123"}, {"4", "123-"},
		};
		for (String[] c : cases) {
			int sign = Integer.parseInt(c[0]);
			byte[] buf = new byte[c[1].length()];
			Display z = view(0x10 | sign, buf, buf.length, 0, 3);
			z.fromInt(-123);
			assertEquals(c[1], text(buf));
			z.fromInt(45);
			System.arraycopy(c[1].getBytes(StandardCharsets.ISO_8859_1), 0, buf, 0, buf.length);
			assertEquals(-123, z.toInt());
		}
		Object[][] variants = {
			{0x92, "12L", "123"}, {0x192, "12L", "12C"}, {0x312, "\u00f1\u00f2\u00d3", "\u00f1\u00f2\u00c3"},
			{0x292, "\u0001\u0002C", "\u0001\u0002\u0003"}, {0x392, "\u0001\u0002\u00d3", "\u0001\u0002\u00c3"},
		};
		for (Object[] v : variants) {
			byte[] buf = new byte[3];
			Display z = view((Integer)v[0], buf, 3, 0, 3);
			z.fromInt(-123);
			assertEquals(v[1], text(buf), z.getClass().getName());
			z.fromInt(123);
			assertEquals(v[2], text(buf));
			assertEquals(123, z.toInt());
		}
	}

	@Test
	void moveBetweenUsages() {
		Display disp = view(0x10, new byte[5], 5, 2, 5);      // 9(3)V99
		PackedDecimal pack = view(0x52, new byte[3], 3, 1, 5); // S9(4)V9
		Binary bin = view(0x32, new byte[2], 2, 0, 4);          // S9(4) BINARY
		Comp2 dbl = view(0x70, new byte[8], 8, 0, 0);
		Variable alnum = view(0, new byte[6], 6, 0, 0);
		Variable just = view(JUST, new byte[6], 6, 0, 0);

		disp.move("-12.345");                       // unsigned, decimals cut
		assertEquals("01234", text(disp.getBytes()));
		pack.move(disp);
		assertArrayEquals(new byte[] {0x00, 0x12, 0x3C}, pack.getBytes());
		bin.move(pack);
		assertEquals(12, bin.toInt());
		dbl.move(pack);
		assertEquals(12.3, dbl.toDouble());
		alnum.move(bin);
		assertEquals("0012  ", alnum.toText());
		just.move(bin);
		assertEquals("  0012", just.toText());
		just.move("ABCDEFGH");
		assertEquals("CDEFGH", just.toText());
		alnum.move("ABCDEFGH");
		assertEquals("ABCDEF", alnum.toText());
		bin.move(alnum);                            // text that is no number reads as 0
		assertEquals(0, bin.toInt());
		pack.move(n("-123456.78"));                 // high-order digit cut off
		assertEquals(new BigDecimal("-3456.7"), pack.toBigDecimal());
		assertEquals("0012", new Variable("9(4)", "12").toText());
		Variable status = new Variable();
		status.declare(new Memory(2), 0, 2, "File Status", 2, null, null, null, null, 0x4000000);
		assertEquals("05", status.move(5).toText());
		alnum.moveSpaces();
		pack.moveZeroes();
		assertEquals("      ", alnum.toText());
		assertEquals("0000.0", pack.toDisplayString());
	}

	@Test
	void arithmeticRoundedAndSizeError() {
		Display x = view(0x10 | SIGNED, new byte[4], 4, 1, 4);  // S9(3)V9
		x.move(10);
		x.add(n("2.36"));
		assertEquals("012.3", x.toDisplayString());
		x.sub(n("0.06")).addRounded(n("2.36"));
		assertEquals(new BigDecimal("14.6"), x.toBigDecimal());
		assertFalse(x.isSizeError());
		x.mul(n("100"));                            // 1460 does not fit: unchanged
		assertTrue(x.isSizeError());
		assertFalse(x.isSizeError());
		assertEquals(new BigDecimal("14.6"), x.toBigDecimal());
		x.div(n("0"));
		assertTrue(x.isSizeError());
		x.divRounded(n("3"));                       // 4.8666.. -> 4.9
		assertEquals(new BigDecimal("4.9"), x.toBigDecimal());
		x.div(n("-3"));                             // -1.6333.. cut to -1.6
		assertEquals("-001.6", x.toDisplayString());
		x.mulRounded(n("2.25")).pow(n("2"));       // -3.6 squared
		assertEquals(new BigDecimal("12.9"), x.toBigDecimal());
		assertEquals(new BigDecimal("2"), n("-7").mod(n("3")).toBigDecimal());
		assertEquals(new BigDecimal("-1"), n("-7").rem(n("3")).toBigDecimal());
		Binary s = view(0x32, new byte[2], 2, 0, 0), u = view(0x30, new byte[2], 2, 0, 0); // no PIC digits
		s.move(30000);
		u.move(65534);
		assertFalse(u.add(n("1")).isSizeError());
		assertTrue(u.add(n("1")).isSizeError());     // beyond the bytes
		assertTrue(s.add(n("10000")).isSizeError());
		assertEquals(30000, s.toInt());
		assertEquals(65535, u.toInt());
		Comp2 d = view(0x70, new byte[8], 8, 0, 0);
		d.move("1E300");
		assertTrue(d.mul(n("1E300")).isSizeError()); // beyond a double
		assertEquals(1E300, d.toDouble());
	}

	@Test
	void comparisons() {
		PackedDecimal p = view(0x52, new byte[3], 3, 2, 5);
		Binary b = view(0x32, new byte[4], 4, 0, 0);
		p.move("12.30");
		b.move(12);
		assertEquals(1, p.compare(b));
		assertEquals(-1, b.compare((Variable)p));
		Comp1MVS f = view(0x370, new byte[4], 4, 0, 0);
		f.move("0.1");
		assertEquals(0, f.compare(n("0.1")));       // both sides carry the field's precision
		Variable a = new Variable("AB");
		assertEquals(0, a.compare("AB  "));
		assertEquals(-1, a.compare(new Variable("AC")));
		assertEquals(1, a.compare("AA"));
	}

	@Test
	void indexSetUpDownAndWrap() {
		Index i = new Index(10, 1);
		i.setTo(9).setUp(1);
		assertEquals(10, i.toInt());
		Variable.boundsCheck = true;
		i.setUpCheck(1);                            // past max wraps to min
		assertEquals(1, i.toInt());
		i.setDownCheck(2);
		assertEquals(10, i.toInt());
		i.setTo(25);
		assertTrue(i.check());
		assertEquals(1, i.toInt());
		Index copy = new Index();
		copy.copy(i);
		assertEquals(1, copy.getMin());
		assertEquals(10, copy.getMax());
	}

	@Test
	void occursElementsAndOutOfRange() {
		Memory table = new Memory(10);
		Variable base = new Variable();
		base.declare(table, 0, 2, "entry", null, null, null, null, null, 0);
		VariableSubscript occurs = new VariableSubscript(base, new int[] {5}, new int[] {2});
		occurs.get(3).move("CD");
		occurs.gett(5).move("EF");
		assertSame(occurs.gett(5), occurs.gett(5));
		assertEquals("\0\0\0\0CD\0\0EF", text(table.data));
		Variable.boundsCheck = true;
		assertThrows(CobolException.class, () -> occurs.get(6));
		ArrayIndexOutOfBoundsVariable.setQuietMode(1);
		assertThrows(CobolException.class, () -> occurs.get(0));
		ArrayIndexOutOfBoundsVariable.setQuietMode(2);
		occurs.get(6).move("ZZ");                   // discarded
		assertEquals("\0\0\0\0CD\0\0EF", text(table.data));
	}

	@Test
	void exhibitToReplaceableStream() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Exhibit.setPrintStream(new PrintStream(bytes, true));
		Display due = view(0x10 | SIGNED, new byte[4], 4, 2, 4);
		due.setName("total_due");
		due.move("-12.5");
		Exhibit.exhibitNamed(due);
		Exhibit.exhibitChanged(due);
		Exhibit.exhibitChanged(due);                // unchanged: not shown again
		Exhibit.exhibitOutput(true);
		Exhibit.setPrintStream(System.out);
		assertEquals("TOTAL-DUE=-12.50 -12.50 " + System.lineSeparator(), bytes.toString());
	}

	@Test
	void xmlGenerateOfAGroup() {
		Memory m = new Memory(8);
		Variable amount = new DisplayP(), name = new Variable(), rec = new Variable();
		amount.dynamicType(0x10 | SIGNED, m.data, 5, 3, 1, 0, 3);
		amount.setName("amount");
		name.declare(m, 0, 5, "name", null, "A<B", null, null, amount, 0);
		rec.declare(m, 0, 8, "rec", null, null, null, name, null, 0);
		amount.move("-1.5");
		Variable out = new Variable(new byte[60]);
		int n = XmlGenerate.process(rec, out);
		assertEquals("<REC><NAME>A&lt;B</NAME><AMOUNT>-1.5</AMOUNT></REC>", out.toText().substring(0, n));
	}

	@Test
	void smartHeapPointerRoundTrip() {
		Memory m = new Memory(12);
		Variable item = new Variable(), linkage = new Variable();
		item.declare(m, 4, 3, "item", null, "XYZ", null, null, null, 0);
		DataPointer p = new DataPointer(), q = new DataPointer();
		p.declare(new Memory(8), 0, 4, "p", null, null, null, null, null, 0);
		q.declare(p.getMemory(), 4, 4, "q", null, null, null, null, null, 0);
		p.setPointer(item);
		q.setPointer(item);
		assertEquals(p.getPointer(), q.getPointer());
		linkage.declare(null, 0, 3, "linkage", null, null, null, null, null, 0);
		linkage.setAddress(p);
		assertEquals("XYZ", linkage.toText());
		linkage.move("abc");
		assertEquals("abc", item.toText());
		SmartHeap.free(p.getPointer());
		q.setPointerNull();
		assertNull(SmartHeap.memoryI(p.getPointer() & SmartHeap.MASK_INDIRECT));
		assertEquals(0, q.getPointer());
	}

	@Test
	void variableListKeyFromRecordBytes() {
		Memory rec = new Memory(10);
		Variable a = new Variable(), b = new Variable();
		a.declare(rec, 2, 2, "a", null, null, null, null, null, 0);
		b.declare(rec, 6, 3, "b", null, null, null, null, null, 0);
		VariableList key = new VariableList(new Variable[] {a, null, b});
		Variable k = key.createKeyFromBytes("0123456789".getBytes(StandardCharsets.ISO_8859_1), 0);
		assertEquals("23678", k.toText());
		assertEquals("\0\0\0\0\0\0\0\0\0\0", text(rec.data));
	}
}
