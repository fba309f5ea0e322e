package com.welbenex.ecs.print;

import com.welbenex.ecs.api.IGenericPrinter;

import java.util.Vector;

public class PrinterControl {
    /**
     * The index in this table is the printer handle. Closed printers leave a null slot instead of
     * being removed, so the handles of the other printers never shift.
     */
    private static final Vector<IGenericPrinter> printers = new Vector<IGenericPrinter>();
    private static int currentPrinterHandle = 0;
    private static IGenericPrinter defaultPrinter = null;
    private static String defaultDriverName = null;
    private static boolean openRawMode = false;
    private static boolean printerDialogEnabled = true;

    /**
     * The suffix is stripped before alias matching, so "jvm12.class" also maps to JVM12Driver. A
     * name matching no alias is returned trimmed, and null returns null.
     */
    private static String normalizeDriverName(String driverName) {
		if (driverName == null)
			return null;
		driverName = driverName.trim();
		try {
			if (driverName.endsWith(".class")) {
				driverName = driverName.substring(0, driverName.length() - 6);
			} else if (driverName.endsWith(".java")) {
				driverName = driverName.substring(0, driverName.length() - 5);
			}
		} catch (RuntimeException ex) {
			// ignore all errors
		}
		if (driverName.equalsIgnoreCase("JDK11"))
			driverName = "com.welbenex.ecs.print.JVM11Driver";
		else if (driverName.equalsIgnoreCase("JDK12"))
			driverName = "com.welbenex.ecs.print.JVM12Driver";
		else if (driverName.equalsIgnoreCase("JDK13"))
			driverName = "com.welbenex.ecs.print.JVM13Driver";
		else if (driverName.equalsIgnoreCase("JDK14"))
			driverName = "com.welbenex.ecs.print.JVM14Driver";
		else if (driverName.equalsIgnoreCase("JVM11"))
			driverName = "com.welbenex.ecs.print.JVM11Driver";
		else if (driverName.equalsIgnoreCase("JVM12"))
			driverName = "com.welbenex.ecs.print.JVM12Driver";
		else if (driverName.equalsIgnoreCase("JVM13"))
			driverName = "com.welbenex.ecs.print.JVM13Driver";
		else if (driverName.equalsIgnoreCase("JVM14"))
			driverName = "com.welbenex.ecs.print.JVM14Driver";
		return driverName;
	}
/**
 * Set the default printer driver class name.
 * <p>
 * A trailing ".class" or ".java" is removed, and the aliases JDK11 to JDK14
 *   and JVM11 to JVM14 are expanded to the matching
 *   com.welbenex.ecs.print.JVM1xDriver class.</p>
 *
 * @param name The printer driver name, such as JVM12.
 */
	public static void setDefaultDriverName(String name) {
    defaultDriverName = normalizeDriverName(name);
    }
	public static void setPrinterDialogEnabled(boolean state) {
		printerDialogEnabled = state;
	}
/**
 * Return the current printer dialog enabled/disabled state.
 * @return The true/false state of the printer dialog.
 */
	public static boolean isPrinterDialogEnabled() { 
		return printerDialogEnabled;
	}
/**
 * Specify whether printers are opened in raw mode by default.
 * @param state The true or false state associated with the raw printing mode.
**/
	public static void setPrinterOpenRawMode(boolean state) {
		openRawMode = state;
	}
/**
 * Return the default raw printing mode used when a printer is opened.
**/
	public static boolean isPrinterOpenRawMode() {
		return openRawMode;
	}
/**
 * Sets the current printer by its index within the table of printer
 * instances.
 * @param value The table index of the printer instance.
 */
	public static void setPrinterHandle(int value) {
		currentPrinterHandle = value;
    // A handle that is out of range or points to a freed slot leaves no current printer, so the
    // next getPrinter() creates one. currentPrinterHandle still keeps the value given.
    defaultPrinter = getPrinter(value);
	}
/**
 * Return the handle of the current printer.
 * @return The index within the printer table of the current printer.
**/
	public static int getPrinterHandle() {
		return currentPrinterHandle;
	}
/**
 * Open the printer using the default dialog enabled state and raw mode flag
 *   values, and the default printer.
 * @return true if the printer is successfully opened or false otherwise.
 */
	public static boolean openPrinter() {
		return openPrinter(printerDialogEnabled, openRawMode, null, null);
	}
/**
 * Open the printer using the default dialog enabled state and raw mode flag
 *   values and the specified printer class.
 */
	public static boolean openPrinter(String sPrinterClass, String sDocumentName) {
    return openPrinter(printerDialogEnabled, openRawMode, sPrinterClass, sDocumentName);
  }
/**
 * Open the printer using the default dialog enabled state and the specified
 *    raw mode flag value.
 */
	public static boolean openPrinter(boolean openRawMode, String sPrinterClass, String sDocumentName) {
		// The openRawMode parameter shadows the static field, so the argument is passed on, not
		// the default.
		return openPrinter(printerDialogEnabled, openRawMode, sPrinterClass, sDocumentName);
	}
/**
 * Open the printer using the specified dialog enabled and raw mode flag states.
 */
	public static boolean openPrinter(boolean dialogEnabled,
									  boolean rawMode,
									  String sPrinterClass,
									  String sDocumentName) {
    // With a class name, each call creates a new instance and makes it current. With null, the
    // current printer is reused.
    return getPrinter(sPrinterClass).open(dialogEnabled, rawMode, sDocumentName);
  }
	public static void closePrinter() {
		getPrinter().close();
	}
	public static void closePrinter(IGenericPrinter printer) {
		if (printer != null) {
			printer.close();
			int i = printers.indexOf(printer);
			// Clearing the slot keeps the other handles stable and lets the next created printer
			// reuse this index.
			if (i >= 0)
				printers.setElementAt(null, i);
		}
	}
/**
 * Return the current printer, or if one has not been created then create a
 *  printer with the default driver.
	 */
	public static IGenericPrinter getPrinter() {
		if (defaultPrinter == null)
			defaultPrinter = getPrinter(null);
		return defaultPrinter;
	}
/**
 * Return the IGenericPrinter instance for a printer class.
 * <p>
 * A name starting with <code>"new."</code>, or the literal "NEW", requests a
 *   new instance even when a current printer exists. When no class is given
 *   the current printer is returned if there is one; otherwise the default
 *   driver name is used. If no instance can be created, JVM13Driver,
 *   JVM12Driver and JVM11Driver are tried in that order.</p>
 * <p>
 * The new instance becomes the current printer and is stored in the first free
 *   slot of the printer table.</p>
 * @param sPrinterClass The printer class, "new.className" or "NEW", or null.
 * @return The printer instance.
 * @throws RuntimeException if no printer driver can be instantiated.
 */
	public static IGenericPrinter getPrinter(String sPrinterClass) {
		IGenericPrinter printer = null;
		boolean forceNew = false;
		boolean enableCobolPrinter14 = false,
				enableCobolPrinter13 = true,
				enableCobolPrinter12 = true,
				enableCobolPrinter11 = true;
		if (sPrinterClass != null) {
			sPrinterClass = sPrinterClass.trim();
			// The "new." prefix is case-sensitive and is removed before normalizing. "NEW" is
			// compared after normalizing and in any case.
			if (sPrinterClass.startsWith("new.")) {
				forceNew = true;
				sPrinterClass = sPrinterClass.substring(4);
			}
			sPrinterClass = normalizeDriverName(sPrinterClass);
			if (sPrinterClass.equalsIgnoreCase("NEW")) {
				forceNew = true;
				sPrinterClass = null;
			}
		}
		if (sPrinterClass == null && defaultPrinter != null && !forceNew)
			return defaultPrinter;
		if (sPrinterClass != null) {
			try {
				// Any failure, including a name that is empty after trimming, leaves printer null
				// and falls through to the fallback drivers.
				Class classObject = Class.forName(sPrinterClass);
				printer = (IGenericPrinter) classObject.newInstance();
			} catch (Throwable t) {
				// ignore failures - they are treated as optional, possible class-cast
			}
		} else if (defaultDriverName != null) {
			try {
				Class classObject = Class.forName(defaultDriverName);
				printer = (IGenericPrinter) classObject.newInstance();
			} catch (Throwable t) {
				// ignore failures - they are treated as optional, possible class-cast
			}
		}
		// The fallback chain skips JVM14Driver because enableCobolPrinter14 is false, so it tries
		// JVM13, JVM12 and JVM11 in that order. Catching Throwable also covers ClassCastException
		// and classes that fail to load.
		if (printer == null) {
			if (printer == null && enableCobolPrinter14) {
				sPrinterClass = "com.welbenex.ecs.print.JVM14Driver";
				try {
					Class classObject = Class.forName(sPrinterClass);
					printer = (IGenericPrinter) classObject.newInstance();
				} catch (Throwable t) {
				}
			}
			if (printer == null && enableCobolPrinter13) {
				sPrinterClass = "com.welbenex.ecs.print.JVM13Driver";
				try {
					Class classObject = Class.forName(sPrinterClass);
					printer = (IGenericPrinter) classObject.newInstance();
				} catch (Throwable t) {
				}
			}
			if (printer == null && enableCobolPrinter12) {
				sPrinterClass = "com.welbenex.ecs.print.JVM12Driver";
				try {
					Class classObject = Class.forName(sPrinterClass);
					printer = (IGenericPrinter) classObject.newInstance();
				} catch (Throwable t) {
				}
			}
			if (printer == null && enableCobolPrinter11) {
				sPrinterClass = "com.welbenex.ecs.print.JVM11Driver";
				try {
					Class classObject = Class.forName(sPrinterClass);
					printer = (IGenericPrinter) classObject.newInstance();
				} catch (Throwable t) {
				}
			}
		}
		if (printer == null)
			throw new java.lang.RuntimeException("Cannot obtain any printer driver");
		defaultPrinter = printer;
		// Start with the handle an append would get; the loop reuses the lowest freed slot
		// instead. Example: a table [A, null, C] puts the new printer at index 1 and sets the
		// handle to 1.
		currentPrinterHandle = printers.size();
		for (int i = 0; i < currentPrinterHandle; i++) { // if handle is zero then the loop is skipped
			if (printers.elementAt(i) == null) {
				printers.setElementAt(printer, i);
				currentPrinterHandle = i;
				return printer;
			}
		}
		printers.addElement(printer);
		return printer;
	}
/**
 * Return the IGenericPrinter instance found at the specified handle index.
 * @param i The index of the printer instance.
 * @return  The printer instance at the specified index or null if an invalid
 *  index is passed or that printer was subsequently removed from the set.
 */
	public static IGenericPrinter getPrinter(int i) {
		try {
			// Returns null for a negative or too-large index, and also for a freed slot.
			if (i < 0 || i >= printers.size())
				return null;
			return printers.elementAt(i);
		} catch (Throwable t) {}
		return null;
	}
} // end of PrinterControl
