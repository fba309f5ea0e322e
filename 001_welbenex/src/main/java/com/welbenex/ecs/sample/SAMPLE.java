/*
 * Runs an interactive adding loop. It asks for a name on the console, then reads amounts until
 * input fails or a zero is entered. Each nonzero amount is passed, together with the running
 * total, to the nested ADDUP program, which adds the amount into the total. All four data items
 * sit at fixed offsets in one shared Memory block. After showing the total, it calls a program
 * that does not exist, catching EcProgramNotFound, and ends with the count of amounts as the
 * return code.
 */
package com.welbenex.ecs.sample;

import com.welbenex.ecs.api.IDatatype;
import com.welbenex.ecs.api.IProgramEnvironment;
import com.welbenex.ecs.api.ICallTarget2;
import com.welbenex.ecs.exception.EcProgramNotFound;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.DisplayP;
import com.welbenex.ecs.exec.Memory;
import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.Shutdown;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.parameterList;

/**
 * The runtime's example program, written the way a COBOL program turns into Java:
 * <pre>
 *  PROGRAM-ID. SAMPLE.
 *  WORKING-STORAGE SECTION.
 *  01 WS-NAME   PIC X(10).
 *  01 WS-AMOUNT PIC S9(5).
 *  01 WS-TOTAL  PIC S9(7) VALUE 0.
 *  01 WS-COUNT  PIC 9(3)  VALUE 0.
 *  PROCEDURE DIVISION.
 *      DISPLAY "NAME? " UPON CONSOLE WITH NO ADVANCING
 *      ACCEPT WS-NAME FROM CONSOLE ON EXCEPTION
 *          DISPLAY "NO INPUT" UPON SYSERR  MOVE 8 TO RETURN-CODE  STOP RUN.
 *      DISPLAY "HELLO, " WS-NAME UPON CONSOLE
 *      PERFORM UNTIL EXIT
 *          DISPLAY "AMOUNT? " UPON CONSOLE WITH NO ADVANCING
 *          ACCEPT WS-AMOUNT FROM CONSOLE ON EXCEPTION EXIT PERFORM END-ACCEPT
 *          IF WS-AMOUNT = 0 EXIT PERFORM END-IF
 *          CALL "ADDUP" USING WS-TOTAL WS-AMOUNT
 *          ADD 1 TO WS-COUNT
 *      END-PERFORM
 *      DISPLAY "TOTAL " WS-TOTAL
 *      CALL "NOSUCH" ON EXCEPTION DISPLAY "NOSUCH NOT FOUND" UPON SYSERR END-CALL
 *      MOVE WS-COUNT TO RETURN-CODE
 *      STOP RUN.
 *  PROGRAM-ID. ADDUP.
 *  LINKAGE SECTION.
 *  01 LS-TOTAL  PIC S9(7).
 *  01 LS-AMOUNT PIC S9(5).
 *  PROCEDURE DIVISION USING LS-TOTAL LS-AMOUNT.
 *      ADD LS-AMOUNT TO LS-TOTAL  GOBACK.
 * </pre>
 */
public class SAMPLE implements ICallTarget2 {
	/**
	 * 10 + 5 + 7 + 3 = 25 bytes, matching the offsets 0, 10, 15 and 22 declared below.
	 */
	private final Memory memory = new Memory(25);
	private final Variable wsName = new Variable();
	private final DisplayP wsAmount = new DisplayP();
	private final DisplayP wsTotal = new DisplayP();
	private final DisplayP wsCount = new DisplayP();

	public static void main(String[] args) {
		Shutdown.addShutdownHook();
		Context context = new Context("SAMPLE");
		context.call("SAMPLE", SAMPLE.class.getName(), -1, null, null, context.getReturnCode());
		Shutdown.exit(context.getReturnCode());
	}

	{
		// The fifth argument is the digit count of each numeric item, and the sixth is 0 only for
		// the two items with VALUE 0. The signed items keep their sign in the trailing position;
		// WS-COUNT has no sign.
		wsName.declare(memory, 0, 10, "WS-NAME", null, null, null, null, null, 0);
		wsAmount.declare(memory, 10, 5, "WS-AMOUNT", 5, null, null, null, null, 0);
		wsAmount.signPosition = IDatatype.TYPE_SIGN_TRAIL;
		wsTotal.declare(memory, 15, 7, "WS-TOTAL", 7, 0, null, null, null, 0);
		wsTotal.signPosition = IDatatype.TYPE_SIGN_TRAIL;
		wsCount.declare(memory, 22, 3, "WS-COUNT", 3, 0, null, null, null, 0);
	}

	public Object call(IProgramEnvironment env, boolean[] setup, Object[] args) {
		Context context = (Context) env;
		context.console().display("NAME? ", 0, 0, false, null);
		// A failed accept is the ON EXCEPTION branch: return code 8, then exit before any amount
		// is read.
		if (!context.console().accept(wsName, 0, 0)) {
			context.syserr().display("NO INPUT");
			context.getReturnCode().move(8);
			Shutdown.exit(context.getReturnCode());
		}
		context.console().display("HELLO, " + wsName.toDisplayString().trim());
		while (true) {
			context.console().display("AMOUNT? ", 0, 0, false, null);
			if (!context.console().accept(wsAmount, 0, 0)) break;
			// Zero ends the loop without calling ADDUP or counting. So 5, 7, 0 gives total 12 and
			// return code 2.
			if (wsAmount.compare(new Numeric(0)) == 0) break;
			// The order of the parameter list sets the order of ADDUP's args: total first, then
			// amount.
			new Context(context, "ADDUP").call("ADDUP", "ADDUP", -1, null, new parameterList().add(wsTotal).add(wsAmount), context.getReturnCode());
			wsCount.add(new Numeric(1));
		}
		context.defaultio().display("TOTAL " + wsTotal.toDisplayString());
		try {
			// The failed lookup surfaces as EcProgramNotFound, so the run continues and still sets
			// the return code.
			new Context(context, "NOSUCH").call("NOSUCH", "NOSUCH", -1, null, null, context.getReturnCode());
		} catch (EcProgramNotFound notFound) {
			context.syserr().display("NOSUCH NOT FOUND");
		}
		context.getReturnCode().move(wsCount);
		Shutdown.exit(context.getReturnCode());
		return null;
	}

	/** The contained program ADDUP. */
	public static class ADDUP implements ICallTarget2 {
		public Object call(IProgramEnvironment env, boolean[] setup, Object[] args) {
			// The casts expect numeric items in the order total, amount. The amount is added into
			// the object passed first.
			Numeric lsTotal = (Numeric) args[0];
			Numeric lsAmount = (Numeric) args[1];
			lsTotal.add(lsAmount);
			return null;
		}
	}
}
