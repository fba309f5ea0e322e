/*
 * Replaces the JDI stack frames a thread computes with EPLIStackFrame wrappers, so every frame the
 * debug views get answers EPLI queries, and lets the thread be adapted to its own class.
 */
package com.welbenex.epli.debug.core;

import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.internal.debug.core.model.JDIDebugTarget;
import org.eclipse.jdt.internal.debug.core.model.JDIThread;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ThreadReference;

/**
 * A thread of the program under the EPLI debugger; its frames are EPLI stack frames.
 */
@SuppressWarnings("restriction")
public class EPLIThread extends JDIThread {

	public EPLIThread(JDIDebugTarget target, ThreadReference thread) {
		super(target, thread);
	}

	protected synchronized List<IJavaStackFrame> computeStackFrames(boolean refreshChildren) throws DebugException {
		List<IJavaStackFrame> frames = super.computeStackFrames(refreshChildren);
		try {
			for (int i = 0; i < frames.size(); i++) {
				// Frames that are already EPLIStackFrame are left as they are, and index 0 is the
				// top of the stack. Example: with 3 frames, index 0 gets depth 2 and is marked
				// top, and index 2 gets depth 0.
				if (!(frames.get(i) instanceof EPLIStackFrame)) {
					// the Java model counts its frames' depth from the bottom of the stack
					EPLIStackFrame frame = new EPLIStackFrame(this, getUnderlyingThread().frame(i), frames.size() - 1 - i);
					frame.setIsTop(i == 0);
					frames.set(i, frame);
				}
			}
		} catch (IncompatibleThreadStateException e) {
			// frame(i) needs the thread suspended; when it is not, the failure goes through
			// requestFailed.
			requestFailed(e.toString(), e);
		}
		return frames;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter == EPLIThread.class ? adapter.cast(this) : super.getAdapter(adapter);
	}
}
