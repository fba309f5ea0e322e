/*
 * Gives worker threads their own Thread subclass so shutdown can find them in the current thread
 * group and interrupt them.
 */
package com.welbenex.ecs.exec;

/**
 * A worker thread the runtime keeps track of: STOP RUN waits for every live ThreadQueue of its
 * thread group (Shutdown.waitForThreadQueues), and initiateShutdown asks them all to stop.
 */
public class ThreadQueue extends Thread {
	public ThreadQueue(Runnable runnable) {
		super(runnable);
	}

	/** Begins the shutdown: every live ThreadQueue is interrupted. */
	public static void initiateShutdown() {
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		// activeCount is an estimate, hence the 8 spare slots; enumerate returns how many it
		// filled.
		Thread[] list = new Thread[group.activeCount() + 8];
		int n = group.enumerate(list);
		for (int i = 0; i < n; i++) {
			if (list[i] instanceof ThreadQueue && list[i] != Thread.currentThread()) list[i].interrupt();
		}
	}
}
