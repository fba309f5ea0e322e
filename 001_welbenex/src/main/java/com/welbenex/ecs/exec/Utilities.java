/*
 * Static helpers with two pieces of process-wide state: the main Window and the main window
 * Handle, which the setters fill and reset reads, preferring the handle's component.
 */
package com.welbenex.ecs.exec;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers of the runtime: resources by name, number formatting, trace output and the facts about
 * the run's main window.
 */
public class Utilities {

	private static Window mainWindow = null;
	private static Handle mainWindowHandle = null;

	/** The n as a string of the given number of digits, zero-filled on the left: format(7,3) is "007". */
	public static String format(int n, int digits) {
		// Pads the absolute value and puts the sign back in front: format(-7,3) is "-007", and
		// format(1234,2) keeps the rightmost digits, "34".
		StringBuilder s = new StringBuilder(Integer.toString(Math.abs(n)));
		while (s.length() < digits) s.insert(0, '0');
		return (n < 0 ? "-" : "") + s.substring(s.length() - digits);
	}

	/** Trace output of the runtime, on the error stream. */
	public static void debugOutput(String text) {
		System.err.println(text);
	}

	/** The class loader that finds the programs and resources of the run. */
	public static ClassLoader getClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The context loader may be null on some threads, so the loader of this class is the
		// fallback.
		return loader != null ? loader : Utilities.class.getClassLoader();
	}

	public static InputStream getInputStream(String name) {
		return getInputStream(getClassLoader(), name);
	}

	/**
	 * Opens a resource by name: from the class path of the loader, else as a file, else as a
	 * URL; null when none of them has it.
	 */
	public static InputStream getInputStream(ClassLoader classLoader, String name) {
		if (name == null) return null;
		// A leading slash is dropped because ClassLoader resource names are given without one.
		InputStream in = classLoader == null ? null : classLoader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
		if (in != null) return in;
		try {
			File file = new File(name);
			if (file.isFile()) return new FileInputStream(file);
			// A name that is neither a file nor a valid URL throws here and yields null.
			return new URL(name).openStream();
		} catch (Exception notFound) {
			return null;
		}
	}

	/** Applets no longer run on Java 17, so the runtime never is inside one. */
	public static boolean isApplet() {
		return false;
	}

	/** The applet the run is inside: none (see isApplet). */
	@SuppressWarnings("removal")
	public static java.applet.Applet getApplet() {
		return null;
	}

	/** The base of relative media names: the working directory. */
	public static URL getDocumentBase() {
		try {
			// The empty path, made absolute, is the working directory.
			return new File("").getAbsoluteFile().toURI().toURL();
		} catch (Exception e) {
			return null;
		}
	}

	/** Where an applet's classes came from: null, since the runtime never is inside one. */
	public static URL getCodeBase() {
		return null;
	}

	/** The window the run's console lives in; null for a run without one. */
	public static Window getMainWindow() {
		return mainWindow;
	}

	/**
	 * Makes w the run's main window, with the icon when there is one; when closeEndsRun, closing
	 * it ends the run.
	 */
	public static void setMainWindow(Window w, boolean closeEndsRun, Image icon) {
		mainWindow = w;
		if (icon != null) w.setIconImage(icon);
		if (closeEndsRun) {
			w.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// The exit request runs on a new thread, not on the AWT event thread that
					// delivers windowClosing.
					new Thread(() -> Shutdown.requestExit(null)).start();
				}
			});
		}
	}

	/** The handle of the window that is the main window of a graphical run; null before there is one. */
	public static Handle getMainWindowHandle() {
		return mainWindowHandle;
	}

	public static void setMainWindowHandle(Handle handle) {
		mainWindowHandle = handle;
	}

	/** Lays the main window out again after its content changed. */
	public static void reset() {
		// A handle's component takes precedence over the plain Window; with neither, nothing
		// happens.
		Component c = mainWindowHandle != null ? mainWindowHandle.getComponent() : mainWindow;
		if (c != null) {
			c.validate();
			c.repaint();
		}
	}

	/** The icon of the run's windows: the image the global parameter ICON names; null without one. */
	public static Image getIconImage() {
		return MediaImage.getImage(RuntimeEnvironment.getGlobalParameter("ICON"));
	}

	/** Width of the console in columns: the global parameter COLUMNS, else 80. */
	public static int getColumns() {
		int columns = ConvertData.parseInt(RuntimeEnvironment.getGlobalParameter("COLUMNS"));
		// Any result not above zero falls back to 80.
		return columns > 0 ? columns : 80;
	}

	/** Title for a window that was given none: the global parameter TITLE, else the fallback. */
	public static String getDefaultTitle(String fallback) {
		String title = RuntimeEnvironment.getGlobalParameter("TITLE");
		// Only a missing parameter falls back; an empty TITLE is returned as it is.
		return title != null ? title : fallback;
	}
}
