/*
 * Implements PL/I built-in functions as static methods: arithmetic, rounding and conversion over
 * the Java classes that hold PL/I values, string, date and time functions, pointers, process
 * control, and calls into COBOL programs. Most numeric functions ask EPLITYPES.typeof for an
 * argument's PL/I type, unwrap it to the matching Java class, compute, and build the result in the
 * type that case chooses. Input they cannot handle goes to Condition.RaiseCondition, usually
 * CONVERSION, and the function then returns null or the argument unchanged. Several members share
 * static state: the ONCHAR and ONSOURCE texts, the random generator, the COUNTER sequence, the
 * ADDR cache and the return code RC that PLIEXIT passes to System.exit. SYSTEM parses a command
 * line itself and runs it through ProcessBuilder, and CALLCOBOL and CALLCOBOLGIVING convert their
 * arguments with convert before handing them to a Context.
 */
package com.welbenex.epli.runtime;

import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.UnwindException;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.parameterList;
import com.welbenex.epli.runtime.Condition.CONDITION;
import com.welbenex.epli.runtime.Condition.MessagesAndCodes;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

/**
 * All members are static, so OnChar, OnSource, Rnd, Counter, AddrMap and RC each hold one value
 * for the whole JVM, and a change made by one caller is seen by the next.
 */
public class Builtin {

	/**
	 * Negates through the primitive so the result stays a Byte; a value that is already
	 * non-negative comes back as the same object. As with Math.abs, the most negative value has no
	 * positive counterpart: -128 negates to 128, and the cast wraps that back to -128.
	 */
	public static Byte ABS(Byte X) {

		byte ret = X;

		if(ret < 0)
			return (byte)(-ret);

		return X;
	}

	/**
	 * Same scheme as the Byte overload: -32768 negates to 32768, and the short cast wraps that
	 * back to -32768.
	 */
	public static Short ABS(Short X) {

		short ret = X;

		if(ret < 0)
			return (short)(-ret);

		return X;
	}

	/**
	 * The int negation is not cast, yet Integer.MIN_VALUE still negates to itself by
	 * two's-complement overflow; Long.MIN_VALUE behaves the same way in the next overload.
	 */
	public static Integer ABS(Integer X) {

		int ret = X;

		if(ret < 0)
			return -ret;

		return X;
	}

	public static Long ABS(Long X) {

		long ret = X;

		if(ret < 0)
			return -ret;

		return X;
	}

	/**
	 * Only values strictly below zero are negated, so -0.0f and NaN fail the test and come back
	 * unchanged; the Double overload behaves alike.
	 */
	public static Float ABS(Float X) {

		float ret = X;

		if(ret < 0.0)
			return -ret;

		return X;
	}

	public static Double ABS(Double X) {

		double ret = X;

		if(ret < 0.0)
			return -ret;

		return X;
	}

	/**
	 * The sign test reads doubleValue(), so a value wider than double precision is judged by its
	 * rounded double; the FixedBin, Complex and Picture overloads all decide this way and replace
	 * a negative X with X.negate().
	 */
	public static FixedBin ABS(FixedBin X) {

		if(X.doubleValue() < 0.0)
			X = X.negate();

		return X;
	}

	/**
	 * BigDecimal.abs keeps the scale, so ABS(-1.50) is 1.50.
	 */
	public static BigDecimal ABS(BigDecimal X) {

		return X.abs();
	}

	public static BigInteger ABS(BigInteger X) {

		return X.abs();
	}

	public static Complex ABS(Complex X) {

		if(X.doubleValue() < 0.0)
			X = X.negate();

		return X;
	}

	public static Picture ABS(Picture X) {

		if(X.doubleValue() < 0.0)
			X = X.negate();

		return X;
	}

	/**
	 * Integer-valued types come back unchanged because they have no fraction to raise. Floating
	 * and decimal types go through Math.ceil on a double and are rebuilt in their own type, so
	 * CEIL(-2.5f) gives -2.0f.
	 */
	public static Object CEIL(Object X) {

		switch(EPLITYPES.typeof(X)) {

		case FIXEDBIN63:
		case FIXEDBIN31:
		case FIXEDBIN15:
		case FIXEDBIN07:
		case FIXEDBINn:
			return X;

		case FLOATBIN32:
			return (float)Math.ceil(((Float) X).floatValue());

		case FLOATBIN64:
			return Math.ceil((Double) X);

		case FIXEDDEC:
			// The BigDecimal passes through doubleValue(), so digits beyond double precision are
			// lost; new BigDecimal(double) then holds the ceiling exactly, e.g. 3 for an input of
			// 2.1.
			return new BigDecimal(Math.ceil(((BigDecimal) X).doubleValue()));

		case FIXEDBINpq:
			return FixedBin.valueOf(Math.ceil(((FixedBin) X).doubleValue()));

		case COMPLEX:
			return Complex.valueOf(Math.ceil(((Complex) X).doubleValue()));

		case PICTURE:
			// The picture string of X is reused, so the result keeps X's editing pattern.
			return Picture.valueOf(((Picture) X).getPicture(), Math.ceil(((Picture) X).doubleValue()));
		}

		// Reached for every type without a case above, such as CHAR, FLOATDEC or POINTER; if
		// RaiseCondition returns, CEIL yields null.
		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
		return null;
	}

	/**
	 * The divisor Y, whether numeric or a character string parsed with Long.parseLong, is first
	 * truncated to a long, so MOD(7, 2.9) divides by 2. X is likewise truncated to a long, reduced
	 * with modulus, and the result rebuilt in X's own type.
	 */
	public static Object MOD(Object X, Object Y) {

		long div = 0;

		// The loop matters only for POINTER: that case replaces Y with the referenced value and
		// leaves the switch with a plain break, so the next pass classifies the target. Every
		// other case leaves the loop through break lbl or returns.
		lbl: for(;;) {

			switch(EPLITYPES.typeof(Y)) {

			case FIXEDBIN63:
				div = (Long) Y;
				break lbl;

			case FIXEDBIN31:
				div = (Integer) Y;
				break lbl;

			case FIXEDBIN15:
				div = (Short) Y;
				break lbl;

			case FIXEDBIN07:
				div = (Byte) Y;
				break lbl;

			case FIXEDBINn:
				div = ((BigInteger) Y).longValue();
				break lbl;

			case FLOATBIN32:
				div = ((Float) Y).longValue();
				break lbl;

			case FLOATBIN64:
				div = ((Double) Y).longValue();
				break lbl;

			case FIXEDDEC:
				div = ((BigDecimal) Y).longValue();
				break lbl;

			case FIXEDBINpq:
				div = ((FixedBin) Y).longValue();
				break lbl;

			case COMPLEX:
				div = ((Complex) Y).longValue();
				break lbl;

			case PICTURE:
				div = ((Picture) Y).longValue();
				break lbl;

			// A string that is not an integer literal, such as 2.5, makes Long.parseLong throw
			// NumberFormatException, which this method does not catch.
			case CHAR:
				div = Long.parseLong((String) Y);
				break lbl;

			case CHARVAR:
				div = Long.parseLong((String) Y);
				break lbl;

			case FLOATDEC:
				div = ((BigDecimal) Y).longValue();
				break lbl;

			case POINTER:
				Y = ((Pointer<?>) Y).ref();
				break;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
				return null;
			}
		}

		// Zero is checked after truncation, so a divisor such as 0.5 counts as zero here.
		EPLIConversion.CheckZeroDivide(div);

		Object ret;

		// The result type follows X, not Y: MOD(7L, 2) gives a Long and MOD((short)7, 2L) gives a
		// Short.
		switch(EPLITYPES.typeof(X)) {

		case FIXEDBIN63:
			ret = modulus((Long) X, div);
			break;

		case FIXEDBIN31:
			ret = (int) modulus((Integer) X, div);
			break;

		case FIXEDBIN15:
			ret = (short) modulus((Short) X, div);
			break;

		case FIXEDBIN07:
			ret = (byte) modulus((Byte) X, div);
			break;

		case FIXEDBINn:
			ret = BigInteger.valueOf(modulus(((BigInteger) X).longValue(), div));
			break;

		case FLOATBIN32:
			ret = (float) modulus(((Float) X).longValue(), div);
			break;

		case FLOATBIN64:
			ret = (double) modulus(((Double) X).longValue(), div);
			break;

		case FIXEDDEC:
			ret = BigDecimal.valueOf(modulus(((BigDecimal) X).longValue(), div));
			break;

		case FIXEDBINpq:
			ret = FixedBin.valueOf(modulus(((FixedBin) X).longValue(), div));
			break;

		case COMPLEX:
			ret = Complex.valueOf(modulus(((Complex) X).longValue(), div));
			break;

		case PICTURE:
			ret = Picture.valueOf(null, modulus(((Picture) X).longValue(), div));
			break;

		default:
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
			return null;
		}

		return ret;
	}

	/**
	 * Remainder of x by div, moved into the non-negative range below |div|.
	 */
	private static long modulus(long x, long div) {
		// Java's % takes the sign of x, so a negative r is moved by |div|: x = -7 with div = 3
		// gives r = -1 and -1 + 3 = 2; x = -7 with div = -3 gives r = -1 and -1 - (-3) = 2.
		long r = x % div;
		return r < 0 ? (div < 0 ? r - div : r + div) : r;
	}

	/**
	 * Handles the divisor as MOD does, including the POINTER loop and truncation of both operands
	 * to long, but the remainder keeps the sign of X, as Java's % does: REM(-7, 3) is -1 where MOD
	 * gives 2.
	 */
	public static Object REM(Object X, Object Y) {

		long div = 0;

		lbl: for(;;) {

			switch(EPLITYPES.typeof(Y)) {

			case FIXEDBIN63:
				div = ((Long) Y);
				break lbl;

			case FIXEDBIN31:
				div = (long) ((Integer) Y);
				break lbl;

			case FIXEDBIN15:
				div = (long) ((Short) Y);
				break lbl;

			case FIXEDBIN07:
				div = (long) ((Byte) Y);
				break lbl;

			case FIXEDBINn:
				div = ((BigInteger) Y).longValue();
				break lbl;

			case FLOATBIN32:
				div = ((Float) Y).longValue();
				break lbl;

			case FLOATBIN64:
				div = ((Double) Y).longValue();
				break lbl;

			case FIXEDDEC:
				div = ((BigDecimal) Y).longValue();
				break lbl;

			case FIXEDBINpq:
				div = ((FixedBin) Y).longValue();
				break lbl;

			case COMPLEX:
				div = ((Complex) Y).longValue();
				break lbl;

			case PICTURE:
				div = ((Picture) Y).longValue();
				break lbl;

			case CHAR:
				div = Long.parseLong((String) Y);
				break lbl;

			case CHARVAR:
				div = Long.parseLong((String) Y);
				break lbl;

			case FLOATDEC:
				div = ((BigDecimal) Y).longValue();
				break lbl;

			case POINTER:
				Y = ((Pointer<?>) Y).ref();
				break;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
				return null;
			}
		}

		EPLIConversion.CheckZeroDivide(div);

		Object ret;

		switch(EPLITYPES.typeof(X)) {

		case FIXEDBIN63:
			ret = (Long) X % div;
			break;

		// The long remainder is narrowed back to X's width, so the result keeps X's Java class.
		case FIXEDBIN31:
			ret = (int) ((Integer) X % div);
			break;

		case FIXEDBIN15:
			ret = (short) (int) ((Short) X % div);
			break;

		case FIXEDBIN07:
			ret = (byte) (int) ((Byte) X % div);
			break;

		case FIXEDBINn:
			ret = BigInteger.valueOf((((BigInteger) X).longValue() % div));
			break;

		case FLOATBIN32:
			ret = (float) (((Float) X).longValue() % div);
			break;

		case FLOATBIN64:
			ret = (double) (((Double) X).longValue() % div);
			break;

		case FIXEDDEC:
			ret = BigDecimal.valueOf((((BigDecimal) X).longValue() % div));
			break;

		case FIXEDBINpq:
			ret = FixedBin.valueOf((((FixedBin) X).longValue() % div));
			break;

		case COMPLEX:
			ret = Complex.valueOf((((Complex) X).longValue() % div));
			break;

		case PICTURE:
			ret = Picture.valueOf(null, (((Picture) X).longValue() % div));
			break;

		default:
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
			return null;
		}

		return ret;
	}

	/**
	 * Mirror of CEIL using Math.floor: integer types are returned as given and FLOOR(-2.5f) gives
	 * -3.0f; FIXEDDEC again passes through a double.
	 */
	public static Object FLOOR(Object X) {

		switch(EPLITYPES.typeof(X)) {

		case FIXEDBIN63:
		case FIXEDBIN31:
		case FIXEDBIN15:
		case FIXEDBIN07:
		case FIXEDBINn:
			return X;

		case FLOATBIN32:
			return (float)Math.floor(((Float) X).floatValue());

		case FLOATBIN64:
			return Math.floor((Double) X);

		case FIXEDDEC:
			return new BigDecimal(Math.floor(((BigDecimal) X).doubleValue()));

		case FIXEDBINpq:
			return FixedBin.valueOf(Math.floor(((FixedBin) X).doubleValue()));

		case COMPLEX:
			return Complex.valueOf(Math.floor(((Complex) X).doubleValue()));

		case PICTURE:
			return Picture.valueOf(((Picture) X).getPicture(), Math.floor(((Picture) X).doubleValue()));
		}

		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
		return null;
	}

	/**
	 * R fixes the type of the result and seeds the accumulator for its own class. Each X[k] is
	 * compared with the accumulator matching X[k]'s Java class, and at the end only the
	 * accumulator for R's class is written back. With R = 3 and X = {7, 5}, all Integers, i goes
	 * 3, 7, 7 and MAX returns 7.
	 */
	public static Object MAX(Object R, Object... X) {

		int 			P=0,Q=0;
		int 			i=0;
		double 			d=0.0;
		short			s=0;
		long			l=0;
		byte			b=0;
		float			f=0.0f;

		// Boxed classes are tested instead of EPLITYPES.typeof, so only these nine classes are
		// accepted for R; a BigDecimal R keeps its value and is updated directly in the loop.
		if(R instanceof Integer) 		// FIXEDBIN31
			i = EPLIConversion.intValue(R);
		else if(R instanceof Double)	// FLOATBIN64
			d = EPLIConversion.doubleValue(R);
		else if(R instanceof BigDecimal)
			;
		else if(R instanceof Long)		// FIXEDBIN63
			l = EPLIConversion.longValue(R);
		else if(R instanceof Short)		// FIXEDBIN15
			s = EPLIConversion.shortValue(R);
		else if(R instanceof Byte)		// FIXEDBIN07
			b = EPLIConversion.byteValue(R);
		else if(R instanceof Float)		// FLOATBIN32
			f = EPLIConversion.floatValue(R);
		else if(R instanceof BigInteger)
			R = EPLIConversion.toBigInteger(R);
		else if(R instanceof FixedBin)
		{
			// P and Q record R's digits and scale; they stay 0 unless R is a FixedBin, and they
			// are passed to toBigDecimal for BigDecimal elements.
			P = ((FixedBin)R).digits();
			Q = ((FixedBin)R).scale();
			R = EPLIConversion.toFixedBin(R);
		}
		else
		{
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, R.getClass().getName());
			return R;
		}

		for(int k=0 ; k<X.length ; k++) {

			if(X[k] instanceof Integer)
			{
				int j = EPLIConversion.intValue(X[k]);
				if(j > i)
					i = j;
			}
			else if(X[k] instanceof Double)
			{
				double e = (double)X[k];
				if(e > d)
					d = e;
			}
			else if(X[k] instanceof BigDecimal) {
				// A BigDecimal element is converted with P and Q taken from a FixedBin R, and R
				// changes only when it is itself a BigDecimal; BigDecimal.max returns the larger
				// by value.
				BigDecimal S = EPLIConversion.toBigDecimal(X[k], P, Q);
				if(R instanceof BigDecimal)
					R = S.max((BigDecimal) R);
			}
			else if(X[k] instanceof Long) {
				long m = EPLIConversion.longValue(X[k]);
				if(m > l)
					l = m;
			}
			else if(X[k] instanceof Short) {
				short t = EPLIConversion.shortValue(X[k]);
				if(t > s)
					s = t;
			}
			else if(X[k] instanceof Byte) {
				byte c = EPLIConversion.byteValue(X[k]);
				if(c > b)
					b = c;
			}
			else if(X[k] instanceof Float) {
				float g = EPLIConversion.floatValue(X[k]);
				if(g > f)
					f = g;
			}
			else if(X[k] instanceof BigInteger) {
				BigInteger S = EPLIConversion.toBigInteger(X[k]);
				// When R is not a BigInteger the element replaces R outright, and from then on R's
				// class is BigInteger.
				R = R instanceof BigInteger ? S.max((BigInteger) R) : S;
			}
			else if(X[k] instanceof FixedBin) {
				FixedBin S = EPLIConversion.toFixedBin(X[k]);
				if(S.compareTo((FixedBin)R) > 0)
					R = S;
			}
			else {
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, X[k].getClass().getName());
				return R;
			}
		}

		// Write-back: the accumulator for R's class replaces R; BigDecimal, BigInteger and
		// FixedBin were updated in the loop itself and need nothing more.
		if(R instanceof Integer) 		// FIXEDBIN31
			R = i;
		else if(R instanceof Double)	// FLOATBIN64
			R = d;
		else if(R instanceof BigDecimal)
			;
		else if(R instanceof Long)		// FIXEDBIN63
			R = l;
		else if(R instanceof Short)		// FIXEDBIN15
			R = s;
		else if(R instanceof Byte)		// FIXEDBIN07
			R = b;
		else if(R instanceof Float)		// FLOATBIN32
			R = f;
		else if(R instanceof BigInteger)
			;
		else if(R instanceof FixedBin)
			;						// it's already been converted to FixedBinPQ value
		else
		{
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, R.getClass().getName());
		}

		return R;
	}

	/**
	 * Same scheme as MAX with the comparisons reversed, so MIN(3, 1, 7) with all Integers returns
	 * 1; again only R's own class starts its accumulator from R.
	 */
	public static Object MIN(Object R, Object... X) {

		int 			P=0,Q=0;
		int 			i=0;
		double 			d=0.0;
		short			s=0;
		long			l=0;
		byte			b=0;
		float			f=0.0f;

		if(R instanceof Integer) 		// FIXEDBIN31
			i = EPLIConversion.intValue(R);
		else if(R instanceof Double)	// FLOATBIN64
			d = EPLIConversion.doubleValue(R);
		else if(R instanceof BigDecimal)
			;
		else if(R instanceof Long)		// FIXEDBIN63
			l = EPLIConversion.longValue(R);
		else if(R instanceof Short)		// FIXEDBIN15
			s = EPLIConversion.shortValue(R);
		else if(R instanceof Byte)		// FIXEDBIN07
			b = EPLIConversion.byteValue(R);
		else if(R instanceof Float)		// FLOATBIN32
			f = EPLIConversion.floatValue(R);
		else if(R instanceof BigInteger)
			R = EPLIConversion.toBigInteger(R);
		else if(R instanceof FixedBin)
		{
			P = ((FixedBin)R).digits();
			Q = ((FixedBin)R).scale();
			FixedBin S = EPLIConversion.toFixedBin(R);
			if(S.compareTo((FixedBin)R) > 0)
				R = S;
		}
		else
		{
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, R.getClass().getName());
			return R;
		}

		for(int k=0 ; k<X.length ; k++) {

			if(X[k] instanceof Integer)
			{
				int j = EPLIConversion.intValue(X[k]);
				if(j < i)
					i = j;
			}
			else if(X[k] instanceof Double)
			{
				double e = (double)X[k];
				if(e < d)
					d = e;
			}
			else if(X[k] instanceof BigDecimal) {
				BigDecimal S = EPLIConversion.toBigDecimal(X[k], P, Q);
				if(R instanceof BigDecimal)
					R = S.min((BigDecimal) R);
			}
			else if(X[k] instanceof Long) {
				long m = EPLIConversion.longValue(X[k]);
				if(m < l)
					l = m;
			}
			else if(X[k] instanceof Short) {
				short t = EPLIConversion.shortValue(X[k]);
				if(t < s)
					s = t;
			}
			else if(X[k] instanceof Byte) {
				byte c = EPLIConversion.byteValue(X[k]);
				if(c < b)
					b = c;
			}
			else if(X[k] instanceof Float) {
				float g = EPLIConversion.floatValue(X[k]);
				if(g < f)
					f = g;
			}
			else if(X[k] instanceof BigInteger) {
				BigInteger S = EPLIConversion.toBigInteger(X[k]);
				R = R instanceof BigInteger ? S.min((BigInteger) R) : S;
			}
			else if(X[k] instanceof FixedBin) {
				FixedBin S = EPLIConversion.toFixedBin(X[k]);
				if(S.compareTo((FixedBin)R) < 0)
					R = X[k];
			}
			else {
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, X[k].getClass().getName());
				return R;
			}
		}

		if(R instanceof Integer) 		// FIXEDBIN31
			R = i;
		else if(R instanceof Double)	// FLOATBIN64
			R = d;
		else if(R instanceof BigDecimal)
			;
		else if(R instanceof Long)		// FIXEDBIN63
			R = l;
		else if(R instanceof Short)		// FIXEDBIN15
			R = s;
		else if(R instanceof Byte)		// FIXEDBIN07
			R = b;
		else if(R instanceof Float)		// FLOATBIN32
			R = f;
		else if(R instanceof BigInteger)
			;
		else if(R instanceof FixedBin)
			;
		else
		{
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, R.getClass().getName());
		}

		return R;
	}

	/**
	 * Fixed-point addition at precision P and scale Q. Each operand becomes a BigDecimal, the sum
	 * is taken under a P-digit MathContext and set to scale Q, and both steps round with
	 * EPLI.RoundingTruncation. For 1.5 (Double) plus 2 (Integer) with P = 5 and Q = 1, x = 1.5, y
	 * = 2.0 and the result is 3.5.
	 */
	public static BigDecimal ADD(Object X, Object Y, int P, int Q) {

		try {

			// MathContext rejects a negative P with IllegalArgumentException, which the catch at
			// the end turns into CONVERSION and a null result.
			MathContext mc = new MathContext(P, EPLI.RoundingTruncation);
			BigDecimal x, y;

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				// Non-decimal operands go through doubleValue(), so a long beyond 2^53 is rounded
				// before P and Q apply; new BigDecimal(double, mc) keeps at most P significant
				// digits.
				x = new BigDecimal(((Long) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				x = new BigDecimal(((Integer) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				x = new BigDecimal(((Short) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				x = new BigDecimal(((Byte) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				x = new BigDecimal(((BigInteger) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				x = new BigDecimal(((Float) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				x = new BigDecimal(((Double) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			// A FIXEDDEC operand keeps its own precision and scale here; only the final
			// setScale(Q) brings it to the requested scale.
			case FIXEDDEC:
				x = (BigDecimal) X;
				break;

			case FIXEDBINpq:
				x = new BigDecimal(((FixedBin) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				x = new BigDecimal(((Complex) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				x = new BigDecimal(((Picture) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			// The first 64-bit word of the BitSet is taken as the value; an empty BitSet has no
			// words, so toLongArray()[0] throws and the catch raises CONVERSION.
			case BITn:
			case BITVAR:
				x = new BigDecimal(((BitSet) X).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			// A single bit is not accepted: CONVERSION is raised for either value and, if
			// RaiseCondition returns, ADD returns null.
			case BIT1:
				if((Boolean) X) {
					x = new BigDecimal(1);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				} else {
					x = new BigDecimal(0);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				return null;
			}

			switch(EPLITYPES.typeof(Y)) {

			case FIXEDBIN63:
				y = new BigDecimal(((Long) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				y = new BigDecimal(((Integer) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				y = new BigDecimal(((Short) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				y = new BigDecimal(((Byte) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				y = new BigDecimal(((BigInteger) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				y = new BigDecimal(((Float) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				y = new BigDecimal(((Double) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				y = (BigDecimal) Y;
				break;

			case FIXEDBINpq:
				y = new BigDecimal(((FixedBin) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				y = new BigDecimal(((Complex) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				y = new BigDecimal(((Picture) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				y = new BigDecimal(((BitSet) Y).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) Y) {
					y = new BigDecimal(1, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				} else {
					y = new BigDecimal(0, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				return null;
			}

			// Adding under mc can round a sum wider than P digits before the scale is set, so both
			// P and Q bound the result.
			BigDecimal result = x.add(y, mc).setScale(Q, EPLI.RoundingTruncation);
			return result;
		}
		catch(Exception e)
		{
			// Any exception, whether from the conversions or the arithmetic, is reported as
			// CONVERSION naming X's class, even when Y caused it.
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
			return null;
		}
	}

	/**
	 * Converts X and Y as ADD does, then takes x - y under the P-digit context and sets scale Q;
	 * SUBTRACT(5, 1.25, 5, 2) gives 3.75.
	 */
	public static Object SUBTRACT(Object X, Object Y, int P, int Q) {

		try {

			MathContext mc = new MathContext(P, EPLI.RoundingTruncation);
			BigDecimal x, y;

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = new BigDecimal(((Long) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				x = new BigDecimal(((Integer) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				x = new BigDecimal(((Short) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				x = new BigDecimal(((Byte) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				x = new BigDecimal(((BigInteger) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				x = new BigDecimal(((Float) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				x = new BigDecimal(((Double) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				x = (BigDecimal) X;
				break;

			case FIXEDBINpq:
				x = new BigDecimal(((FixedBin) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				x = new BigDecimal(((Complex) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				x = new BigDecimal(((Picture) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				x = new BigDecimal(((BitSet) X).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) X) {
					x = new BigDecimal(1);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				} else {
					x = new BigDecimal(0);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				return null;
			}

			switch(EPLITYPES.typeof(Y)) {

			case FIXEDBIN63:
				y = new BigDecimal(((Long) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				y = new BigDecimal(((Integer) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				y = new BigDecimal(((Short) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				y = new BigDecimal(((Byte) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				y = new BigDecimal(((BigInteger) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				y = new BigDecimal(((Float) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				y = new BigDecimal(((Double) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				y = (BigDecimal) Y;
				break;

			case FIXEDBINpq:
				y = new BigDecimal(((FixedBin) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				y = new BigDecimal(((Complex) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				y = new BigDecimal(((Picture) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				y = new BigDecimal(((BitSet) Y).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) Y) {
					y = new BigDecimal(1, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				} else {
					y = new BigDecimal(0, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				return null;
			}

			BigDecimal result = x.subtract(y, mc).setScale(Q, EPLI.RoundingTruncation);
			return result;
		}
		catch(Exception e)
		{
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
			return null;
		}
	}

	/**
	 * Converts X and Y as ADD does, then takes the product under the P-digit context and sets
	 * scale Q; MULTIPLY(1.5, 4, 5, 1) gives 6.0.
	 */
	public static Object MULTIPLY(Object X, Object Y, int P, int Q) {

		try {

			MathContext mc = new MathContext(P, EPLI.RoundingTruncation);
			BigDecimal x, y;

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = new BigDecimal(((Long) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				x = new BigDecimal(((Integer) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				x = new BigDecimal(((Short) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				x = new BigDecimal(((Byte) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				x = new BigDecimal(((BigInteger) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				x = new BigDecimal(((Float) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				x = new BigDecimal(((Double) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				x = (BigDecimal) X;
				break;

			case FIXEDBINpq:
				x = new BigDecimal(((FixedBin) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				x = new BigDecimal(((Complex) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				x = new BigDecimal(((Picture) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				x = new BigDecimal(((BitSet) X).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) X) {
					x = new BigDecimal(1);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				} else {
					x = new BigDecimal(0);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				return null;
			}

			switch(EPLITYPES.typeof(Y)) {

			case FIXEDBIN63:
				y = new BigDecimal(((Long) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				y = new BigDecimal(((Integer) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				y = new BigDecimal(((Short) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				y = new BigDecimal(((Byte) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				y = new BigDecimal(((BigInteger) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				y = new BigDecimal(((Float) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				y = new BigDecimal(((Double) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				y = (BigDecimal) Y;
				break;

			case FIXEDBINpq:
				y = new BigDecimal(((FixedBin) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				y = new BigDecimal(((Complex) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				y = new BigDecimal(((Picture) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				y = new BigDecimal(((BitSet) Y).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) Y) {
					y = new BigDecimal(1, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				} else {
					y = new BigDecimal(0, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				return null;
			}

			BigDecimal result = x.multiply(y, mc).setScale(Q, EPLI.RoundingTruncation);
			return result;
		}
		catch(Exception e)
		{
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
			return null;
		}
	}

	/**
	 * Converts X and Y as ADD does, but computes the quotient directly to scale Q without the
	 * P-digit context, so P limits only the operand conversions; DIVIDE(9, 4, 5, 2) gives 2.25.
	 */
	public static Object DIVIDE(Object X, Object Y, int P, int Q) {

		try {

			MathContext mc = new MathContext(P, EPLI.RoundingTruncation);
			BigDecimal x, y;

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = new BigDecimal(((Long) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				x = new BigDecimal(((Integer) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				x = new BigDecimal(((Short) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				x = new BigDecimal(((Byte) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				x = new BigDecimal(((BigInteger) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				x = new BigDecimal(((Float) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				x = new BigDecimal(((Double) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				x = (BigDecimal) X;
				break;

			case FIXEDBINpq:
				x = new BigDecimal(((FixedBin) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				x = new BigDecimal(((Complex) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				x = new BigDecimal(((Picture) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				x = new BigDecimal(((BitSet) X).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) X) {
					x = new BigDecimal(1);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				} else {
					x = new BigDecimal(0);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
				return null;
			}

			switch(EPLITYPES.typeof(Y)) {

			case FIXEDBIN63:
				y = new BigDecimal(((Long) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN31:
				y = new BigDecimal(((Integer) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN15:
				y = new BigDecimal(((Short) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBIN07:
				y = new BigDecimal(((Byte) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDBINn:
				y = new BigDecimal(((BigInteger) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN32:
				y = new BigDecimal(((Float) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FLOATBIN64:
				y = new BigDecimal(((Double) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case FIXEDDEC:
				y = (BigDecimal) Y;
				break;

			case FIXEDBINpq:
				y = new BigDecimal(((FixedBin) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case COMPLEX:
				y = new BigDecimal(((Complex) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case PICTURE:
				y = new BigDecimal(((Picture) Y).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BITn:
			case BITVAR:
				y = new BigDecimal(((BitSet) Y).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				break;

			case BIT1:
				if((Boolean) Y) {
					y = new BigDecimal(1, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				} else {
					y = new BigDecimal(0, mc).setScale(Q, EPLI.RoundingTruncation);
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				}

				return null;

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) Y).getClass().getName());
				return null;
			}

			// divide(y, Q, mode) yields exactly Q fraction digits, so a quotient such as 1/3 is
			// rounded to Q digits with EPLI.RoundingTruncation.
			BigDecimal result = x.divide(y, Q, EPLI.RoundingTruncation);
			return result;
		}
		catch(ArithmeticException e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.ARITHMETIC, (Condition) null, e.getMessage());
			return null;
		}
	}

	/**
	 * Exponential of X computed in double with Math.exp, then narrowed to X's own type, each
	 * result passing through EPLIConversion.CheckSize first. Integer types drop the fraction by
	 * the cast, so an Integer result of 7.389... is stored as 7.
	 */
	public static Object EXP(Object X) {

		double x = 0.0;

		// Every case either returns or leaves with break lbl, so the body runs once; the loop only
		// gives the cases a label to break out of.
		lbl: for(;;) {

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = ((Long) X).doubleValue();
				X = (long) EPLIConversion.CheckSize(Math.exp(x));
				return X;

			case FIXEDBIN31:
				x = ((Integer) X).doubleValue();
				X = (int) EPLIConversion.CheckSize(Math.exp(x));
				return X;

			case FIXEDBIN15:
				x = ((Short) X).doubleValue();
				X = (short) (int) EPLIConversion.CheckSize(Math.exp(x));
				return X;

			case FIXEDBIN07:
				x = (double) ((Byte) X).doubleValue();
				X = (byte) (int) EPLIConversion.CheckSize(Math.exp(x));
				return X;

			case FIXEDBINn:
				x = ((BigInteger) X).doubleValue();
				X = BigInteger.valueOf((long) EPLIConversion.CheckSize(Math.exp(x)));
				return X;

			case FLOATBIN32:
				x = ((Float) X).doubleValue();
				X = (float) EPLIConversion.CheckSize(Math.exp(x));
				return X;

			case FLOATBIN64:
				x = ((Double) X).doubleValue();
				X = EPLIConversion.CheckSize(Math.exp(x));
				return X;

			case FIXEDDEC:
				x = ((BigDecimal) X).doubleValue();
				X = new BigDecimal(EPLIConversion.CheckSize(Math.exp(x)));
				return X;

			case FIXEDBINpq:
				x = ((FixedBin) X).doubleValue();
				// X is read for precision and scale before the assignment replaces it, so the
				// result keeps the FixedBin shape of the input.
				X = FixedBin.valueOf(EPLIConversion.CheckSize(Math.exp(x)), ((FixedBin) X).precision(), ((FixedBin) X).scale());
				return X;

			case COMPLEX:
				x = ((Complex) X).doubleValue();
				// The result is a Complex with imaginary part 0.0, built from X's doubleValue()
				// alone.
				X = Complex.valueOf(EPLIConversion.CheckSize(Math.exp(x)), 0.0);
				return X;

			case PICTURE:
				x = ((Picture) X).doubleValue();
				X = Picture.valueOf(((Picture) X).getPicture(), EPLIConversion.CheckSize(Math.exp(x)));
				return X;

			case BITn:
			case BITVAR:
				// The first 64-bit word of the BitSet is the argument, and the truncated result is
				// stored back as a one-word BitSet.
				x = (double) ((BitSet) X).toLongArray()[0];
				X = BitSet.valueOf(new long[] {(long) EPLIConversion.CheckSize(Math.exp(x))});
				return X;

			case BIT1:
				if((Boolean) X) {
					x = 1.0;
					X = BitSet.valueOf(new long[] {(long) EPLIConversion.CheckSize(Math.exp(x))});
				} else {
					x = 0.0;
					X = BitSet.valueOf(new long[] {(long) EPLIConversion.CheckSize(Math.exp(x))});
				}

				break lbl;

			default:
				break lbl;
			}
		}

		// Types without a returning case end here; if RaiseCondition returns, EXP yields null.
		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
		return null;
	}

	/**
	 * Computes EXP(X) in the argument's own type, then applies EPLIConversion.Precision with P and
	 * Q.
	 */
	public static Object EXP(Object X, int P, int Q) {
		return EPLIConversion.Precision(EXP(X), P, Q);
	}

	/**
	 * Natural logarithm with the same per-type scheme as EXP; for an Integer, LOG(10) is (int)
	 * 2.302... = 2. Math.log gives -Infinity for zero and NaN for a negative argument, and those
	 * values reach CheckSize.
	 */
	public static Object LOG(Object X) {
		double x = 0.0;

		lbl: for(;;) {

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = ((Long) X).doubleValue();
				X = (long) EPLIConversion.CheckSize(Math.log(x));
				return X;

			case FIXEDBIN31:
				x = (double) ((Integer) X).doubleValue();
				X = (int) EPLIConversion.CheckSize(Math.log(x));
				return X;

			case FIXEDBIN15:
				x = ((Short) X).doubleValue();
				X = (short) (int) EPLIConversion.CheckSize(Math.log(x));
				return X;

			case FIXEDBIN07:
				x = (double) ((Byte) X).doubleValue();
				X = (byte) (int) EPLIConversion.CheckSize(Math.log(x));
				return X;

			case FIXEDBINn:
				x = ((BigInteger) X).doubleValue();
				X = BigInteger.valueOf((long) EPLIConversion.CheckSize(Math.log(x)));
				return X;

			case FLOATBIN32:
				x = ((Float)X).doubleValue();
				X = (float) EPLIConversion.CheckSize(Math.log(x));
				return X;

			case FLOATBIN64:
				x = ((Double) X).doubleValue();
				X = (double) EPLIConversion.CheckSize(Math.log(x));
				return X;

			case FIXEDDEC:
				x = ((BigDecimal) X).doubleValue();
				// Unlike EXP, FIXEDDEC keeps X's own precision and scale: for X = 10.00 (precision
				// 4, scale 2), a logarithm of 2.302... is cut to four digits and then to scale 2,
				// giving 2.30.
				X = new BigDecimal(EPLIConversion.CheckSize(Math.log(x)), new MathContext(((BigDecimal) X).precision(), EPLI.RoundingTruncation)).setScale(((BigDecimal) X).scale(), EPLI.RoundingTruncation);
				return X;

			case FIXEDBINpq:
				x = ((FixedBin) X).doubleValue();
				X = FixedBin.valueOf(EPLIConversion.CheckSize(Math.log(x)), ((FixedBin) X).precision(), ((FixedBin) X).scale());
				return X;

			case COMPLEX:
				x = ((Complex) X).doubleValue();
				X = Complex.valueOf(EPLIConversion.CheckSize(Math.log(x)), 0.0);
				return X;

			case PICTURE:
				x = ((Picture) X).doubleValue();
				X = Picture.valueOf(((Picture) X).getPicture(), EPLIConversion.CheckSize(Math.log(x)));
				return X;

			case BITn:
			case BITVAR:
				x = (double) ((BitSet) X).toLongArray()[0];
				X = BitSet.valueOf(new long[] {(long) EPLIConversion.CheckSize(Math.log(x))});
				return X;

			case BIT1:
				if((Boolean) X) {
					x = 1.0;
					X = BitSet.valueOf(new long[] {(long) EPLIConversion.CheckSize(Math.log(x))});
				} else {
					x = 0.0;
					X = BitSet.valueOf(new long[] {(long) EPLIConversion.CheckSize(Math.log(x))});
				}

				break lbl;

			default:
				break lbl;
			}
		}

		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
		return null;
	}

	/**
	 * As EXP(X, P, Q): the logarithm in X's type, then Precision with P and Q.
	 */
	public static Object LOG(Object X, int P, int Q) {
		return EPLIConversion.Precision(LOG(X), P, Q);
	}

	/**
	 * Converts X to a BigDecimal of P significant digits and scale Q by the same double-based path
	 * as ADD; a FIXEDDEC input is returned unchanged, with its own precision and scale.
	 */
	public static BigDecimal FIXEDDEC(Object X, int P, int Q) {

		MathContext mc;

		try {

			// A negative P makes the MathContext constructor throw, which the catch reports as
			// CONVERSION.
			mc = new MathContext(P, EPLI.RoundingTruncation);

			BigDecimal x;

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = new BigDecimal(((Long) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBIN31:
				x = new BigDecimal(((Integer) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBIN15:
				x = new BigDecimal(((Short) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBIN07:
				x = new BigDecimal(((Byte) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBINn:
				x = new BigDecimal(((BigInteger) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FLOATBIN32:
				x = new BigDecimal(((Float) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FLOATBIN64:
				x = new BigDecimal(((Double) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDDEC:
				x = (BigDecimal) X;
				return x;

			case FIXEDBINpq:
				x = new BigDecimal(((FixedBin) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case COMPLEX:
				x = new BigDecimal(((Complex) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case PICTURE:
				x = new BigDecimal(((Picture) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case BITn:
			case BITVAR:
				x = new BigDecimal(((BitSet) X).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case BIT1:
				if((Boolean) X)
					x = new BigDecimal(1);
				else
					x = new BigDecimal(0);
				break;
			}
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "FIXED DECIMAL");
			return null;
		}

		// Types without a returning case leave the switch and reach this CONVERSION raise naming
		// X's class; the result is null if RaiseCondition returns.
		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
		return null;
	}

	/**
	 * Same conversion as FIXEDDEC: P significant digits and scale Q via a double, with a value
	 * that typeof reports as FIXEDDEC returned untouched.
	 */
	public static BigDecimal FLOATDEC(Object X, int P, int Q) {

		MathContext mc;

		try {

			mc = new MathContext(P, EPLI.RoundingTruncation);

			BigDecimal x;

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				x = new BigDecimal(((Long) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBIN31:
				x = new BigDecimal(((Integer) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBIN15:
				x = new BigDecimal(((Short) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBIN07:
				x = new BigDecimal(((Byte) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDBINn:
				x = new BigDecimal(((BigInteger) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FLOATBIN32:
				x = new BigDecimal(((Float) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FLOATBIN64:
				x = new BigDecimal(((Double) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case FIXEDDEC:
				x = (BigDecimal) X;
				return x;

			case FIXEDBINpq:
				x = new BigDecimal(((FixedBin) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case COMPLEX:
				x = new BigDecimal(((Complex) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case PICTURE:
				x = new BigDecimal(((Picture) X).doubleValue(), mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case BITn:
			case BITVAR:
				x = new BigDecimal(((BitSet) X).toLongArray()[0], mc).setScale(Q, EPLI.RoundingTruncation);
				return x;

			case BIT1:
				if((Boolean) X)
					x = new BigDecimal(1);
				else
					x = new BigDecimal(0);
				break;
			}
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "FIXED DECIMAL");
			return null;
		}

		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, ((Object) X).getClass().getName());
		return null;
	}

	/**
	 * Converts X with toString and cuts the text to Y characters when Y is positive and shorter
	 * than it; Y = 0 gives an empty string, and a negative or larger Y leaves the text whole and
	 * unpadded. CHARACTER(12345, 3) gives "123".
	 */
	public static String CHARACTER(Object X, int Y) {

		if(Y == 0)
			return "";

		String ret = X.toString();

		if(Y > 0 && Y < ret.length())
			return ret.substring(0, Y);

		return ret;
	}

	/**
	 * Hex dump of the bytes ByteBuilder makes from X: two upper-case hex digits per byte, high
	 * nibble first, so byte 0x4A yields "4A". A non-empty Y is cut to its first character and
	 * inserted after every eighth byte; a null or empty Y means no separator.
	 */
	public static String HEX(Object X, String Y) {

		ByteBuilder bb = new ByteBuilder();
		bb.append(X);
		byte[] array = bb.toBytes();

		if(Y != null) {
			if(Y.length() > 1)
				Y = Y.substring(0, 1);
			else
			if(Y.length() == 0)
				Y = null;
		}

		StringBuilder ret = new StringBuilder();
		int n, mod8 = 0;

		for(byte b : array) {

			// Masking with 0xF after the shift drops the sign bits that a negative byte carries
			// into the int, so byte -1 gives F and F.
			n = (b >> 4) & 0xF;
			if(n < 10)
				ret.append((char) ('0' + n));
			else
				ret.append((char) ('A' + (n - 10)));
			n = b & 0xF;
			if(n < 10)
				ret.append((char) ('0' + n));
			else
				ret.append((char) ('A' + (n - 10)));

			// mod8 counts bytes, so the separator follows bytes 8, 16, 24 and so on, including
			// after the last byte when the total is a multiple of eight.
			if(Y != null) {
				++mod8;
				if((mod8 % 8) == 0)
					ret.append(Y);
			}
		}

		return ret.toString();
	}

	/**
	 * Builds a FixedBin from X's text after turning binary P and Q into decimal digits; the cast
	 * truncates, so P = 31 becomes 9 and Q = 8 becomes 2. Any exception while building the value
	 * raises CONVERSION and gives null.
	 */
	public static FixedBin FIXEDBIN(Object X, int P, int Q) {

		FixedBin x;

		try {

			// precision and scale divided by log2(10) ~ 3.32
			P = (int)((1.0 * P / 3.32));
			Q = (int)((1.0 * Q / 3.32));
			x = new FixedBin(X.toString(), P, Q);

			return x;
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "FIXED DECIMAL");
			return null;
		}
	}

	/**
	 * Chooses the Java type by the decimal digit count derived from P: P up to 19 (5 digits)
	 * yields a Float, P up to 36 (10 digits) a Double, and anything wider goes to FLOATDEC with
	 * the converted P and Q.
	 */
	public static Object FLOATBIN(Object X, int P, int Q) {

		try {

			// precision and scale divided by log2(10) ~ 3.32
			P = (int)((1.0 * P / 3.32));
			Q = (int)((1.0 * Q / 3.32));

			// Float.valueOf and Double.valueOf parse X.toString(), so non-numeric text throws
			// NumberFormatException and the catch raises CONVERSION.
			if(P <= 5)
				return Float.valueOf(X.toString());
			else
			if(P <= 10)
				return Double.valueOf(X.toString());
			else {
				return FLOATDEC(X, P, Q);
			}
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "FIXED DECIMAL");
			return null;
		}
	}

	/**
	 * Rounds to N places after the point by giving a MathContext the number of integer digits plus
	 * N. For X = 123.456, log10 gives 2.09, plus 1 is 3.09, truncated to 3, so N = 1 makes a
	 * 4-digit context, one decimal place.
	 */
	public static Object ROUND(Object X, int N) {

		MathContext mc;

		try {

			try {

				double dplus = Math.abs(EPLIConversion.toDouble(X).doubleValue());
				// Values below 1 count as one integer digit, which keeps log10 of a fraction, or
				// of zero (negative infinity), out of the count.
				int digits = dplus < 1.0 ? 1 : (int)(Math.log10(dplus) + 1.0);

				// If N is so negative that digits + N falls below zero, the constructor throws
				// IllegalArgumentException and the catch raises ERROR and returns X unchanged. A
				// sum of exactly zero makes the MathContext unlimited, so nothing is rounded.
				mc = new MathContext(digits + N, EPLI.RoundingRound);
			}
			catch(IllegalArgumentException e) {
				Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.INVALIDARGUMENT);
				return X;
			}

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				// Integer types pass through a BigDecimal so that a negative N rounds to tens,
				// hundreds and so on: for X = 1234 and N = -2, digits is 4, and the 2-digit
				// context leaves a multiple of 100.
				return new BigDecimal(((Long) X).longValue(), mc).longValue();

			case FIXEDBIN31:
				return new BigDecimal(((Integer) X).intValue(), mc).intValue();

			case FIXEDBIN15:
				return new BigDecimal(((Short) X).shortValue(), mc).shortValue();

			case FIXEDBIN07:
				return new BigDecimal(((Byte) X).intValue(), mc).byteValue();

			case FIXEDBINn:
				return FixedBin.valueOf(new BigDecimal(((BigInteger) X), mc).toBigInteger());

			case FLOATBIN32:
				return new BigDecimal(((Float) X).doubleValue(), mc).floatValue();

			case FLOATBIN64:
				return new BigDecimal(((Double) X).doubleValue(), mc).doubleValue();

			// FIXEDDEC skips the context and sets the scale directly, so N is exactly the number
			// of fraction digits kept, and a negative N rounds to the left of the point.
			case FIXEDDEC:
				return ((BigDecimal) X).setScale(N, EPLI.RoundingRound);

			// A negative N keeps the FixedBin's own scale; a new FixedBin with X's digits and
			// scale N is then built from X.
			case FIXEDBINpq:
				FixedBin xx = (FixedBin) X;
				if(N < 0)
					N = xx.scale();
				if(xx instanceof FixedBin)
					return new FixedBin(xx, xx.digits(), N);
				else
					return FixedBin.valueOf(new BigDecimal(((FixedBin) X).toString(), mc).toString(), xx.digits(), N);

			// COMPLEX is not rounded: the result has X's real part and a zero imaginary part.
			case COMPLEX:
				Complex complex = new Complex(((Complex) X).realValue(), 0.0);
				return complex;

			case PICTURE:
				// Only decimal pictures are rounded, by reparsing their text under the context;
				// other pictures leave the switch and reach the CONVERSION raise.
				if(((Picture) X).isDecimal())
					return new Picture(((Picture) X).getPicture(), new BigDecimal(((Picture) X).toString(), mc));
				else
					break;

			// Adding zero under mc rounds a FLOATDEC to digits + N significant digits.
			case FLOATDEC:
				return ((BigDecimal) X).add(BigDecimal.ZERO, mc);
			}
		}
		catch(Exception e) {
		}

		// Every exception inside the outer try, including ClassCastException and parse errors, is
		// swallowed and ends here; CONVERSION is raised and X is returned unchanged.
		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, X.getClass().getName());
		return X;
	}

	/**
	 * Sets scale N with EPLI.RoundingRound, so a positive N keeps that many fraction digits and a
	 * negative N rounds to tens and beyond; an exception from setScale is reported as CONVERSION
	 * with a null result.
	 */
	public static BigDecimal ROUNDDEC(BigDecimal X, int N) {

		BigDecimal x;

		try {

			x = X.setScale(N, EPLI.RoundingRound);
			return x;
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, X.getClass().getName());
			return null;
		}
	}

	/**
	 * Returns -1, 0 or 1 for the sign of X. BigInteger and BigDecimal compare against zero with
	 * compareTo, which Java defines to return exactly these values, and BigDecimal ignores scale,
	 * so 0.00 counts as zero.
	 */
	public static Integer SIGN(Object X) {

		Integer positive 	= 1;
		Integer negative 	= -1;
		Integer zero 		= 0;

		try {

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				long ln = (Long) X;
				if(ln > 0)
					return positive;
				else
				if(ln < 0)
					return negative;
				else
					return zero;

			case FIXEDBIN31:
				int in = (Integer) X;
				if(in > 0)
					return positive;
				else
				if(in < 0)
					return negative;
				else
					return zero;

			case FIXEDBIN15:
				short sh = (Short) X;
				if(sh > 0)
					return positive;
				else
				if(sh < 0)
					return negative;
				else
					return zero;

			case FIXEDBIN07:
				byte by = (Byte) X;
				if(by > 0)
					return positive;
				else
				if(by < 0)
					return negative;
				else
					return zero;

			case FIXEDBINn:
				BigInteger bi = (BigInteger) X;
				return bi.compareTo(BigInteger.ZERO);

			case FLOATBIN32:
				float fl = (Float) X;
				if(fl > 0)
					return positive;
				else
				if(fl < 0)
					return negative;
				else
					return zero;

			// NaN is neither above nor below zero, so SIGN(NaN) is 0, and -0.0 also gives 0.
			case FLOATBIN64:
				double value = (Double) X;
				if(value > 0)
					return positive;
				else
				if(value < 0)
					return negative;
				else
					return zero;

			case FIXEDDEC:
				BigDecimal bd = (BigDecimal) X;
				return bd.compareTo(BigDecimal.ZERO);

			case FIXEDBINpq:
				// FixedBin and Picture return whatever their compareTo gives against ZERO.
				FixedBin fb = (FixedBin) X;
				return fb.compareTo(FixedBin.ZERO);

			// A complex value is signed by its real part alone, so 0 + 5i gives 0.
			case COMPLEX:
				value = ((Complex) X).real();
				if(value > 0)
					return positive;
				else
				if(value < 0)
					return negative;
				else
					return zero;

			// Non-decimal pictures raise CONVERSION and, if RaiseCondition returns, fall to the
			// null return below.
			case PICTURE:
				Picture pc = (Picture) X;
				if(pc.isDecimal())
					return pc.compareTo(Picture.ZERO);
				else {
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
					break;
				}

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
				break;
			}

			return null;
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
			return null;
		}
	}

	/**
	 * Truncates toward zero into an int: TRUNC(-2.7) is -2 and TRUNC(2.7) is 2. Long and
	 * BigInteger values keep only their low 32 bits through intValue, so large magnitudes wrap; a
	 * complex value uses its real part.
	 */
	public static Integer TRUNC(Object X) {

		try {

			switch(EPLITYPES.typeof(X)) {

			case FIXEDBIN63:
				return ((Long) X).intValue();

			case FIXEDBIN31:
				return ((Integer) X).intValue();

			case FIXEDBIN15:
				return ((Short) X).intValue();

			case FIXEDBIN07:
				return (int)(Byte) X;

			case FIXEDBINn:
				return ((BigInteger) X).intValue();

			case FLOATBIN32:
				return ((Float) X).intValue();

			case FLOATBIN64:
				return ((Double) X).intValue();

			case FIXEDDEC:
				return ((BigDecimal) X).intValue();

			case FIXEDBINpq:
				return ((FixedBin) X).intValue();

			case COMPLEX:
				return (int)(((Complex) X).realValue());

			case PICTURE:
				return ((Picture) X).intValue();

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
				break;
			}

			return null;
		}
		catch(Exception e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "numeric");
			return null;
		}
	}

	/**
	 * Returns the character last stored by ONCHAR(String); it starts as one blank.
	 */
	public static String ONCHAR() { return OnChar; }

	private static String OnChar = " ";

	/**
	 * Returns the text last stored by ONSOURCE(String); it starts as one blank.
	 */
	public static String ONSOURCE() { return OnSource; }

	private static String OnSource = " ";

	/**
	 * Reseeds the shared generator with X and returns its first value, so equal seeds give equal
	 * results, and later RANDOM() calls continue the seeded sequence.
	 */
	public static Double RANDOM(int X) {
		Rnd = new Random(X);
		return Rnd.nextDouble();
	}

	/**
	 * Created on first use by RANDOM() or replaced by RANDOM(int); both draw from this one
	 * instance.
	 */
	private static Random Rnd = null;

	/**
	 * Creates an unseeded generator only on first use, so successive calls draw from one sequence
	 * of values in [0, 1).
	 */
	public static Double RANDOM() {

		if(Rnd == null)
			Rnd = new Random();

		return Rnd.nextDouble();
	}

	/**
	 * Appends X Y + 1 times, so REPEAT("ab", 2) gives "ababab" and Y = 0 returns X once. For a
	 * negative Y, null is returned while STRINGRANGE is disabled; otherwise the condition is
	 * raised and, if it returns, the loop runs zero times and gives an empty string.
	 */
	public static String REPEAT(String X, int Y) {

		if(Y < 0) {
			if(!Condition.IsEnabled(CONDITION.STRINGRANGE))
				return null;
			Condition.RaiseCondition(CONDITION.STRINGRANGE, MessagesAndCodes.BUILTINREPEAT);
		}

		StringBuilder ret = new StringBuilder();

		for(int i=0 ; i<=Y ; ++i)
			ret.append(X);

		return ret.toString();
	}

	/**
	 * Returns the 1-based position of the first character of X, from position N on, that does not
	 * occur in Y, or 0 when every checked character does; VERIFY("123a5", "0123456789", null) is
	 * 4. N defaults to 1, and an out-of-range N returns null while STRINGRANGE is disabled.
	 */
	public static Integer VERIFY(String X, String Y, Integer N) {

		if(N == null)
			N = 1;

		if(N <= 0 || N > X.length()) {
			if(!Condition.IsEnabled(CONDITION.STRINGRANGE))
				return null;
			Condition.RaiseCondition(CONDITION.STRINGRANGE, MessagesAndCodes.BUILTINVERIFY);
		}

		// Y.indexOf tests set membership one character at a time, so the work grows with the
		// length of X times the length of Y.
		for(int i=(N-1) ; i<X.length() ; ++i)
			if(Y.indexOf(X.charAt(i)) < 0)
				return i + 1; // character not found in set

		return 0; // all characters found in set
	}

	public static void ENTRYADDR(Entry lhs, Entry rhs) {
		lhs.assign(rhs);
	}

	/**
	 * Returns a new Complex with c1's real part and c2, converted to a double, as its imaginary
	 * part; c1 itself is not changed. Numeric and bit types convert directly, and any other value
	 * is parsed from its toString().
	 */
	public static Complex IMAG(Complex c1, Object c2) {

		double d;

		switch(EPLITYPES.typeof(c2)) {

			case FIXEDBIN63:
				d = ((Long)c2).doubleValue();
				break;

			case FIXEDBIN31:
				d = ((Integer)c2).doubleValue();
				break;

			case FIXEDBIN15:
				d = ((Short)c2).doubleValue();
				break;

			case FIXEDBIN07:
				d = ((Byte)c2).doubleValue();
				break;

			case FIXEDBINn:
				d = ((BigInteger)c2).doubleValue();
				break;

			case FLOATBIN32:
				d = ((Float)c2).doubleValue();
				break;

			case FLOATBIN64:
				d = (Double)c2;
				break;

			case FIXEDDEC:
				d = ((BigDecimal)c2).doubleValue();
				break;

			case FIXEDBINpq:
				d = ((FixedBin)c2).doubleValue();
				break;

			case BITn:
			case BITVAR:
				// An empty BitSet counts as 0.0; otherwise its first 64-bit word is the value.
				d = ((BitSet)c2).isEmpty() ? 0.0 : ((BitSet)c2).toLongArray()[0];
				break;

			case BIT1:
				d = (Boolean)c2 ? 1.0 : 0.0;
				break;

			default:
				// Text such as "2.5" parses; anything Double.parseDouble rejects raises CONVERSION
				// with NUMBERFORMAT and gives null.
				try {
					d = Double.parseDouble(c2.toString());
				} catch(NumberFormatException e) {
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.NUMBERFORMAT, "COMPLEX", c2.toString(), e.getMessage());
					return null;
				}
		}

		return new Complex(c1.real().doubleValue(), d);
	}

	/**
	 * Stores only the first character of x; null or empty text falls back to one blank, so
	 * ONCHAR() has a character to return.
	 */
	public static void ONCHAR(String x) {

		if(x == null || x.isEmpty())
			OnChar = " ";
		else
		if(x.length() > 1)
			OnChar = x.substring(0,1);
		else
			OnChar = x;
	}

	/**
	 * Stores x as given; null becomes an empty string, unlike the one-blank starting value.
	 */
	public static void ONSOURCE(String x) {

		if(x == null)
			OnSource = "";
		else
			OnSource = x;
	}

	/**
	 * Counterpart of IMAG: c2, converted the same way, becomes the real part, and c1's imaginary
	 * part is kept.
	 */
	public static Complex REAL(Complex c1, Object c2) {

		double d;

		switch(EPLITYPES.typeof(c2)) {

			case FIXEDBIN63:
				d = ((Long)c2).doubleValue();
				break;

			case FIXEDBIN31:
				d = ((Integer)c2).doubleValue();
				break;

			case FIXEDBIN15:
				d = ((Short)c2).doubleValue();
				break;

			case FIXEDBIN07:
				d = ((Byte)c2).doubleValue();
				break;

			case FIXEDBINn:
				d = ((BigInteger)c2).doubleValue();
				break;

			case FLOATBIN32:
				d = ((Float)c2).doubleValue();
				break;

			case FLOATBIN64:
				d = (Double)c2;
				break;

			case FIXEDDEC:
				d = ((BigDecimal)c2).doubleValue();
				break;

			case FIXEDBINpq:
				d = ((FixedBin)c2).doubleValue();
				break;

			case BITn:
			case BITVAR:
				d = ((BitSet)c2).isEmpty() ? 0.0 : ((BitSet)c2).toLongArray()[0];
				break;

			case BIT1:
				d = (Boolean)c2 ? 1.0 : 0.0;
				break;

			default:
				try {
					d = Double.parseDouble(c2.toString());
				} catch(NumberFormatException e) {
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.NUMBERFORMAT, "COMPLEX", c2.toString(), e.getMessage());
					return null;
				}
		}

		return new Complex(d, c1.imag().doubleValue());
	}

	/**
	 * Current date as six digits, two-digit year first, in the JVM's default time zone.
	 */
	public static String DATE() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		sdf.setTimeZone(TimeZone.getDefault());
		String str = sdf.format(new Date());
		return str;
	}

	/**
	 * Current time of day as nine digits, 24-hour clock: hours, minutes, seconds, then
	 * milliseconds.
	 */
	public static String TIME() {
		return new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime());
	}

	/**
	 * Maps a date pattern to SimpleDateFormat letters by plain substring replacement, so order
	 * matters: DDD before DD, 999999 before 999, and the Y-to-y pass last. "YYYYMMDD" becomes
	 * "yyyyMMdd" and "HH:MI:SS.999" becomes "HH:mm:ss.SSS"; a null pattern asks for the full
	 * 17-digit stamp.
	 */
	private static String datespec(String input) {

		if(input == null)
			return "yyyyMMddHHmmssSSS";

		// PL/I date pattern to SimpleDateFormat pattern
		return input.replace("ZY", "yy")
					.replace("ZD", "dd")
					.replace("ZM", "MM")

					.replace("MI", "mm")

					.replace("Mmm", "M")
					.replace("MMM", "M")
					.replace("DDD", "D")
					.replace("DD", "dd")
					.replace("SS", "ss")
					.replace("999999", "SSS000")
					.replace("999", "SSS")
					.replace('Y', 'y');
	}

	/**
	 * Formats the current moment with pattern Y, or with the 17-digit default when Y is null, in
	 * the default time zone; an invalid pattern raises CONVERSION with the translated pattern and
	 * returns null.
	 */
	public static String DATETIME(String Y) {

		boolean uc = true;

		String format;

		if(Y == null)
			format = datespec(null);
		else {
			// The text is upper-cased unless the pattern contains Mmm, so any letters the format
			// produces come out in capitals.
			uc = !Y.contains("Mmm");
			format = datespec(Y);
		}

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setTimeZone(TimeZone.getDefault());
			String str = uc ? sdf.format(new Date()).toUpperCase() : sdf.format(new Date());
			return str;
		}
		catch(IllegalArgumentException f) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTDATESPEC, format);
			return null;
		}
	}

	/**
	 * Counts days with integer arithmetic from the year, month and day that SimpleDateFormat reads
	 * out of date in the default time zone: 365 per year, the days before the month, the day, and
	 * the leap days so far, less subDays. For 2000-03-01 the sum is 730000 + 59 + 1 + 485 =
	 * 730545, giving 152445.
	 */
	private static int dateToLilianDay(Date date) {

		int subDays = 578100;

		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		String str = df.format(date);
		int year = Integer.parseInt(str);

		df = new SimpleDateFormat("MM");
		str = df.format(date);
		int month = Integer.parseInt(str);

		df = new SimpleDateFormat("dd");
		str = df.format(date);
		int day = Integer.parseInt(str);

		int numDays = 0;

		numDays = 365 * year;

		// Before March each earlier month counts 31 days. From March on, the 31-per-month figure
		// is reduced by (4*(month-1)+27)/10 in integer division: 3 for March, giving 59 days
		// before it, and 7 for December, giving 334.
		if(month <= 2)
			numDays += ((month-1)*31);
		else
			numDays += ((month-1)*31) - (((4*(month-1)+27)/10));

		numDays += day;
		// Gregorian leap days up to and including the year: every fourth year, less whole
		// centuries, plus every fourth century.
		numDays += (year/4) - (year/100) + (year/400);

		// In January and February a leap year's own 29 February is still ahead, so the leap day
		// counted for this year is taken back; the three tests net to -1 only for a Gregorian leap
		// year (1900 nets 0, 2000 nets -1).
		if(month < 3) {
			if(year%4 == 0)
				--numDays;
			if(year%100 == 0)
				++numDays;
			if(year%400 == 0)
				--numDays;
		}

		numDays -= subDays;

		return numDays;
	}

	/**
	 * Counts forward from the calendar's Gregorian change instant in the default time zone. Day 1
	 * is that instant itself, as in dateToLilianDay, and the time of day is taken from it too.
	 */
	private static Date lilianDayToDate(int day) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
		gc.setTime(gc.getGregorianChange());
		// Calendar.add carries the day count over into months and years as needed.
		gc.add(Calendar.DAY_OF_MONTH, day - 1);
		return gc.getTime();
	}

	/**
	 * Parses the date text D with pattern P, translated by datespec, and returns its day number
	 * from dateToLilianDay; when D is null, the current time formatted by DATETIME(null) is parsed
	 * instead.
	 */
	public static Integer DAYS(String D, String P, Integer W) {

		if(D == null)
			D = DATETIME(null);

		P = datespec(P);

		if(W == null)
			W = 1950;

		Date date;

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(P);
			sdf.setTimeZone(TimeZone.getDefault());
			// SimpleDateFormat is lenient by default and parse need not use the whole text, so
			// out-of-range fields such as month 13 roll over instead of failing.
			date = sdf.parse(D);

			return dateToLilianDay(date);
		}
		catch(ParseException e) {
			// An unparsable D and an invalid pattern both raise CONVERSION with the translated
			// pattern and return null.
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTDATESPEC, P);
			return null;
		}
		catch(IllegalArgumentException f) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTDATESPEC, P);
			return null;
		}
	}

	/**
	 * Inverse of DAYS: the day number becomes a Date counted from the Gregorian change, formatted
	 * with the translated pattern P in the default time zone.
	 */
	public static String DAYSTODATE(Integer D, String P, Integer W) {

		Date dt = lilianDayToDate(D);
		P = datespec(P);

		if(W == null)
			W = 1950;

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(P);
			sdf.setTimeZone(TimeZone.getDefault());
			return sdf.format(dt);
		}
		catch(IllegalArgumentException f) {
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTDATESPEC, P);
			return null;
		}
	}

	/**
	 * Seconds in D whole days at 86400 per day; DAYSTOSECS(2) is 172800.0.
	 */
	public static Double DAYSTOSECS(Integer D) {
		Double ret = D.doubleValue();
		ret = ret * 86400.0;
		return ret;
	}

	/**
	 * DAYS converted to seconds; the null that DAYS returns after a parse failure is passed on as
	 * null.
	 */
	public static Double SECS(String D, String P, Integer W) {
		Integer days = DAYS(D, P, W);
		if(days == null)
			return null;
		double dayz = days.doubleValue();
		double secs = dayz * 86400.0;
		return secs;
	}

	/**
	 * The cast keeps whole days only: 129600 seconds, a day and a half, gives day 1, which
	 * DAYSTODATE then formats.
	 */
	public static String SECSTODATE(Double D, String P, Integer W) {
		int days = (int)(D / 86400.0);
		Integer I = days;
		return DAYSTODATE(I, P, W);
	}

	/**
	 * Whole days in D seconds, truncated toward zero by intValue.
	 */
	public static Integer SECSTODAYS(Double D) {
		Double ret = D / 86400.0;
		return ret.intValue();
	}

	/**
	 * The 256 characters with codes 0 to 255 in ascending order; TRANSLATE uses this as its
	 * default source table.
	 */
	public static String COLLATE() {
		StringBuilder ret = new StringBuilder();
		for(int i=0 ; i<256 ; ++i)
			ret.append((char)i);
		return ret.toString();
	}

	/**
	 * Sequence behind COUNTER; it starts at 1 and is shared by all callers.
	 */
	private static int Counter = 1;

	/**
	 * Returns the counter zero-padded to at least five digits and then increments it, so the first
	 * call gives "00001"; %05d sets only a minimum width, so 100000 prints in six digits.
	 */
	public static String COUNTER() {
		return String.format("%05d", Counter++);
	}

	/**
	 * Reinterprets the bytes of source as a value of the type of the variable behind destptr and
	 * stores it there. Numeric targets read the bytes big-endian, with missing low-order bytes
	 * taken as zero, and the return value is the number of bytes the target type takes. A null
	 * referent returns 0 and stores nothing.
	 */
	public static int STRING(Pointer<?> destptr, String source) {

		Object dest = destptr.ref();
		if(dest == null)
			return 0;

		try {

			// The byte layout depends on EPLI.DefaultCharset(), so a non-ASCII character may
			// contribute several bytes.
			byte[] bytes = source.getBytes(EPLI.DefaultCharset());

			Pointer<Long> 		destlngptr;
			Pointer<Integer> 	destintptr;
			Pointer<Short> 		destshtptr;
			Pointer<Byte> 		destbytptr;
			Pointer<BigInteger> destbntptr;
			Pointer<Float> 		destfltptr;
			Pointer<Double> 	destdblptr;
			Pointer<BigDecimal> destbdcptr;
			Pointer<FixedBin> 	destfbptr;
			Pointer<String> 	deststrptr;
			Pointer<BitSet> 	destbtsptr;
			Pointer<Boolean> 	destbolptr;

			long lng;
			int fltbits;

			switch(EPLITYPES.typeof(dest)) {

				case FIXEDBIN63:
					destlngptr = (Pointer<Long>)destptr;
					// Every byte but the first is masked with 0xFF; the first byte's sign bits are
					// pushed out by the 56-bit shift.
					lng =	  (bytes.length > 0 ? (long)bytes[0] << 56 : 0L)
							| (bytes.length > 1 ? (bytes[1] & 0xFFL) << 48 : 0L)
							| (bytes.length > 2 ? (bytes[2] & 0xFFL) << 40 : 0L)
							| (bytes.length > 3 ? (bytes[3] & 0xFFL) << 32 : 0L)
							| (bytes.length > 4 ? (bytes[4] & 0xFFL) << 24 : 0L)
							| (bytes.length > 5 ? (bytes[5] & 0xFFL) << 16 : 0L)
							| (bytes.length > 6 ? (bytes[6] & 0xFFL) <<  8 : 0L)
							| (bytes.length > 7 ? (bytes[7] & 0xFFL) : 0L);
					destlngptr.assign(Long.valueOf(lng));
					return 8;

				case FIXEDBIN31:
					destintptr = (Pointer<Integer>)destptr;
					// Same packing in 32 bits: bytes 0x01 0x02 give 0x01020000, i.e. 16777216 +
					// 131072 = 16908288.
					destintptr.assign(Integer.valueOf((bytes.length > 0 ? (int)bytes[0] << 24 : 0)
													| (bytes.length > 1 ? (bytes[1] & 0xFF) << 16 : 0)
													| (bytes.length > 2 ? (bytes[2] & 0xFF) <<  8 : 0)
													| (bytes.length > 3 ? (bytes[3] & 0xFF) : 0)));
					return 4;

				case FIXEDBIN15:
					destshtptr = (Pointer<Short>)destptr;
					destshtptr.assign(Short.valueOf((short)(  (bytes.length > 0 ? (short)bytes[0] <<  8 : 0)
															| (bytes.length > 1 ? (bytes[1] & 0xFF) : 0))));
					return 2;

				case FIXEDBIN07:
					destbytptr = (Pointer<Byte>)destptr;
					destbytptr.assign(Byte.valueOf((byte)(bytes.length > 0 ? bytes[0] : 0)));
					return 1;

				// BigInteger(byte[]) reads the whole array as big-endian two's complement; an
				// empty array makes it throw NumberFormatException, which the catch reports as
				// CONVERSION when enabled.
				case FIXEDBINn:
					destbntptr = (Pointer<BigInteger>)destptr;
					destbntptr.assign(new BigInteger(bytes));
					return bytes.length;

				case FLOATBIN32:
					destfltptr = (Pointer<Float>)destptr;
					fltbits =				  (bytes.length > 0 ? (int)bytes[0] << 24 : 0)
											| (bytes.length > 1 ? (bytes[1] & 0xFF) << 16 : 0)
											| (bytes.length > 2 ? (bytes[2] & 0xFF) <<  8 : 0)
											| (bytes.length > 3 ? (bytes[3] & 0xFF) : 0);
					// The four bytes are taken as the raw IEEE 754 bits of the float, not as
					// decimal text.
					destfltptr.assign(Float.valueOf(Float.intBitsToFloat(fltbits)));
					return 4;

				case FLOATBIN64:
					destdblptr = (Pointer<Double>)destptr;
					lng =	  (bytes.length > 0 ? (long)bytes[0] << 56 : 0L)
							| (bytes.length > 1 ? (bytes[1] & 0xFFL) << 48 : 0L)
							| (bytes.length > 2 ? (bytes[2] & 0xFFL) << 40 : 0L)
							| (bytes.length > 3 ? (bytes[3] & 0xFFL) << 32 : 0L)
							| (bytes.length > 4 ? (bytes[4] & 0xFFL) << 24 : 0L)
							| (bytes.length > 5 ? (bytes[5] & 0xFFL) << 16 : 0L)
							| (bytes.length > 6 ? (bytes[6] & 0xFFL) <<  8 : 0L)
							| (bytes.length > 7 ? (bytes[7] & 0xFFL) : 0L);
					destdblptr.assign(Double.valueOf(Double.longBitsToDouble(lng)));
					return 8;

				case FIXEDDEC:
					// Up to eight bytes are read as a long and stored as a BigDecimal of scale 0;
					// longer sources store nothing and return 0.
					if(bytes.length <= 8) {
						destbdcptr = (Pointer<BigDecimal>)destptr;
						lng =	  (bytes.length > 0 ? (long)bytes[0] << 56 : 0L)
								| (bytes.length > 1 ? (bytes[1] & 0xFFL) << 48 : 0L)
								| (bytes.length > 2 ? (bytes[2] & 0xFFL) << 40 : 0L)
								| (bytes.length > 3 ? (bytes[3] & 0xFFL) << 32 : 0L)
								| (bytes.length > 4 ? (bytes[4] & 0xFFL) << 24 : 0L)
								| (bytes.length > 5 ? (bytes[5] & 0xFFL) << 16 : 0L)
								| (bytes.length > 6 ? (bytes[6] & 0xFFL) <<  8 : 0L)
								| (bytes.length > 7 ? (bytes[7] & 0xFFL) : 0L);
						destbdcptr.assign(BigDecimal.valueOf(lng));
						return 8;
					}
					return 0;

				case FIXEDBINpq:
					destfbptr = (Pointer<FixedBin>)destptr;
					destfbptr.assign(FixedBin.valueOf(bytes));
					return bytes.length;

				// Character targets take the string itself and report 1, not the byte count.
				case CHAR:
				case CHARVAR:
					deststrptr = (Pointer<String>)destptr;
					deststrptr.assign(source);
					return 1;

				case BITn:
				case BITVAR:
					destbtsptr = (Pointer<BitSet>)destptr;
					destbtsptr.assign(BitSet.valueOf(bytes));
					return bytes.length;

				case BIT1:
					destbolptr = (Pointer<Boolean>)destptr;
					// BIT1 is true when the first byte is non-zero; an empty source gives false.
					destbolptr.assign(bytes.length > 0 ? (bytes[0]==0 ? Boolean.FALSE : Boolean.TRUE) : Boolean.FALSE);
					return 1;

				// A group target parses the source text itself through Group.init.
				case GROUP:
					((Group)dest).init(source);
					return bytes.length;

				// Unhandled target types raise CONVERSION only while it is enabled, then return 0,
				// as the catch path does.
				default:
					if(Condition.IsEnabled(CONDITION.CONVERSION))
						Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "STRING");
			}
		}
		catch(Exception e) {
			if(Condition.IsEnabled(CONDITION.CONVERSION))
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "STRING");
		}

		return 0;
	}

	/**
	 * Returns the 1-based position of the first occurrence of search in var at or after position
	 * start, or 0 if there is none; INDEX("abcabc", "c", 4) searches from index 3 and returns 6.
	 * Empty strings give 0 before start is checked, and start 0 means the beginning.
	 */
	public static Integer INDEX(String var, String search, int start) {

		if(var.length() == 0 || search.length() == 0)
			return 0;

		if(start == 0)
			start = 1;

		// A start one past the end is accepted and finds nothing; anything further, or below 1,
		// returns 0 after STRINGRANGE is raised when enabled.
		if(start-1 > var.length() || start < 1) {
			if(Condition.IsEnabled(CONDITION.STRINGRANGE))
				Condition.RaiseCondition(CONDITION.STRINGRANGE, MessagesAndCodes.STRINGRANGE, (Condition) null, "" + start);
			return 0;
		}

		return var.indexOf(search, start-1) + 1;
	}

	/**
	 * Returns the 1-based position of the last occurrence of search that begins at or before
	 * position start, where start 0 means the whole string. INDEXR("abcabc", "b", 0) sets start to
	 * 6, searches from index 5, finds index 4 and returns 5.
	 */
	public static Integer INDEXR(String var, String search, int start) {

		if(var.length() == 0 || search.length() == 0)
			return 0;

		if(start == 0)
			start = var.length();

		if(start-1 > var.length() || start < 1) {
			if(Condition.IsEnabled(CONDITION.STRINGRANGE))
				Condition.RaiseCondition(CONDITION.STRINGRANGE, MessagesAndCodes.STRINGRANGE, (Condition) null, "" + start);
			return 0;
		}

		return var.lastIndexOf(search, start-1) + 1;
	}

	/**
	 * Text form of x through toString; a Union raises ERROR when enabled and yields an empty
	 * string.
	 */
	public static String STRING(Object x) {
		if(x instanceof Union) {
			if(Condition.IsEnabled(CONDITION.ERROR))
				Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.ERRORSTRING);
			return "";
		}
		else
			return x.toString();
	}

	/**
	 * Substring of z characters starting at 1-based position y: SUBSTR("abcdef", 2, 3) is "bcd",
	 * and SUBSTR("abcdef", 2, -123) takes 6 - 2 + 1 = 5 characters, "bcdef". A zero z returns ""
	 * before any range check.
	 */
	public static String SUBSTR(String x, int y, int z) {

		if(z == 0)
			return "";

		int l = x.length();

		if(z == -123)	// length not given: take the rest of the string
			z = l - y + 1;

		// Out-of-range requests raise STRINGRANGE with the length and both arguments in the
		// message, and return an empty string if the condition returns; unlike the four-argument
		// form, this raise does not check IsEnabled first.
		if(z < 0 || y <= 0 || y > l || (y + z) - 1 > l) {
			Condition.RaiseCondition(CONDITION.STRINGRANGE, MessagesAndCodes.STRINGRANGE, (Condition) null, "SUBSTR(string-of-length " + l + "," + y + "," + z + ")");
			return "";
		}
		else
			return x.substring(y-1,(y-1)+z);
	}

	/**
	 * Returns lhs with the y characters from 1-based position x replaced by rhs, which is padded
	 * with blanks or cut to exactly y characters so the length of lhs is kept. SUBSTR("abcdef", 2,
	 * 3, "X") pads rhs to "X  " and yields "aX  ef".
	 */
	public static String SUBSTR(String lhs, int x, int y, String rhs) {

		if(x <= 0 || y <= 0 || (x+y) - 1 > lhs.length()) {
			if(Condition.IsEnabled(CONDITION.STRINGRANGE))
				Condition.RaiseCondition(CONDITION.STRINGRANGE, MessagesAndCodes.BUILTINSUBSTR);
			return "";
		}

		if(rhs.length() < y) {
			for(int i=rhs.length() ; i<y ; ++i)
				rhs += " ";
		}
		else
		if(rhs.length() > y) {
			rhs = rhs.substring(0, y);
		}

		// The prefix is empty when x is 1, and the tail starts right after the replaced span, at
		// index (x-1)+y.
		return	(x>1 ? lhs.substring(0, x-1) : "") +
				rhs +
				lhs.substring((x-1)+y);
	}

	/**
	 * Each character of X found in Z is replaced by the character at the same position in Y;
	 * characters not in Z are kept. In the main method, Y holds upper-case and Z lower-case
	 * letters, so "Ein" becomes "EIN". A character listed twice in Z maps by its first position.
	 */
	public static String TRANSLATE(String X, String Y, String Z) {

		if(Z == null)
			Z = COLLATE();
		// Y is padded with blanks or cut to Z's length so that positions line up; with Z defaulted
		// to COLLATE, every code from 0 to 255 beyond Y's own length therefore maps to a blank.
		if(Y.length() < Z.length()) {
			StringBuilder ysb = new StringBuilder(Y);
			for(int i=0 ; i<(Z.length() - Y.length()) ; ++i)
				ysb.append(' ');
			Y = ysb.toString();
		}
		else
		if(Y.length() > Z.length()) {
			Y = Y.substring(0, Z.length());
		}

		StringBuilder ret = new StringBuilder();
		char xch;
		int idx;

		for(int i=0 ; i<X.length() ; ++i) {
			xch = X.charAt(i);
			idx = Z.indexOf(xch);
			if(idx < 0 || idx >= Y.length())
				ret.append(xch);
			else
				ret.append(Y.charAt(idx));
		}

		return ret.toString();
	}

	/**
	 * Returns rhs as given; this method converts nothing.
	 */
	public static Object TYPE(Object rhs) {
		return rhs;
	}

	/**
	 * Bit image of X's stored value: the value becomes bytes, big-endian for the binary types, and
	 * then a BitSet. BitSet.valueOf numbers bits from the lowest bit of bytes[0], so Integer 1,
	 * stored as 00 00 00 01, sets bit 24.
	 */
	public static BitSet UNSPEC(Object X) {

		byte[] bytes = null;
		long l;
		int i;

		switch(EPLITYPES.typeof(X)) {

			// Bytes are filled from the last index backward, each taking the low 8 bits before the
			// shift, which gives big-endian order.
			case FIXEDBIN63:
				l = (Long)X;
				bytes = new byte[8];
				for(int j=7 ; j>=0 ; --j) {
					bytes[j] = (byte)((int)(l & 0xff));
					l >>= 8;
				}
				break;

			case FIXEDBIN31:
				i = (Integer)X;
				bytes = new byte[4];
				for(int j=3 ; j>=0 ; --j) {
					bytes[j] = (byte)(i & 0xff);
					i >>= 8;
				}
				break;

			case FIXEDBIN15:
				short s = (Short)X;
				bytes = new byte[8];
				for(int j=1 ; j >= 0 ; --j) {
					bytes[j] = (byte)(s & 0xff);
					s >>= 8;
				}
				break;

			case FIXEDBIN07:
				bytes = new byte[1];
				bytes[0] = (Byte)X;
				break;

			case FIXEDBINn:
				// toByteArray is already big-endian two's complement, using the fewest bytes that
				// hold the value.
				bytes = ((BigInteger)X).toByteArray();
				break;

			case FLOATBIN32:
				// Float and double contribute their raw IEEE 754 bits, so a NaN keeps its exact
				// bit pattern.
				i = Float.floatToRawIntBits((Float)X);
				bytes = new byte[4];
				for(int j=3 ; j>=0 ; --j) {
					bytes[j] = (byte)(i & 0xff);
					i >>= 8;
				}
				break;

			case FLOATBIN64:
				l = Double.doubleToRawLongBits((Double)X);
				bytes = new byte[8];
				for(int j=7 ; j>=0 ; --j) {
					bytes[j] = (byte)((int)(l & 0xff));
					l >>= 8;
				}
				break;

			case FIXEDDEC:
				// A FIXEDDEC contributes the bytes of its decimal text in the platform default
				// charset, not a binary encoding.
				bytes = ((BigDecimal)X).toString().getBytes();
				break;

			case FIXEDBINpq:
				bytes = ((FixedBin)X).toBytes();
				break;

			case PICTURE:
				byte[] picbytes = ((Picture)X).toBytes();
				bytes = picbytes;
				break;

			case BITn:
			case BITVAR:
				// A bit string is already a BitSet and is returned as the same object.
				return (BitSet)X;

			case BIT1:
				bytes = new byte[1];
				if((Boolean)X)
					bytes[0] = 1;
				else
					bytes[0] = 0;
				break;

			case GROUP:
				bytes = ((Group)X).toBytes();
				break;

			case ARRAY:
				bytes = ((Array<?>)X).toBytes();
				break;

			default:
				if(Condition.IsEnabled(CONDITION.CONVERSION))
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, X.getClass().getName());
				else
					return null;
		}

		BitSet bs = BitSet.valueOf(bytes);

		return bs;
	}

	/**
	 * Stores the bytes of a string source into dest through STRING(Pointer, String) and returns
	 * its byte count; any other source raises CONVERSION naming the pointer's class and returns
	 * null.
	 */
	public static Object UNSPEC(Pointer<?> dest, Object source) {

		if(source instanceof String)
			return STRING(dest, (String)source);

		Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, dest.getClass().getName());

		return null;
	}

	/**
	 * Extent of dimension y: bounds -2 to 3 give 3 - (-2) + 1 = 6.
	 */
	public static Integer DIMENSION(Array<?> x, Integer y) {
		return x.getHBound(y) - x.getLBound(y) + 1;
	}

	public static Integer LBOUND(Array<?> x, Integer y) {
		return x.getLBound(y);
	}

	public static Integer HBOUND(Array<?> x, Integer y) {
		return x.getHBound(y);
	}

	/**
	 * Number of entries on the stack x.
	 */
	public static Integer ALLOCATION(Stack<?> x) {
		return x.size();
	}

	/**
	 * Returns a new Pointer built from toModel and ptr, with the type argument chosen by toModel's
	 * PL/I type. A null argument gives a fresh Pointer from the no-argument constructor, and a ptr
	 * that isNull is returned itself.
	 */
	public static Pointer<?> ADDR(Pointer<?> ptr, Object toModel) {

		if(ptr == null || toModel == null)
			return new Pointer<>();

		if(ptr.isNull())
			return ptr;

		switch(EPLITYPES.typeof(toModel)) {

			case FIXEDBIN63:
				return new Pointer<Long>((Long)toModel, ptr);

			case FIXEDBIN31:
				return new Pointer<Integer>((Integer)toModel, ptr);

			case FIXEDBIN15:
				return new Pointer<Short>((Short)toModel, ptr);

			case FIXEDBIN07:
				return new Pointer<Byte>((Byte)toModel, ptr);

			case FIXEDBINn:
				return new Pointer<BigInteger>((BigInteger)toModel, ptr);

			case FLOATBIN32:
				return new Pointer<Float>((Float)toModel, ptr);

			case FLOATBIN64:
				return new Pointer<Double>((Double)toModel, ptr);

			case FIXEDDEC:
				return new Pointer<BigDecimal>((BigDecimal)toModel, ptr);

			case FIXEDBINpq:
				return new Pointer<FixedBin>((FixedBin)toModel, ptr);

			case COMPLEX:
				return new Pointer<Complex>((Complex)toModel, ptr);

			case PICTURE:
				return new Pointer<Picture>((Picture)toModel, ptr);

			case CHAR:
			case CHARVAR:
				return new Pointer<String>((String)toModel, ptr);

			case BITn:
			case BITVAR:
				return new Pointer<BitSet>((BitSet)toModel, ptr);

			case BIT1:
				return new Pointer<Boolean>((Boolean)toModel, ptr);

			case GROUP:
				return new Pointer<Group>((Group)toModel, ptr);

			case ARRAY:
				return new Pointer<Array<?>>((Array)toModel, ptr);

			default:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, EPLITYPES.typeof(toModel).name());
				return null;
		}
	}

	/**
	 * Returns a pointer to a new instance of outerClass, created once per ref and cached in
	 * AddrMap. The first declared constructor that takes exactly one parameter of This's class, or
	 * takes none, is used; getDeclaredConstructors returns constructors in no particular order, so
	 * when a class has both, either may be chosen.
	 */
	public static Pointer<?> ADDR(Object ref, Class<?> outerClass, Object This) {

		// A ref seen before returns its cached pointer; the HashMap lookup uses ref's equals and
		// hashCode, so equal refs share one pointer.
		Pointer<?> ptr = AddrMap.get(ref);
		if(ptr != null)
			return ptr;

		try {

			Constructor ctor = null;
			boolean isInner = false;

			for(Constructor ctorIter : outerClass.getDeclaredConstructors()) {

				// The parameter type is compared with == against This.getClass(), so a parameter
				// declared as a superclass or interface does not match.
				if(ctorIter.getGenericParameterTypes().length == 1 && ctorIter.getGenericParameterTypes()[0] == This.getClass()) {	// inner class constructor
					isInner = true;
					ctor = ctorIter;
					// setAccessible allows private and package-private constructors to be invoked.
					ctor.setAccessible(true);
					break;
				}
				else
				if(ctorIter.getGenericParameterTypes().length == 0) {	// default constructor
					isInner = false;
					ctor = ctorIter;
					ctor.setAccessible(true);
					break;
				}
			}

			if(ctor == null) // neither an inner class constructor nor a default constructor
				Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.ADDRINSTANTIATION, (Condition) null, outerClass.getName(), "no default constructor");

			Object addr = null;

			// An inner-class constructor receives This as its enclosing instance.
			if(isInner)
				addr = ctor.newInstance(This);
			else
				addr = ctor.newInstance();

			// The new object's PL/I type picks the Pointer's type argument; the cases differ only
			// in the cast.
			switch(EPLITYPES.typeof(addr)) {

			case FIXEDBIN63:
				ptr = new Pointer<>((Long)addr);
				break;

			case FIXEDBIN31:
				ptr = new Pointer<>((Integer)addr);
				break;

			case FIXEDBIN15:
				ptr = new Pointer<>((Short)addr);
				break;

			case FIXEDBIN07:
				ptr = new Pointer<>((Byte)addr);
				break;

			case FIXEDBINn:
				ptr = new Pointer<>((BigInteger)addr);
				break;

			case FLOATBIN32:
				ptr = new Pointer<>((Float)addr);
				break;

			case FLOATBIN64:
				ptr = new Pointer<>((Double)addr);
				break;

			case FIXEDDEC:
				ptr = new Pointer<>((BigDecimal)addr);
				break;

			case FIXEDBINpq:
				ptr = new Pointer<>((FixedBin)addr);
				break;

			case COMPLEX:
				ptr = new Pointer<>((Complex)addr);
				break;

			case PICTURE:
				ptr = new Pointer<>((Picture)addr);
				break;

			case CHAR:
			case CHARVAR:
				ptr = new Pointer<>((String)addr);
				break;

			case POINTER:
				ptr = new Pointer<>((Pointer)addr);
				break;

			case BITn:
			case BITVAR:
				ptr = new Pointer<>((BitSet)addr);
				break;

			case BIT1:
				ptr = new Pointer<>((Boolean)addr);
				break;

			case GROUP:
				ptr = new Pointer<>((Group)addr);
				break;

			case ARRAY:
				ptr = new Pointer<>((Array)addr);
				break;

			case AREA:
				ptr = new Pointer<>((Area)addr);
				break;

			case CONDITION:
				ptr = new Pointer<>((Condition)addr);
				break;

			case FILE:
				ptr = new Pointer<>((PLIFile)addr);
				break;

			case FILERECORD:
				ptr = new Pointer<>((PLIRecord)addr);
				break;

			case FILESTREAM:
				ptr = new Pointer<>((PLIStream)addr);
				break;

			case OFFSET:
				ptr = new Pointer<>((Offset)addr);
				break;

			case ORDINAL:
				ptr = new Pointer<>((Enum)addr);
				break;

			default:
				if(Condition.IsEnabled(CONDITION.CONVERSION))
					Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, addr.getClass().getName());
				else
					return null;
			}

			// Cached under ref, so later calls with the same ref get this pointer instead of
			// creating another instance.
			AddrMap.put(ref, ptr);

			return ptr;
		}
		catch(InstantiationException e) {
			// Each reflection failure raises ERROR naming the class and the exception kind; the
			// method then returns ptr, which is still null at that point.
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.ADDRINSTANTIATION, (Condition) null, outerClass.getName(), "InstantiationException");
		}
		catch(IllegalAccessException e) {
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.ADDRINSTANTIATION, (Condition) null, outerClass.getName(), "IllegalAccessException");
		}
		catch(IllegalArgumentException e) {
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.ADDRINSTANTIATION, (Condition) null, outerClass.getName(), "IllegalArgumentException");
		}
		catch(InvocationTargetException e) {
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.ADDRINSTANTIATION, (Condition) null, outerClass.getName(), "InvocationTargetException");
		}

		return ptr;
	}

	/**
	 * Cache for ADDR(Object, Class, Object), keyed by ref; ADDR adds entries and nothing in this
	 * class removes them.
	 */
	private static HashMap<Object,Pointer<?>> AddrMap = new HashMap<>();

	/**
	 * Returns, rather than prints, a dump: a heading, one line per argument numbered from 1 with
	 * its class name and toString(), and the current call stack.
	 */
	public static String PLIDUMP(Object... argument) {

		int i=1;

		StringBuilder ret = new StringBuilder();
		ret.append("\n\nElastic PL/I PLIDUMP\n");

		for(Object anObj : argument)
			ret.append("#" + i++ + " " + anObj.getClass().getName() + "=" + anObj.toString() + "\n");

		ret.append("\n*** Stack Trace Start ***\n");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The Throwable is created here, so the captured trace begins at PLIDUMP itself.
		new Throwable().printStackTrace(pw);
		ret.append(sw.toString());
		ret.append("\n*** Stack Trace End ***\n\n");

		return ret.toString();
	}

	/**
	 * Closes all files through PLIFile.CloseAll before System.exit, which ends the JVM with the
	 * code currently in RC, 0 if nothing has set it.
	 */
	public static void PLIEXIT() {
		PLIFile.CloseAll();
		System.exit(RC);
	}

	/**
	 * Stores X as the return code; null leaves RC as it was.
	 */
	public static void PLIRETC(Integer X) {
		if(X != null)
			RC = X;
	}

	public static Integer PLIRETV() {
		return RC;
	}

	/**
	 * Return code shared by PLIRETC, PLIRETV and PLIEXIT; it is public, so other code can also set
	 * it directly.
	 */
	public static int RC = 0;

	public static final Pointer<?> NULL = new Pointer<>(null);

	/**
	 * Adjusts X to precision P and scale Q. A BigDecimal is rebuilt under a P-digit context when P
	 * differs from its precision, only rescaled when just Q differs, and otherwise returned as the
	 * same object. A BigInteger with scale 0 or none given keeps its last ceil(P/3.32) decimal
	 * digits.
	 */
	public static Object PRECISION(Object X, int P, int Q) {

		if(X instanceof BigDecimal) {

			if(Q == -123)	// scale not given: keep the current scale
				Q = ((BigDecimal) X).scale();

			MathContext mc = new MathContext(P, EPLI.RoundingTruncation);

			// Parsing toString() under mc rounds to P significant digits with
			// EPLI.RoundingTruncation before the scale is set.
			if(P != ((BigDecimal) X).precision())
				return new BigDecimal(((BigDecimal) X).toString(), mc).setScale(Q, EPLI.RoundingTruncation);
			else
			if(Q != ((BigDecimal) X).scale())
				return ((BigDecimal) X).setScale(Q, EPLI.RoundingTruncation);
			else
				return X;
		}
		else
		if(X instanceof BigInteger) {

			// A BigInteger takes only a zero scale; any other Q raises CONVERSION and X is
			// returned as given.
			if(Q == -123 || Q == 0) {

				// binary precision to decimal digits, dividing by 3.32
				P = (int)Math.ceil(P / 3.32);

				// P has just become decimal digits, rounded up: P = 10 gives ceil(3.01) = 4.
				String Xstr = ((BigInteger) X).toString();
				int Xlen = Xstr.length();

				// A value that already fits is returned as is; otherwise the high-order digits are
				// dropped, so 123456 with P = 10 becomes 3456.
				if(P >= Xlen)
					return X;

				// A P of zero or less skips the cut, and X is returned at the end.
				if(P > 0)
					return new BigInteger(Xstr.substring(Xlen - P));
			}
			else {

				// FIXED BINARY(31,0) and FIXED BINARY(63,0)
				// are inherently int and long; all other
				// store in BigInteger

				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "specified by scale " + Q);
			}
		}
		else
			Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (Condition) null, "specified by precision " + P);

		return X;
	}

	/**
	 * Size of x as computed by EPLITYPES.sizeof.
	 */
	public static Integer CURRENTSIZE(Object x) {
		return EPLITYPES.sizeof(x);
	}

	/**
	 * Returns the declared size passed in; x itself is not examined.
	 */
	public static Integer SIZE(Object x, int dclsize) {
		return dclsize;
	}

	/**
	 * States of the SYSTEM scanner: between words, inside a word, inside single or double quotes,
	 * and the steps of reading the >, >>, 2>, 2>> and 2>&1 redirections.
	 */
	private enum STATE {SPACE, ARG, ARGSQUOTE, ARGDQUOTE, REDIRSTDOUTPHASE1, REDIRSTDOUT, REDIRSTDERRPHASE1, REDIRSTDERRPHASE2, REDIRSTDERRPHASE3, REDIRSTDERR};

	// The SYSTEM() command does simple POSIX-only parsing for a command line.
	public static Integer SYSTEM(String cmd)
	{
		// Splits cmd into words and redirections with a character-by-character state machine, then
		// runs the words directly through ProcessBuilder with no shell, so pipes, globbing and
		// variables are not interpreted. Returns the exit code after waiting for the process, or
		// -1 when it cannot start or the wait is interrupted. "ls -ld . badfile" yields the words
		// ls, -ld, . and badfile.
		StringBuilder arg 					= new StringBuilder();
		StringBuilder redirstdout 			= new StringBuilder();
		StringBuilder redirstderr 			= new StringBuilder();
		boolean 	  redirstdoutappend 	= false;
		boolean 	  redirstderrappend 	= false;
		boolean		  combineStdOutStdErr 	= false;
		Vector<String> args					= new Vector<String>();

		STATE state = STATE.SPACE;
		// Set when a word ends; the check after the switch moves arg into args and clears it.
		boolean argComplete = false;

		char ch;

		for(int i=0 ; i<cmd.length() ; ++i) {

			ch = cmd.charAt(i);

			switch(state) {

			case ARG:	// look for space, single quote, double quote, and >
				switch(ch) {
				case ' ':
					state = STATE.SPACE;
					argComplete = true;
					break;
				// A quote inside a word continues that word, so ab'c d'e becomes the single word
				// abc de.
				case '\'':
					state = STATE.ARGSQUOTE;
					break;
				case '\"':
					state = STATE.ARGDQUOTE;
					break;
				// > ends the current word even without a space, so a>out runs a with stdout sent
				// to out.
				case '>':
					argComplete = true;
					state = STATE.REDIRSTDOUTPHASE1;
					break;
				default:
					// normal argument character
					arg.append(ch);
					break;
				}
				break;

			case ARGSQUOTE:	// look only for single quote - terminate
				switch(ch) {
				case '\'':
					state = STATE.ARG;
					break;
				default:
					// normal argument character
					arg.append(ch);
					break;
				}
				break;

			case ARGDQUOTE:	// look only for double quote - terminate
				switch(ch) {
				case '\"':
					state = STATE.ARG;
					break;
				default:
					// normal argument character
					arg.append(ch);
					break;
				}
				break;

			case REDIRSTDOUTPHASE1:	// after >: a space, another >, or the filename
				switch(ch) {
				case ' ':
					state = STATE.REDIRSTDOUT;
					break;
				case '>':
					// A second > right after the first selects append mode.
					redirstdoutappend = true;
					state = STATE.REDIRSTDOUT;
					break;
				default:
					// filename may follow the > directly
					state = STATE.REDIRSTDOUT;
					redirstdout.append(ch);
					break;
				}
				break;

			case REDIRSTDOUT:	// append to filename until next space
				switch(ch) {
				case ' ':
					state = STATE.SPACE;
					break;
				default:
					// normal filename character
					redirstdout.append(ch);
					break;
				}
				break;

			case REDIRSTDERRPHASE1:		// 2 noticed
				switch(ch) {
				case '>':				// 2>
					state = STATE.REDIRSTDERRPHASE2;
					break;
				default:
					arg.append('2');	// 2 followed by something other than > (not a redirect)
					state = STATE.ARG;
					--i;				// ch is read again as argument text
					break;
				}
				break;

			case REDIRSTDERRPHASE2:		// look for one or two >, or &1
				switch(ch) {
				case '&':				// 2>&
					state = STATE.REDIRSTDERRPHASE3;
					break;
				case '>':				// 2>>
					redirstderrappend = true;
					break;
				default:
					// filename may follow the 2> directly
					redirstderr.append(ch);
					state = STATE.REDIRSTDERR;
					break;
				}
				break;

			case REDIRSTDERRPHASE3:		// 2>& was seen
				switch(ch) {
				case '1':				// 2>&1
					combineStdOutStdErr = true;
					state = STATE.SPACE;
					break;
				default:				// anything else is ignored
					state = STATE.SPACE;
					break;
				}
				break;

			case REDIRSTDERR:	// append to filename until next space, skipping quotes
				switch(ch) {
				case ' ':
					state = STATE.SPACE;
					break;
				// Quote characters here are skipped rather than used for grouping, so a space
				// still ends the file name.
				case '\'':
				case '\"':
					break;
				default:
					// normal filename character
					redirstderr.append(ch);
					break;
				}
				break;

			case SPACE:	// look for the start of an argument, a quote, 2 or >
				switch(ch) {
				case ' ':
					break;
				case '\'':
					state = STATE.ARGSQUOTE;
					break;
				case '\"':
					state = STATE.ARGDQUOTE;
					break;
				case '>':
					state = STATE.REDIRSTDOUTPHASE1;
					redirstdout.setLength(0);
					break;
				// Only a 2 at the start of a word opens a possible stderr redirect; inside a word,
				// as in x2>f, the 2 is ordinary text and the > redirects stdout.
				case '2':
					state = STATE.REDIRSTDERRPHASE1;
					break;
				default:
					state = STATE.ARG;
					arg.append(ch);
					break;
				}
				break;

			default:
				EPLI.Assert(false);
				break;
			}

			// Runs after every character, so a word ended by a space or > is stored before the
			// next character is scanned; a pair of empty quotes followed by a space stores an
			// empty word.
			if(argComplete) {
				args.add(arg.toString());
				arg.setLength(0);
				argComplete = false;
			}
		}

		// A command that ends in a lone 2 keeps that 2 as word text, as the REDIRSTDERRPHASE1
		// default case would have done.
		if(state == STATE.REDIRSTDERRPHASE1)
			arg.append('2');
		// The last word has no closing space and is added here; an empty final arg adds nothing.
		if(arg.length() > 0)
			args.add(arg.toString());

		String[] argArray = args.toArray(new String[0]);

		ProcessBuilder pb = new ProcessBuilder(argArray);

		// Without a > target the child writes to this JVM's standard output; stdout is set first
		// because the 2>&1 branch below reads this setting back through redirectOutput().
		if(redirstdout.length() > 0) {
			if(redirstdoutappend)
				pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(redirstdout.toString())));
			else
				pb.redirectOutput(ProcessBuilder.Redirect.to(new File(redirstdout.toString())));
		}
		else
			pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);

		// 2>&1 sends stderr wherever stdout goes; other stderr redirects are then ignored
		if(combineStdOutStdErr)
			pb.redirectError(pb.redirectOutput());
		else
			if(redirstderr.length() > 0) {
				// Java binds the else after this block to if(redirstderr.length() > 0), so stderr
				// is inherited only when neither 2>&1 nor a stderr file was given.
				if(redirstderrappend)
					pb.redirectError(ProcessBuilder.Redirect.appendTo(new File(redirstderr.toString())));
				else
					pb.redirectError(ProcessBuilder.Redirect.to(new File(redirstderr.toString())));
			}
		else
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);

		try {
			// start throws IOException when the program cannot be run, for example when it is not
			// found; that case and an interrupted wait both return -1.
			Process p = pb.start();
			// waitFor blocks until the child exits and returns its exit status.
			return p.waitFor();
		} catch(IOException e) {
			return -1;
		} catch(InterruptedException e) {
			return -1;
		}
	}

	/**
	 * Manual test driver: joins the command-line arguments with single spaces into one SYSTEM
	 * command, or uses the default listing command, then prints the results of SYSTEM, DIVIDE,
	 * PLIDUMP and TRANSLATE.
	 */
	public static void main(String args[]) {

		System.out.println("Elastic PL/I Builtin Functions Unit Tests");

		StringBuilder arg = new StringBuilder();

		if(args != null && args.length != 0) {
			for(String anArg : args) {
				arg.append(anArg);
				arg.append(" ");
			}
			// Deletes the blank appended after the last argument.
			arg.delete(arg.length()-1, arg.length());
		}
		else
			arg.append("ls -ld . badfile"); // default parms

		System.out.println("Builtin.SYSTEM(\"" + arg.toString() + "\")=" + ((Object)SYSTEM(arg.toString())));

		System.out.println("Builtin.DIVIDE(4.4, 2.0, 3, 2)=" + DIVIDE((Object)4.4, (Object)2.0, 3, 2));
		System.out.println("Builtin.PLIDUMP(\"hi\", 2.0)=" + PLIDUMP("hi", (Object)2.0));
		System.out.println("Builtin.TRANSLATE(\"Ein Raetsel gibt es nicht.\", \u2019ABCDEFGHIJKLMNOPQRSTUVWXYZ\u2019,\n   \u2019abcdefghijklmnopqrstuvwxyz\u2019)="
			+ TRANSLATE("Ein Raetsel gibt es nicht.", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz"));
		System.out.println("end of tests");
	}

	/**
	 * Turns PL/I values into a parameterList for a COBOL call, in argument order: binary integers
	 * and floats as primitives, decimals as BigDecimal, decimal pictures as BigDecimal and other
	 * pictures as text, strings as String, bit strings as their first 64-bit word, and BIT1 as
	 * boolean.
	 */
	private static parameterList convert(Object parms[]) {

		parameterList parameterList = new parameterList();

		for(Object anActualParm : parms) {

			switch(EPLITYPES.typeof(anActualParm)) {

			case FIXEDBIN63:
				parameterList.add(((Long)anActualParm).longValue());
				break;

			case FIXEDBIN31:
				parameterList.add(((Integer)anActualParm).intValue());
				break;

			case FIXEDBIN15:
				parameterList.add(((Short)anActualParm).shortValue());
				break;

			case FIXEDBIN07:
				parameterList.add(((Byte)anActualParm).byteValue());
				break;

			// Types with no COBOL counterpart raise CANTCONVERTTOCOBOLTYPE and, if that returns,
			// add nothing, so later arguments move up one place; types listed in no case also add
			// nothing.
			case FIXEDBINn:
			case FIXEDBINpq:
			case COMPLEX:
			case GROUP:
			case AREA:
			case CONDITION:
			case FILE:
			case FILERECORD:
			case FILESTREAM:
			case OFFSET:
			case ORDINAL:
			case ORDINALCONSTANT:
			case OTHER:
			case ARGUMENT:
			case BASED:
			case BUFFER:
			case CONTROLLED:
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOCOBOLTYPE, (String) null, EPLITYPES.typeof(anActualParm).toString());
				break;

			case FLOATBIN32:
				parameterList.add(((Float)anActualParm).floatValue());
				break;

			case FLOATBIN64:
				parameterList.add(((Double)anActualParm).doubleValue());
				break;

			case FIXEDDEC:
			case FLOATDEC:
				BigDecimal bd = (BigDecimal)anActualParm;
				parameterList.add(bd);
				break;

			case PICTURE:
				Picture pc = (Picture)anActualParm;
				if(pc.isDecimal())
					parameterList.add(((Picture)anActualParm).bigDecimalValue());
				else
					parameterList.add(((Picture)anActualParm).toString());
				break;

			case CHAR:
				parameterList.add((String)anActualParm);
				break;

			case CHARVAR:
				parameterList.add((String)anActualParm);
				break;

			case POINTER:
				// pass the value the pointer refers to
				Object obj = ((Pointer)anActualParm).ref();
				// A pointer contributes its referent, converted by a recursive call on a
				// one-element array whose single entry is then taken out again.
				parameterList.add((Object)((parameterList)convert(new Object[]{obj})).toObjectArray()[0]);
				break;

			case BITn:
				// Only the first 64 bits are passed; an empty BitSet has no first word, so
				// toLongArray()[0] throws.
				long l = ((BitSet)anActualParm).toLongArray()[0];
				parameterList.add(l);
				break;

			case BITVAR:
				l = ((BitSet)anActualParm).toLongArray()[0];
				parameterList.add(l);
				break;

			case BIT1:
				boolean b = ((Boolean)anActualParm).booleanValue();
				parameterList.add(b);
				break;
			}
		}

		return parameterList;
	}

	/**
	 * Calls the COBOL program pgmName with the converted arguments, or with a null list when there
	 * are none, in a new Context built from context when one is given. The native name replaces
	 * hyphens with underscores, so PAY-CALC is looked up as PAY_CALC. Failures are reported as
	 * COBOLEXCEPTION ERROR conditions.
	 */
	public static void CALLCOBOL(String pgmName, Context context, Object... actualParameters) {

		parameterList parameterList = null;

		if(actualParameters != null && actualParameters.length > 0)
			parameterList = convert(actualParameters);

		if(context == null)
			context = new Context(pgmName);
		else
			context = new Context(context, pgmName);
		try {
			// call(String progName, String nativeProgName, int returning, String[][] nativeSigName, parameterList parameters, Variable returnCode)
			context.call(pgmName, pgmName.replace('-', '_'), -1, null, parameterList, context.getReturnCode());
		} catch(UnwindException unwindException) {
			// UnwindException passes its message along as the detail.
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.COBOLEXCEPTION, (String) null, pgmName, "UnwindException", unwindException.getMessage());
		} catch(Throwable callException) {
			// Other throwables are split at the first colon of toString() into class name and
			// message: "java.lang.IllegalStateException: bad" yields
			// "java.lang.IllegalStateException" and " bad"; without a colon the detail is empty.
			String exception[] = callException.toString().split(":", 2);
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.COBOLEXCEPTION, (String) null, pgmName, exception[0], exception.length > 1 ? exception[1] : "");
		}
	}

	/**
	 * Makes the same call as CALLCOBOL, then converts the returned Variable to returnType. A
	 * result that is not a Variable gives null, and an unsupported returnType raises CONVERSION
	 * and falls through to the null at the end.
	 */
	public static Object CALLCOBOLGIVING(String pgmName, Context context, Class<?> returnType, Object... actualParameters) {

		parameterList parameterList = null;

		if(actualParameters != null && actualParameters.length > 0)
			parameterList = convert(actualParameters);

		if(context == null)
			context = new Context(pgmName);
		else
			context = new Context(context, pgmName);
		try {
			Object ret = context.call(pgmName, pgmName.replace('-', '_'), -1, null, parameterList, context.getReturnCode());

			if(!(ret instanceof Variable))
				return null;

			// Class objects are compared with ==, so returnType must be exactly one of these
			// classes; Picture is rebuilt from the Variable's text, and BitSet from its long value
			// as one 64-bit word.
			if(returnType == Byte.class)
				return ((Variable)ret).toByte();
			else
			if(returnType == Short.class)
				return ((Variable)ret).toShort();
			else
			if(returnType == Integer.class)
				return ((Variable)ret).toInt();
			else
			if(returnType == Long.class)
				return ((Variable)ret).toLong();
			else
			if(returnType == Float.class)
				return ((Variable)ret).toFloat();
			else
			if(returnType == Double.class)
				return ((Variable)ret).toDouble();
			else
			if(returnType == Boolean.class)
				return ((Variable)ret).toBoolean();
			else
			if(returnType == BigDecimal.class)
				return ((Variable)ret).toBigDecimal();
			else
			if(returnType == BigInteger.class)
				return ((Variable)ret).toBigInteger();
			else
			if(returnType == Picture.class)
				return new Picture(((Variable)ret).toString());
			else
			if(returnType == BitSet.class)
				return BitSet.valueOf(new long[] {((Variable)ret).toLong()});
			else
				Condition.RaiseCondition(CONDITION.CONVERSION, MessagesAndCodes.CANTCONVERTTOTYPE, (String) null, returnType.toString());
		} catch(UnwindException unwindException) {
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.COBOLEXCEPTION, (String) null, pgmName, "UnwindException", unwindException.getMessage());
		} catch(Throwable callException) {
			String exception[] = callException.toString().split(":", 2);
			Condition.RaiseCondition(CONDITION.ERROR, MessagesAndCodes.COBOLEXCEPTION, (String) null, pgmName, exception[0], exception.length > 1 ? exception[1] : "");
		}

		// Reached after any reported failure or an unsupported returnType.
		return null;
	}
}
