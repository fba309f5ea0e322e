/*
 * Tests Builtin: the output of its own main, running commands with SYSTEM, arithmetic whose
 * conditions raise only when enabled, storage-image conversions, string builtins under
 * STRINGRANGE, date conversions, and calls to ICallTarget programs. Condition.Enable is a global
 * switch, so each test that turns a condition on turns it off again in finally.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.BitSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welbenex.ecs.api.ICallTarget;
import com.welbenex.ecs.exec.Binary;
import com.welbenex.epli.runtime.Condition.CONDITION;

class BuiltinTest {

	@Test
	void mainRunsTheCommandAndTheBuiltins() {
		String out = ArrayTest.capture(() -> Builtin.main(new String[0]));
		for (String s : new String[] { "Builtin.SYSTEM(\"ls -ld . badfile\")=2\n", "DIVIDE(4.4, 2.0, 3, 2)=2.20\n",
				"#1 java.lang.String=hi\n#2 java.lang.Double=2.0\n", "=EIN RAETSEL GIBT ES NICHT.\nend of tests\n" })
			assertTrue(out.contains(s), out);
	}

	@Test
	void systemSplitsWordsWithoutAShell(@TempDir File dir) throws Exception {
		File f = new File(dir, "out");
		// SYSTEM splits the words itself, with single quotes grouping. $HOME stays literal, the
		// lone "2" stays an argument, and ">" followed by the path sends stdout to the file.
		assertEquals(0, Builtin.SYSTEM("echo 1 2 'a  b' $HOME 2 >" + f));
		assertEquals("1 2 a  b $HOME 2\n", Files.readString(f.toPath()));
	}

	@Test
	void arithmeticRaisesAsEnabled() {
		assertEquals(new BigDecimal("9"), Builtin.MAX(new BigDecimal("1"), new BigDecimal("9"), new BigDecimal("2")));
		assertEquals(new BigDecimal("2"), Builtin.MIN(new BigDecimal("5"), new BigDecimal("2"), new BigDecimal("3")));
		// With mixed types, MIN and MAX return the winning argument in its own type: BigInteger 3
		// here, and int 5 in the next two.
		assertEquals(BigInteger.valueOf(3), Builtin.MIN(5, BigInteger.valueOf(3)));
		assertEquals(5, Builtin.MAX(5, new BigDecimal("1")));
		assertEquals(5, Builtin.MIN(5, new BigDecimal("9")));
		// MOD(-7, 3) is 2, not the -1 that Java's % gives.
		assertEquals(2, Builtin.MOD(-7, 3));
		// 123.456 with 5 digits and 2 places becomes 123.45, cut off rather than rounded.
		assertEquals(new BigDecimal("123.45"), Builtin.PRECISION(new BigDecimal("123.456"), 5, 2));
		// 1.25 rounded to one place gives 1.3.
		assertEquals("1.3", Builtin.ROUND(new FixedBin("1.25", 5, 2), 1).toString());
		// EXP(1000) overflows to infinity while SIZE is off, and the same call raises SIZE once it
		// is enabled. A zero divisor in MOD raises ZERODIVIDE without any enabling.
		assertEquals(Double.POSITIVE_INFINITY, Builtin.EXP((Object) 1000.0));
		Condition e = assertThrows(Condition.class, () -> Builtin.MOD(7, 0));
		assertEquals(CONDITION.ZERODIVIDE, e.getCondition());
		Condition.Enable(CONDITION.SIZE, true);
		try {
			assertEquals(CONDITION.SIZE, assertThrows(Condition.class, () -> Builtin.EXP((Object) 1000.0)).getCondition());
		} finally {
			Condition.Enable(CONDITION.SIZE, false);
		}
	}

	@Test
	void storageImagesRoundTrip() {
		Pointer<Integer> pi = new Pointer<>(0);
		// STRING through an Integer pointer reads the characters' bytes back as the int. UNSPEC
		// gives the bits of the short's byte image, and HEX gives the int's four bytes as eight
		// hex digits.
		Builtin.STRING(pi, new String(EPLIConversion.toBytes(0x0180), EPLI.DefaultCharset()));
		assertEquals(0x0180, pi.ref());
		assertEquals(BitSet.valueOf(EPLIConversion.toBytes((short) 0x0180)), Builtin.UNSPEC((Object) (short) 0x0180));
		assertEquals("0000000A", Builtin.HEX(10, null));
		StorageTest.Rec r = new StorageTest.Rec();
		Pointer<Group> pg = new Pointer<>(new StorageTest.Rec());
		// STRING through a Group pointer fills a record from another record's byte image.
		// CURRENTSIZE equals the length of that image.
		Builtin.STRING(pg, new String(r.toBytes(), EPLI.DefaultCharset()));
		assertEquals(new BigDecimal("-12.34"), ((StorageTest.Rec) pg.ref()).amt);
		assertEquals(r.toBytes().length, Builtin.CURRENTSIZE(r));
	}

	@Test
	void stringBuiltinsAndStringRange() {
		assertEquals("BCD", Builtin.SUBSTR("ABCDEF", 2, 3));
		// Positions count from 1. INDEX starting at 2 finds the second "AB" at 4. VERIFY gives the
		// first character outside the set, 'A' at 3, and gives null when the start is past the
		// end.
		assertEquals(4, Builtin.INDEX("ABCABC", "AB", 2));
		assertEquals(3, Builtin.VERIFY("12A4", "0123456789", null));
		assertNull(Builtin.VERIFY("12", "0", 5));
		// Position 3 with length 2 runs past the end of "ABC". It yields an empty string while
		// STRINGRANGE is off and raises once it is on.
		assertEquals("", Builtin.SUBSTR("ABC", 3, 2));
		Condition.Enable(CONDITION.STRINGRANGE, true);
		try {
			assertThrows(Condition.class, () -> Builtin.SUBSTR("ABC", 3, 2));
			assertThrows(Condition.class, () -> Builtin.VERIFY("12", "0", 5));
		} finally {
			Condition.Enable(CONDITION.STRINGRANGE, false);
		}
	}

	@Test
	void datesRoundTrip() {
		// 15 October 1582 is day 1, and DAYSTODATE turns a day count back into the same leap-day
		// date. DATETIME gives 17 digits with the hour at positions 8 and 9.
		assertEquals(1, Builtin.DAYS("15821015", "YYYYMMDD", null));
		assertEquals("20240229", Builtin.DAYSTODATE(Builtin.DAYS("20240229", "YYYYMMDD", null), "YYYYMMDD", null));
		String now = Builtin.DATETIME(null);
		assertTrue(now.matches("\\d{17}"), now);
		assertEquals(Builtin.TIME().substring(0, 2), now.substring(8, 10));
	}

	/** A COBOL program: RETURNING twice its first argument plus the length of its second. */
	public static class Twice implements ICallTarget {
		/**
		 * Example: (21, "ab") gives 2×21+2 = 44, and ((short) 5, "xyz") gives 13. The caller
		 * converts the Binary result to the class it asks for.
		 */
		public Object call(boolean[] setup, Object[] args) {
			return new Binary(2 * ((Number) args[0]).longValue() + args[1].toString().length());
		}
	}

	@Test
	void callCobolReturnsItsValue() {
		assertEquals(44, Builtin.CALLCOBOLGIVING(Twice.class.getName(), null, Integer.class, 21, "ab"));
		assertEquals(new BigDecimal("13"), Builtin.CALLCOBOLGIVING(Twice.class.getName(), null, BigDecimal.class, (short) 5, "xyz"));
		// CALLCOBOL discards the result. An unknown program name raises ERROR with the name in the
		// message.
		Builtin.CALLCOBOL(Twice.class.getName(), null, 1L, Picture.valueOf("99", 7));
		Condition e = assertThrows(Condition.class, () -> Builtin.CALLCOBOL("NO-SUCH-PGM", null));
		assertEquals(CONDITION.ERROR, e.getCondition());
		assertTrue(e.getMessage().contains("NO-SUCH-PGM"), e.getMessage());
	}
}
