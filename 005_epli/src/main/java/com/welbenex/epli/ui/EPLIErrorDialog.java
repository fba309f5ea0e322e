/*
 * Builds a MultiStatus whose children are the stack-trace lines, so the dialog's Details area
 * shows the trace, then logs the throwable and shows the dialog; like any SWT dialog, it must be
 * opened on the UI thread.
 */
package com.welbenex.epli.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows an exception in an error dialog, its stack trace as the details, and logs it.
 */
public class EPLIErrorDialog {

	public static void openError(String title, String message, Throwable t) {
		// Wizard runnables wrap failures in InvocationTargetException, so the cause is shown
		// instead of the wrapper.
		if (t instanceof InvocationTargetException && ((InvocationTargetException) t).getTargetException() != null) {
			t = ((InvocationTargetException) t).getTargetException();
		}
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		MultiStatus status = new MultiStatus(EPLIPlugin.PLUGIN_ID, IStatus.ERROR, String.valueOf(t.getLocalizedMessage()), t);
		// \R splits on any kind of line break; tabs become four spaces for the details list.
		for (String line : trace.toString().split("\\R")) { //$NON-NLS-1$
			status.add(new Status(IStatus.ERROR, EPLIPlugin.PLUGIN_ID, line.replace("\t", "    "))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		EPLIPlugin.log(t);
		ErrorDialog.openError(Display.getDefault().getActiveShell(), title, message, status);
	}
}
