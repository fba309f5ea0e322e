/*
 * Holds the plug-in's shared state in statics and in fields filled on first use: the instance the
 * platform constructs, the text bundle, the reserved words and one EPLITextTools, which stop
 * disposes. Static helpers such as log and getDefault need the activator to have been constructed.
 */
package com.welbenex.epli.ui;

import com.welbenex.epli.editor.EPLITextTools;

import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in activator: resource bundle, reserved words, text tools and log.
 */
public class EPLIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welbenex.epli.ui"; //$NON-NLS-1$

	private static final String RESOURCE_BUNDLE = "com.welbenex.epli.ui.EPLIPluginResources"; //$NON-NLS-1$

	public static final String RESERVED_WORDS = "EPLI.reserved_words"; //$NON-NLS-1$

	private static EPLIPlugin fgPlugin;

	private static ResourceBundle fgResourceBundle;

	private static String[] fgReservedWords;

	private EPLITextTools fTextTools;

	public EPLIPlugin() {
		// Set when the platform creates the activator; before then getDefault returns null, and
		// log would throw.
		fgPlugin = this;
	}

	public static EPLIPlugin getDefault() {
		return fgPlugin;
	}

	/**
	 * The bundle of the plug-in's texts; it is also read outside a running platform.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle();
	}

	/**
	 * Static and synchronized, so the bundle loads once even when several threads first ask
	 * together, and it works before the activator exists.
	 */
	private static synchronized ResourceBundle resourceBundle() {
		if (fgResourceBundle == null) {
			fgResourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
		}
		return fgResourceBundle;
	}

	/**
	 * A missing key yields "!key!", so callers that print the result show which key is missing.
	 */
	public static String getResourceString(String key) {
		try {
			return resourceBundle().getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @param upperWord a word in upper case
	 */
	public static boolean isReservedWord(String upperWord) {
		if (fgReservedWords == null) {
			// Loaded on the first call and then kept.
			fgReservedWords = EPLITextTools.getStringArrayFromResource(RESERVED_WORDS, true, true);
		}
		// Arrays.binarySearch answers correctly only if the loaded array is sorted in ascending
		// order; a non-negative index means the word was found.
		return Arrays.binarySearch(fgReservedWords, upperWord) >= 0;
	}

	/**
	 * One instance shared by all editors; synchronized so that two editors opening together don't
	 * build two.
	 */
	public synchronized EPLITextTools getEPLITextTools() {
		if (fTextTools == null) {
			fTextTools = new EPLITextTools();
		}
		return fTextTools;
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static void log(Throwable e) {
		// A CoreException's own status is logged as it is, keeping its plug-in id, code and
		// children; anything else is wrapped as an ERROR of this plug-in.
		IStatus status = e instanceof CoreException ? ((CoreException) e).getStatus()
				: new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e);
		getDefault().getLog().log(status);
	}

	public void stop(BundleContext context) throws Exception {
		// Disposed before super.stop, while the bundle is still active; a later getEPLITextTools
		// call would build a new one.
		if (fTextTools != null) {
			fTextTools.dispose();
			fTextTools = null;
		}
		super.stop(context);
	}
}
