/*
 * Checks how the Condition settings steer EPLIConversion. SIZE, off by default, lets an oversized
 * value through and makes the same call throw once enabled. ZERODIVIDE goes to a handler
 * registered with On, throws when no handler is set, and returns zero when disabled. Each step
 * restores in finally what it changed, so later calls see the defaults again.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.welbenex.epli.runtime.Condition.CONDITION;

class ConditionTest {

	@Test
	void disabledReturnsOnUnitResumesOtherwiseThrows() {
		// SIZE is off by default: the value is cut and no condition is seen
		assertEquals(new BigDecimal("12345.60"), EPLIConversion.toBigDecimal(12345.6, 5, 2));
		// With SIZE enabled, the same conversion raises a SIZE Condition whose message starts with
		// the condition's name.
		Condition.Enable(CONDITION.SIZE, true);
		try {
			Condition e = assertThrows(Condition.class, () -> EPLIConversion.toBigDecimal(12345.6, 5, 2));
			assertEquals(CONDITION.SIZE, e.getCondition());
			assertTrue(e.getMessage().startsWith("SIZE condition"), e.getMessage());
		} finally {
			Condition.Enable(CONDITION.SIZE, false);
		}

		List<Condition> seen = new ArrayList<>();
		// While a handler is registered, the zero divisor is passed to it as a Condition carrying
		// the DIVIDEBYZERO code, and CheckZeroDivide returns 0 instead of throwing.
		Condition.On(CONDITION.ZERODIVIDE, seen::add);
		try {
			assertEquals(0, EPLIConversion.CheckZeroDivide(0));
			assertEquals(Condition.MessagesAndCodes.DIVIDEBYZERO.getCode(), seen.get(0).getCode());
		} finally {
			Condition.On(CONDITION.ZERODIVIDE, null);
		}
		// Once the handler is cleared with null, an enabled ZERODIVIDE throws.
		assertThrows(Condition.class, () -> EPLIConversion.CheckZeroDivide(0));
		Condition.Enable(CONDITION.ZERODIVIDE, false);
		try {
			assertEquals(0L, EPLIConversion.CheckZeroDivide(0L));
		} finally {
			Condition.Enable(CONDITION.ZERODIVIDE, true);
		}
		// The list holds one entry, so neither the throwing call nor the disabled one reached the
		// removed handler.
		assertEquals(1, seen.size());
	}
}
