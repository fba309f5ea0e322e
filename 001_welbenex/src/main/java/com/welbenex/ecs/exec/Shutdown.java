package com.welbenex.ecs.exec;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class Shutdown{

	/**
	 * Monitor guarding cobolThreadDependencies; waiters on it are woken when the count drops to 0
	 * or below.
	 */
	private static final Object cobolThreadDepObject = new Object();
	private static String continueRunMessage = "Continue run (Yes/No)? ";
	private static int cobolThreadDependencies = 0;
	private static boolean shouldExitProgram = false;
	protected static int appReturnCode = 0;

	private static int getReturnCode(Numeric numeric) {
		return numeric.toInt();
	}
	
	private static int getReturnCode(Variable variable) {
		return variable.generateReturnCode();
	}

	static public final void exitWhenFinished(boolean value) {
		shouldExitProgram = value;
	}

	static public final void requestExit() {
		requestExit(Utilities.getMainWindow());
	}

	static public final void requestExit(Window main) {

		Window exit = main;

		try {

			// Waits for every ThreadQueue thread to finish before IO is released and the window is
			// closed.
			Shutdown.waitForThreadQueues();

			if (shouldExitProgram) {
				try {
					IO.deallocateIO();
				} catch (Exception e) {
				}

				if (exit != null) {
					try {
						// Sends WINDOW_CLOSING so the window's listeners run as if the user had
						// closed it.
						exit.dispatchEvent(new WindowEvent(exit, WindowEvent.WINDOW_CLOSING));
					} catch (Exception e) {
					}
				}
			}

			// Calls System.exit directly, so this path does not wait on cobolThreadDependencies
			// the way System_exit does.
			if (RuntimeEnvironment.canJVMExit() ) 
				System.exit(CobolException.getEnvReturnCode(appReturnCode));

		} catch (RuntimeException exc) {
		}
	}

	public final static void waitForThreadQueues() {

		try {
			Thread main = Thread.currentThread();
			ThreadGroup tg = main.getThreadGroup();
			int threadsStillAlive = 0;
			// Repeats until a pass finds no live ThreadQueue, because threads may start while
			// others are being joined.
			do {
				threadsStillAlive = 0;
				int num = tg.activeCount();
				// activeCount is only an estimate, so threads beyond the array size are missed in
				// this pass and picked up in a later one.
				Thread list[] = new Thread[num];
				num = tg.enumerate(list);

				for (int count = 0; count < num; ++count) {
					// The current thread is skipped so it never joins itself.
					if (list[count] != main && list[count] != null) {
						try {
							if (list[count].isAlive() && list[count] instanceof com.welbenex.ecs.exec.ThreadQueue) {
								threadsStillAlive++;
								list[count].join();
							}
						} catch (Exception ex) {
						} // probably this runner
					} // end not this runner and not null
				} // end for each thread

			} while (threadsStillAlive > 0);
		} catch (RuntimeException exc) {
		}
	}

	/**
	 * @param key
	 * @param returnCode
	 */
	static public final void exit(String key, int returnCode) {

		try {
			String tmp;

			// The global parameter replaces the message for this and every later call.
			if ((tmp = RuntimeEnvironment.getGlobalParameter("CONTINUE-RUN-MESSAGE")) != null)
				continueRunMessage = tmp.trim();

			// The program exits only when the dialog returns false.
			if (!Dialog.showYesNoDialog(key, continueRunMessage)) {
				exit(returnCode);
			}
		} catch (RuntimeException exc) {
		}
	}

	static public final void exit(int returnCode) {
		// Output is flushed before any exit path, including the exception below.
		if (System.out != null)
			System.out.flush();
		if (System.err != null)
			System.err.flush();

		if (RuntimeEnvironment.canJVMExit() )
			System_exit(CobolException.getEnvReturnCode(returnCode));
		// Reached when the JVM may not exit or System_exit returned for an applet, so the caller's
		// run still ends.
		throw new ExitProgramException("System Exit (" + returnCode + ")");
	}

	static public void increaseCobolThreadDependencies() {
		synchronized (cobolThreadDepObject) {
			cobolThreadDependencies++;
		}
	}

	static public final void exit() {
		exit(0);
	}

	static public final void exit(Numeric returnCode) {
		exit(getReturnCode(returnCode));
	}

	static public final void exit(Variable returnCode) {
		exit(getReturnCode(returnCode));
	}
	static public void decreaseCobolThreadDependencies() {
		synchronized (cobolThreadDepObject) {

			// there may be more decreaseCobolThreadDependencies than increaseCobolThreadDependencies,
			// so be wary of negative numbers...
			cobolThreadDependencies--;
			// The count may go negative; any value of 0 or less releases all waiters.
			if (cobolThreadDependencies <= 0) {
				cobolThreadDepObject.notifyAll();
			}
		}
	}

	static public void waitCobolThreadDependencies() {
		synchronized (cobolThreadDepObject) {
			// Waits once, without rechecking the count. An interrupt ends the wait early and is
			// swallowed.
			if (cobolThreadDependencies > 0) {
				try {
					cobolThreadDepObject.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	// Applets never exit the VM.
	// A SecurityException from System.exit is passed on to the caller; any
	// other failure to exit ends in an ExitProgramException.
	static void System_exit(int exitCode) {
		if (Utilities.isApplet()) {
			return;
		}

		// Blocks until the dependent threads have signalled before the VM is stopped.
		waitCobolThreadDependencies();
		
		try {
			System.exit(exitCode);
		} catch (final SecurityException s) {
			throw s;
		} catch (final Exception e) {
		}
	
		throw new ExitProgramException("System Exit (" + exitCode + ")");
	}

	public static final void userExit() {
		ThreadQueue. initiateShutdown();
		try {
			// Gives the queue threads half a second to react to the shutdown before exiting.
			Thread.sleep(500);
		}
		catch(Exception x) {
		}
		exit();
	}
		
	/** the return code is not set here, and might be suspect */
	private static Vector<ProcedurePointer> shutdownProcedures;
	private static boolean performShutdownProcedures() {
		return perform(shutdownProcedures);
	}

	private static Vector<ProcedurePointer> errorProcedures;
	static boolean performErrorProcedures() {
		return perform(errorProcedures);
	}

	/** 
	 * perform a list of procedures
	 * @param vect Vector of ProcedurePointers
	 * @return true if procedures were performed
	 */
	private static boolean perform(Vector<ProcedurePointer> vect) {
		boolean ret = false;
		if (vect != null) {
			int size = vect.size();
			// A RuntimeException from one procedure is swallowed so the rest still run. Elements
			// that are not Runnable are skipped. The result is true if at least one ran.
			for (int i = 0; i < size; i++) {
				try {
					Object procedurePointer = vect.elementAt(i);
					if (procedurePointer instanceof Runnable) {
						((Runnable) procedurePointer).run();
						ret = true;
					}
				}
				catch(RuntimeException x) {
				}
			}
		}
		return ret;
	}

	/** 
	 * add a shut down procedure to the list that is performed when the
	 * program shuts down.
	 * 
	 * @param routine the procedure pointer to be added to the list
	 */
	public static void addShutdownProcedure(ProcedurePointer routine) {		
		if (shutdownProcedures == null) {			
			shutdownProcedures = new Vector<ProcedurePointer>();
		}
		 shutdownProcedures.addElement(routine);		
	}

	/** 
	 * remove a shut down procedure from the list
	 * 
	 * @param routine the procedure pointer to be removed from the list
	 */
	public static void removeShutdownProcedure(ProcedurePointer routine) {
		if (shutdownProcedures == null) {			
		    return;
		}
		shutdownProcedures.removeElement(routine);
	}
	
	/** 
	 * add an error procedure to the list of error procedures
	 * 
	 * @param routine the procedure pointer to be added to the list
	 */
	public static void addErrorProcedure(ProcedurePointer routine) {		
		if (errorProcedures == null) {			
			errorProcedures = new Vector<ProcedurePointer>();
		}
		 errorProcedures.addElement(routine);		
	}

	/** 
	 * remove an error procedure from the list of error procedures
	 * 
	 * @param routine the procedure pointer to be removed from the list
	 */
	public static void removeErrorProcedure(ProcedurePointer routine) {
		if (errorProcedures == null) {			
		    return;
		}
		errorProcedures.removeElement(routine);
	}
	// Runtime.addShutdownHook is called through reflection
	public static synchronized void addShutdownHook(Thread hook) {
		try {
			Runtime register = Runtime.getRuntime();
			Class c[] = new Class[] {Thread.class};
			Method m = Runtime.class.getDeclaredMethod("addShutdownHook", c);
			if (m != null) {
				try {
					// Exceptions from Runtime itself, such as registering the same hook twice,
					// arrive wrapped in InvocationTargetException and are ignored.
					m.invoke(register, new Object[] { hook } );
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}		
			}
		}
		catch (SecurityException e) {

		}
		catch (NoSuchMethodException e) {

		}
	}
	// Runtime.removeShutdownHook is called through reflection
	public static synchronized void removeShutdownHook(Thread hook) {
		try {
			Runtime register = Runtime.getRuntime();
			Class c[] = new Class[] {Thread.class};
			Method m = Runtime.class.getDeclaredMethod("removeShutdownHook", c);
			if (m != null) {
				try {
					m.invoke(register, new Object[] { hook } );
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}		
			}
		}
		catch (SecurityException e) {

		}
		catch (NoSuchMethodException e) {

		}
	}
	private static boolean shutdownHookAdded = false;
	public static boolean isShutdownHookAdded(){
		return shutdownHookAdded;
	}

	public static synchronized void addShutdownHook() {
		// The flag makes sure at most one hook from this method is ever registered.
		if (shutdownHookAdded) {
			return;
		}
		shutdownHookAdded = true;
		Shutdown.addShutdownHook(new Thread() {
				public void run() {
					// Order inside the hook: stop the queues, run the shutdown procedures, wait
					// half a second, then flush.
					ThreadQueue.initiateShutdown();
					performShutdownProcedures();
					try {
						Thread.sleep(500); // Wait for threads to complete
					} catch (InterruptedException ex) {
					}
					if (System.out != null)
						System.out.flush();
					if (System.err != null)
						System.err.flush();
				}
			});
	}
}
