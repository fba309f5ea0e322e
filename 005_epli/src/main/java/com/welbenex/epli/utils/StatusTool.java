/*
 * Lets EPLI dialog pages show a validation status through the JDT helper, keeping the JDT internal
 * API behind this one call.
 */
package com.welbenex.epli.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jface.dialogs.DialogPage;

/**
 * Shows a status on a dialog page.
 */
@SuppressWarnings("restriction")
public class StatusTool {

	/**
	 * An error becomes the page's error message, anything else its message.
	 */
	public static void applyToStatusLine(DialogPage page, IStatus status) {
		StatusUtil.applyToStatusLine(page, status);
	}
}
