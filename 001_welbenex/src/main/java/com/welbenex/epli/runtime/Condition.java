/*
 * Pairs a condition name with a message code and inserts, and keeps two thread-local tables that
 * every raise consults: the enabled set and the established ON-units. Enable and On change these
 * tables for the calling thread only. getMessage formats the text from the stored inserts only
 * when it is asked for.
 */
package com.welbenex.epli.runtime;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.function.Consumer;

/**
 * A PL/I condition. RaiseCondition returns at once when the condition is disabled, runs the
 * established ON-unit when there is one (and returns when the ON-unit does), and otherwise throws
 * the Condition, so a Java catch acts as an ON-unit that ends with a GOTO out of the block.
 * Enablement and ON-units belong to the raising thread.
 */
public class Condition extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public enum CONDITION {
		CONVERSION, ERROR, OVERFLOW, SIZE, STRINGRANGE, SUBSCRIPTRANGE, ZERODIVIDE
	}

	/**
	 * Message texts with inserts {0}, {1}, ...; inserts the text does not use are appended.
	 */
	public enum MessagesAndCodes {
		ADDRINSTANTIATION(3100, "ADDR cannot create an instance of {0}"),
		ARITHMETIC(3101, "arithmetic error"),
		BITFORMAT(3102, "not a bit string: {0}"),
		BUILTINREPEAT(3103, "REPEAT count is negative"),
		BUILTINSUBSTR(3104, "SUBSTR position or length outside the string"),
		BUILTINVERIFY(3105, "VERIFY start position outside the string"),
		CANTCONVERTDATESPEC(3106, "date pattern not supported: {0}"),
		CANTCONVERTTOCOBOLTYPE(3107, "no COBOL parameter type for {0}"),
		CANTCONVERTTOTYPE(3108, "value cannot be converted"),
		COBOLEXCEPTION(3109, "COBOL program {0} ended with {1}: {2}"),
		DIMCHANGE(3110, "number of subscripts does not match the dimensions"),
		DIMERROR(3111, "upper bound is below the lower bound"),
		DIMINVALID(3112, "there is no dimension {0}"),
		DIMZERO(3113, "an array needs at least one element"),
		DIVIDEBYZERO(3114, "division by zero"),
		ERRORSTRING(3115, "a UNION has no string value"),
		GRPMISMATCH(3116, "storage does not match the structure"),
		INSTANTIATION(3117, "Allocator failed for array {0}"),
		INVALIDARGUMENT(3118, "invalid argument"),
		INVINT(3119, "not an integer"),
		INVTYPE(3120, "type has no storage image in {0}"),
		MISMATCHEDARRAY(3121, "arrays differ in dimensions or bounds"),
		NAN(3122, "value is not a number"),
		NEGATIVEINFINITY(3123, "value is negative infinity"),
		NOTIMPL(3124, "array by array operation not implemented"),
		NUMBERFORMAT(3125, "{1} is not a valid {0}"),
		OUTOFRANGE(3126, "value does not fit the target"),
		POSITIVEINFINITY(3127, "value is positive infinity"),
		RANGE(3128, "subscript {1} of dimension {0} is outside {2}:{3}"),
		SLICENOTNULL(3129, "a slice needs at least one * subscript"),
		STRINGRANGE(3130, "string position outside the string"),
		VALUETOOLARGE(3131, "value too large");

		private final int code;
		private final String text;

		MessagesAndCodes(int code, String text) {
			this.code = code;
			this.text = text;
		}

		public int getCode() {
			return code;
		}

		/**
		 * The text with {n} replaced by inserts[n] ("?" when missing) and unused inserts appended.
		 */
		public String format(Object... inserts) {
			StringBuilder sb = new StringBuilder();
			boolean[] used = new boolean[inserts.length];
			int i = 0;
			while (i < text.length()) {
				int open = text.indexOf('{', i);
				if (open < 0) {
					sb.append(text, i, text.length());
					break;
				}
				// Each { in a text must be closed by } around a plain number; otherwise substring
				// or parseInt throws here.
				int close = text.indexOf('}', open);
				int n = Integer.parseInt(text.substring(open + 1, close));
				sb.append(text, i, open);
				if (n < inserts.length) {
					sb.append(inserts[n]);
					used[n] = true;
				} else {
					sb.append('?');
				}
				i = close + 1;
			}
			// The first unused insert follows ": " and the rest follow ", ", so unused inserts
			// read as a list after the text.
			String sep = ": ";
			for (int k = 0; k < inserts.length; k++) {
				if (!used[k]) {
					sb.append(sep).append(inserts[k]);
					sep = ", ";
				}
			}
			return sb.toString();
		}
	}

	/**
	 * SIZE and STRINGRANGE are not in this set, so their raises return at once until Enable turns
	 * them on.
	 */
	private static final EnumSet<CONDITION> ENABLED_BY_DEFAULT = EnumSet.of(CONDITION.CONVERSION, CONDITION.ERROR,
			CONDITION.OVERFLOW, CONDITION.SUBSCRIPTRANGE, CONDITION.ZERODIVIDE);
	/**
	 * withInitial gives each thread its own copy of the defaults, so enabling or disabling on one
	 * thread never changes another.
	 */
	private static final ThreadLocal<EnumSet<CONDITION>> enabled = ThreadLocal.withInitial(() -> EnumSet.copyOf(ENABLED_BY_DEFAULT));
	/**
	 * ON-units are kept per thread; a thread starts with none, so every raise throws until On is
	 * called.
	 */
	private static final ThreadLocal<EnumMap<CONDITION, Consumer<Condition>>> onUnits = ThreadLocal
			.withInitial(() -> new EnumMap<>(CONDITION.class));

	private final CONDITION condition;
	private final MessagesAndCodes code;
	private final Object[] inserts;

	public Condition(CONDITION c, MessagesAndCodes m, Object... inserts) {
		this.condition = c;
		this.code = m;
		// a leading null only fills the place of the absent cause
		this.inserts = (inserts.length > 0 && inserts[0] == null) ? java.util.Arrays.copyOfRange(inserts, 1, inserts.length)
				: inserts;
	}

	public CONDITION getCondition() {
		return condition;
	}

	/**
	 * The ONCODE of this condition.
	 */
	public int getCode() {
		return code.getCode();
	}

	@Override
	public String getMessage() {
		// Example: "CONVERSION condition, ONCODE 3108: value cannot be converted: CHAR".
		return condition + " condition, ONCODE " + code.getCode() + ": " + code.format(inserts);
	}

	public static boolean IsEnabled(CONDITION c) {
		return enabled.get().contains(c);
	}

	/**
	 * Enables or disables c for this thread, as a (c) or (NOc) prefix does.
	 */
	public static void Enable(CONDITION c, boolean on) {
		if (on)
			enabled.get().add(c);
		else
			enabled.get().remove(c);
	}

	/**
	 * ON c: establishes unit for this thread; null reverts to the default action (throw).
	 */
	public static void On(CONDITION c, Consumer<Condition> unit) {
		if (unit == null)
			onUnits.get().remove(c);
		else
			onUnits.get().put(c, unit);
	}

	public static void RaiseCondition(CONDITION c, MessagesAndCodes m, Condition cause, Object... inserts) {
		// Checked before anything is built, so a disabled condition costs one set lookup and has
		// no effect at all.
		if (!IsEnabled(c))
			return;
		Condition cond = new Condition(c, m, inserts);
		// A cause is attached only when given; the varargs overload passes null here.
		if (cause != null)
			cond.initCause(cause);
		Consumer<Condition> unit = onUnits.get().get(c);
		// With no ON-unit the Condition propagates as an unchecked exception to the nearest catch.
		if (unit == null)
			throw cond;
		// the unit is reverted while it runs, so a raise inside it takes the default action
		onUnits.get().remove(c);
		// The finally puts the unit back even when it throws. It also overwrites any On call the
		// unit made for the same condition while running.
		try {
			unit.accept(cond);
		} finally {
			onUnits.get().put(c, unit);
		}
	}

	/**
	 * The cast to Condition selects the overload that takes a cause, so this call does not select
	 * itself again.
	 */
	public static void RaiseCondition(CONDITION c, MessagesAndCodes m, Object... inserts) {
		RaiseCondition(c, m, (Condition) null, inserts);
	}
}
