/*
 * Calls the SCALE intrinsic through MPEIntrinsic, checking that COBOL values are converted to the
 * declared Java types and that changed parameters flow back.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MPEIntrinsicTest {

	/** An intrinsic: scales a short by a double, returns the product, and gives back the short plus one and the text in upper case. */
	public static class SCALE extends com.hp.mpe.Intrinsic {
		public SCALE() {
			// The first class is the result type and the rest are the parameter types in order, so
			// the literal "2.5" arrives as a Double.
			super(Integer.class, Short.class, byte[].class, Double.class);
		}

		protected Object invoke(Object[] parameters) {
			short n = (Short) parameters[0];
			parameters[0] = (short) (n + 1);
			parameters[1] = new String((byte[]) parameters[1]).toUpperCase().getBytes();
			// With 12 and 2.5 this returns 30, handed back as a Numeric.
			return (int) (n * (Double) parameters[2]);
		}
	}

	@Test
	void aCallReachesTheIntrinsicWithConvertedParametersAndGivesBackItsResults() {
		Numeric count = new Numeric(12);
		Variable text = new Variable("abc");
		Object result = new MPEIntrinsic(SCALE.class.getName()).callGiving(new parameterList().add(count).add(text).add("2.5"));
		assertEquals(30, ((Numeric) result).toInt());
		assertEquals(13, count.toInt());
		assertEquals("ABC", text.toDisplayString());
		assertEquals(0, ((Numeric) new MPEIntrinsic("NOSUCH").callGiving()).toInt());
	}
}
