/*
 * Exercises program calls through Context with the nested COUNTER program, external file names
 * shared between contexts, and the IO device table. COUNTER keeps its count in the instance, so
 * the logged setup flag and count show whether the runtime reused the loaded program or loaded it
 * afresh after a cancel.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.ecs.api.ICallTarget2;
import com.welbenex.ecs.api.ICancelTarget;
import com.welbenex.ecs.api.IProgramEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContextTest {
	/**
	 * Shared by both call tests; the cancel test clears it before and after its checks so the
	 * exact list asserted in the other test holds only that test's calls.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** A called program: counts its calls, writes its arguments back, sets RETURN-CODE. */
	public static class COUNTER implements ICallTarget2, ICancelTarget {
		private int count;

		public Object call(IProgramEnvironment env, boolean[] setup, Object[] args) throws Exception {
			if (setup[0]) count = 0;
			count++;
			calls.add(((Context) env).programName + " " + setup[0] + " " + count + " " + args.length);
			// Only the first argument is by reference, so setting parameter 0 writes TOTAL plus 7
			// back into the caller's TOTAL, while the 99 put in the by-value literal never reaches
			// the caller.
			parameterList back = new parameterList().add(args[0]).add(args[1]).addOmitted();
			back.setParameter(0, back.getInt(0) + back.getInt(1));
			back.setParameter(1, 99);
			assertTrue(back.isByReference(0) && !back.isByReference(1) && back.isOmitted(2));
			((Context) env).getReturnCode().move(count);
			// RETURN-CODE is already 3 when this escapes; the caller sees it as an UnwindException
			// carrying this message.
			if (count == 3) throw new Exception("third call");
			return null;
		}

		public void cancel() {
			calls.add("cancelled");
		}
	}

	@Test
	void callsReuseTheProgramUntilCancelAndHandBackTheReturnCode() {
		Context caller = new Context("MAIN");
		DisplayP total = new DisplayP();
		total.declare(new Memory(4), 0, 4, "TOTAL", 4, 5, null, null, null, 0);
		Runnable counter = () -> new Context(caller, "COUNTER").call("COUNTER", ContextTest.class.getName() + "$COUNTER", -1, null,
				new parameterList().add(total).add(7), caller.getReturnCode());
		counter.run();
		counter.run();
		// Each call adds 7, so TOTAL starts at 5: 5 + 7 = 12, then 12 + 7 = 19.
		assertEquals(19, total.toInt());
		parameterList byContent = new parameterList().addByContent(total);
		byContent.setParameter(0, 1);
		assertEquals(19, total.toInt());
		assertEquals(1, byContent.getInt(0));
		assertEquals(2, caller.getReturnCode().toInt());
		UnwindException third = assertThrows(UnwindException.class, counter::run);
		assertTrue(third.getMessage().contains("third call"));
		caller.cancel(ContextTest.class.getName() + "$COUNTER");
		counter.run();
		assertEquals(List.of("COUNTER true 1 2", "COUNTER false 2 2", "COUNTER false 3 2", "cancelled", "COUNTER true 1 2"), calls);
		// The name first registered for F1 is returned even to another context asking with B and
		// with f1 in lower case.
		assertEquals("A", caller.getExternalFile("A", "F1"));
		assertEquals("A", new Context(caller, "OTHER").getExternalFile("B", "f1"));
	}

	@Test
	void cancelByTheProgramNameDropsAContainedProgram() {
		calls.clear();
		Context caller = new Context("MAIN");
		DisplayP total = new DisplayP();
		total.declare(new Memory(4), 0, 4, "TOTAL", 4, 5, null, null, null, 0);
		new Context(caller, "COUNTER").call("COUNTER", ContextTest.class.getName() + "$COUNTER", -1, null,
				new parameterList().add(total).add(7), caller.getReturnCode());
		caller.cancel("COUNTER");
		List<String> seen = new ArrayList<String>(calls);
		calls.clear();
		assertEquals(List.of("COUNTER true 1 2", "cancelled"), seen);
	}

	@Test
	void devicesByName() {
		assertSame(IO.system(), IO.allocateIO("sysout"));
		IO two = IO.allocateIO("CONSOLE:two");
		assertTrue(two instanceof XOpenScreen && two != IO.allocateIO("Console"));
		assertTrue(IO.allocateIO("AS400DataArea") instanceof AS400DataArea);
		assertSame(IO.allocateIO("console:two"), IO.getCurrentIONoCreate());
		// Case and the trailing space differ from the allocated name, yet this closes console:two,
		// while plain CONSOLE stays open.
		IO.deallocateIO("CONSOLE:two ");
		assertFalse(IO.isOpen("console:two"));
		assertTrue(IO.isOpen("CONSOLE"));
		assertThrows(IllegalArgumentException.class, () -> IO.allocateIO("NOSUCH"));
	}
}
