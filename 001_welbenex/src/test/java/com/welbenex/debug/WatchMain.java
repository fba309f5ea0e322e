/*
 * Registers the watchpoint before SAMPLE starts, plus a shutdown procedure that prints whether a
 * break fired and on which item, so the result is printed when the program ends.
 */
package com.welbenex.debug;

import com.welbenex.ecs.exec.ProcedurePointer;
import com.welbenex.ecs.exec.Shutdown;
import com.welbenex.ecs.sample.SAMPLE;

/** The example program with a watchpoint on WS-TOTAL that breaks when it shows 0000042. */
public class WatchMain {
	public static void main(String[] args) {
		DataWatchPoint.getWatchpointSet().addToLaunch("SAMPLE", "WS-TOTAL", "0", "true", 0, "0000042");
		Shutdown.addShutdownProcedure(new ProcedurePointer("REPORT",
				() -> System.out.println("BREAK " + DataWatchPoint.watchBreakEventFired + " " + DataWatchPoint.currentWatchpointBreak)));
		SAMPLE.main(args);
	}
}
