/*
 * After registering the hook, a BYE procedure and a 300 ms worker it calls Shutdown.exit with 3;
 * if the run continues, return code 261 is requested, which ShutdownTest sees as exit code 5, the
 * low byte of 261.
 */
package com.welbenex.ecs.exec;

/** STOP RUN in a child JVM: asks to continue, waits for a worker thread, runs the shutdown procedures. */
public class ShutdownMain {
	public static void main(String[] args) {
		Shutdown.addShutdownHook();
		Shutdown.addShutdownProcedure(new ProcedurePointer("BYE", () -> System.out.println("BYE")));
		new ThreadQueue(() -> {
			try {
				Thread.sleep(300);
				System.out.println("WORKER DONE");
			} catch (InterruptedException stopped) {
			}
		}).start();
		Shutdown.exit("STOP", 3);
		System.out.println();
		Shutdown.appReturnCode = 261;
		Shutdown.requestExit();
	}
}
