/*
 * Debug target that takes over the VM of a running Java debug target. The static detach method
 * strips a target of its listeners, breakpoints and VM requests, shuts down its event dispatcher
 * and removes it from its launch. The constructor applies detach to the Java target, and
 * switchDebugger applies it to this target before making a new Java target for the same launch, VM
 * and process. In between, threads are created as EPLIThreads, and the run-to-line breakpoint is
 * deleted when a thread of this target stops at it.
 */
package com.welbenex.epli.debug.core;

import com.welbenex.epli.ui.EPLIPlugin;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaValue;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jdt.internal.debug.core.model.JDIDebugTarget;
import org.eclipse.jdt.internal.debug.core.model.JDIThread;

import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;

/**
 * The EPLI debugger: it takes over the VM of a running Java debug target, whose threads it shows
 * as EPLI threads with EPLI stack frames, until switchDebugger gives the VM back to a plain Java
 * target.
 */
@SuppressWarnings("restriction")
public class EPLIDebugTarget extends JDIDebugTarget {

	/** The temporary breakpoint of "Run to line"; it is deleted when the program stops at it. */
	public IBreakpoint runToLineBkpoint;

	/**
	 * Detaches the Java target from the VM and takes its place in its launch.
	 */
	public EPLIDebugTarget(JDIDebugTarget javaTarget, boolean supportTerminate, boolean supportDisconnect) {
		// detach runs as an argument to super, so the Java target is out of the launch and its VM
		// requests are gone before this target is built; the launch that detach returns becomes
		// this target's launch.
		super(detach(javaTarget), javaTarget.getVM(), getName(javaTarget), supportTerminate, supportDisconnect,
				javaTarget.getProcess(), false);
	}

	/**
	 * Gives the VM back to a new Java debug target in the same launch.
	 */
	public void switchDebugger() {
		ILaunch launch = detach(this);
		// The new Java target keeps this target's name, process, and terminate and disconnect
		// support.
		JDIDebugModel.newDebugTarget(launch, getVM(), getName(this), getProcess(), supportsTerminate(), supportsDisconnect(), false);
	}

	/**
	 * Runs a method of the object in the suspended thread.
	 *
	 * @param caller who asks, for the log
	 * @return the result, or null when the call failed
	 */
	public IJavaValue sendMessageIDE(String caller, EPLIThread thread, IJavaObject receiver, String selector, String signature,
			IJavaValue[] args) {
		try {
			// A null args array is sent as an empty one, and the method runs in the given thread
			// as a normal call, not a super call.
			return receiver.sendMessage(selector, signature, args == null ? new IJavaValue[0] : args, thread, false);
		} catch (DebugException e) {
			// The failure is logged with the caller and the method signature, and the null result
			// tells the caller the call failed.
			EPLIPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, EPLIPlugin.PLUGIN_ID, caller + ": " + selector + signature, e));
			return null;
		}
	}

	protected JDIThread newThread(ThreadReference reference) {
		try {
			// Every thread of the VM is shown as an EPLIThread. A thread that has been collected
			// meanwhile gives null.
			return new EPLIThread(this, reference);
		} catch (com.sun.jdi.ObjectCollectedException e) {
			return null;
		}
	}

	/**
	 * The run-to-line breakpoint goes once a thread of this target stops at it.
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		// super runs first, so the thread state is updated before the breakpoints are checked.
		super.handleDebugEvents(events);
		for (DebugEvent event : events) {
			// The field is read once, so the test and the delete act on the same breakpoint.
			IBreakpoint breakpoint = runToLineBkpoint;
			// Only a suspend of one of this target's threads that is stopped at that breakpoint
			// counts; stepping and other breakpoints leave it in place.
			if (breakpoint != null && event.getKind() == DebugEvent.SUSPEND && event.getSource() instanceof EPLIThread
					&& ((EPLIThread) event.getSource()).getDebugTarget() == this
					&& Arrays.asList(((EPLIThread) event.getSource()).getBreakpoints()).contains(breakpoint)) {
				// The field is cleared before the delete, so a later event cannot delete the
				// breakpoint again.
				runToLineBkpoint = null;
				try {
					breakpoint.delete();
				} catch (CoreException e) {
					EPLIPlugin.log(e);
				}
			}
		}
	}

	/**
	 * Stops the target handling the VM's events and breakpoints, and takes it out of its launch;
	 * the VM goes on.
	 *
	 * @return the launch
	 */
	private static ILaunch detach(JDIDebugTarget target) {
		DebugPlugin debug = DebugPlugin.getDefault();
		debug.getLaunchManager().removeLaunchListener(target);
		debug.getBreakpointManager().removeBreakpointListener(target);
		debug.getBreakpointManager().removeBreakpointManagerListener(target);
		debug.removeDebugEventListener(target);
		// A copy is walked because removing each breakpoint changes the target's own list.
		for (IBreakpoint breakpoint : new ArrayList<IBreakpoint>(target.getBreakpoints())) {
			target.breakpointRemoved(breakpoint, null);
		}
		// the requests the target made of the VM for itself go with it
		VirtualMachine vm = target.getVM();
		EventRequestManager requests = vm.eventRequestManager();
		requests.deleteAllBreakpoints();
		requests.deleteEventRequests(new ArrayList<EventRequest>(requests.threadStartRequests()));
		requests.deleteEventRequests(new ArrayList<EventRequest>(requests.threadDeathRequests()));
		// A dispatcher that is shut down drops the events it still takes, for up to the second it
		// waits for one: the VM is held meanwhile.
		vm.suspend();
		try {
			target.getEventDispatcher().shutdown();
			// 1100 ms is longer than the one second the dispatcher may wait.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that callers further up still see it.
			Thread.currentThread().interrupt();
		} finally {
			// The VM is resumed in finally, so it is never left suspended, even when the wait is
			// cut short.
			vm.resume();
		}
		target.getLaunch().removeDebugTarget(target);
		// The launch is still returned after the removal, since the target keeps its own reference
		// to it.
		return target.getLaunch();
	}

	private static String getName(JDIDebugTarget target) {
		// Getting the name can fail with a DebugException; the VM's own name is used instead.
		try {
			return target.getName();
		} catch (DebugException e) {
			return target.getVM().name();
		}
	}
}
