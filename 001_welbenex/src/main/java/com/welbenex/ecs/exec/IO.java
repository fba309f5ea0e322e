/*
 * Keeps a registry of named devices, lazily made singletons for the process streams, a current
 * device and a registered window, all under the class lock. Every DISPLAY overload ends in
 * display(text, line, column, advance, sp) and every ACCEPT in accept(maxLength, waitTime), so a
 * subclass changes the device by overriding those two. The line device ignores positions, wait
 * times, targets and screen properties.
 */
package com.welbenex.ecs.exec;

import com.welbenex.ecs.api.ISpecialNames;
import com.welbenex.term.KeyValue;
import com.welbenex.term.ScreenHandler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * A DISPLAY/ACCEPT device. This class is the line device over the process streams: DISPLAY
 * writes a line to its stream (standard output for SYSOUT, standard error for SYSERR), ACCEPT
 * reads a line of standard input. The screen device (XOpenScreen) and the other devices extend
 * it. Devices are found by name (allocateIO): SYSOUT, SYSIN and SYSTEM are system(), SYSERR is
 * syserr(), PRINTER is printer(), CONSOLE and CRT the screen, CONSOLE:title another screen, and
 * the simple or full name of an IO class (an AS400 device) a new device of that class.
 */
public class IO {
	/**
	 * Keyed by the trimmed, upper-cased name; several keys can hold one device, as SYSOUT, SYSIN
	 * and SYSTEM all hold system().
	 */
	private static final HashMap<String, IO> devices = new HashMap<String, IO>();
	private static IO system, syserr, printer;
	private static IO current;
	private static Handle registeredWindow;

	/**
	 * DISPLAY writes here; ACCEPT reads standard input whatever this stream is.
	 */
	private final PrintStream out;

	public IO() {
		this(System.out);
	}

	IO(PrintStream out) {
		this.out = out;
	}

	/** SYSOUT/SYSIN: standard output and standard input. */
	public static synchronized IO system() {
		if (system == null) system = new IO(System.out);
		return system;
	}

	/** SYSERR: standard error. */
	public static synchronized IO syserr() {
		if (syserr == null) syserr = new IO(System.err);
		return syserr;
	}

	/** PRINTER: the file the global parameter PRINTER names, standard output without it. */
	public static synchronized IO printer() {
		if (printer == null) {
			String file = RuntimeEnvironment.getGlobalParameter("PRINTER");
			try {
				// The file is opened for appending with auto-flush, so earlier output stays and
				// each println reaches the file at once.
				printer = file == null ? new IO(System.out) : new IO(new PrintStream(new FileOutputStream(file, true), true));
			} catch (FileNotFoundException e) {
				// If runtimeError returns, printer is still null and a later call tries the file
				// again.
				CobolException.runtimeError("PRINTER " + file + " cannot be opened", e);
			}
		}
		return printer;
	}

	/** The device of that name, made on first use; the device last allocated becomes the current one. */
	public static synchronized IO allocateIO(String name) {
		// "sysout " and "SYSOUT" are the same device; the original spelling is kept for the
		// CONSOLE: title and the class name.
		String key = name.trim().toUpperCase();
		IO io = devices.get(key);
		if (io == null) {
			if (key.equals("SYSOUT") || key.equals("SYSIN") || key.equals("SYSTEM")) io = system();
			else if (key.equals("SYSERR")) io = syserr();
			else if (key.equals("PRINTER")) io = printer();
			else if (key.equals("CONSOLE") || key.equals("CRT")) io = new XOpenScreen();
			else if (key.startsWith("CONSOLE:")) io = new XOpenScreen().newInstance(name.trim().substring(8));
			else io = deviceClass(name.trim());
			devices.put(key, io);
		}
		// Every allocation, cached or new, moves current to this device.
		current = io;
		return io;
	}

	private static IO deviceClass(String name) {
		// Tries the name as given, then inside this package, so both a full class name and the
		// simple name of a class here resolve.
		for (String className : new String[] { name, IO.class.getPackage().getName() + "." + name }) {
			try {
				// The no-argument constructor makes a template, and its newInstance(name) makes
				// the device actually used.
				return ((IO) Class.forName(className, true, Utilities.getClassLoader()).getDeclaredConstructor().newInstance()).newInstance(name);
			} catch (ReflectiveOperationException | ClassCastException | LinkageError notThis) {
			}
		}
		// Reached only after both candidates fail; allocateIO then caches nothing for the name.
		throw new IllegalArgumentException("no IO device " + name);
	}

	public static synchronized boolean isOpen(String name) {
		return devices.containsKey(name.trim().toUpperCase());
	}

	/** Ends the device of that name and forgets it. */
	public static synchronized void deallocateIO(String name) {
		IO io = devices.remove(name.trim().toUpperCase());
		// Another key may still hold the same device (SYSOUT and SYSIN), so it is ended only when
		// none does.
		if (io != null && !devices.containsValue(io)) {
			io.end();
			if (current == io) current = null;
		}
	}

	/** Ends every device (at STOP RUN). */
	public static synchronized void deallocateIO() {
		// A device stored under several keys is ended once for each.
		for (IO io : devices.values()) io.end();
		devices.clear();
		current = null;
		// Singletons made through system(), syserr() or printer() without allocateIO are not in
		// the map, so they are ended here too; they stay set and are reused afterwards.
		if (system != null) system.end();
		if (syserr != null) syserr.end();
		if (printer != null) printer.end();
	}

	/** The device in use, or null when none was allocated. */
	public static synchronized IO getCurrentIONoCreate() {
		return current;
	}

	/** The window a graphical program shows (LWindow registers itself); null before there is one. */
	public static synchronized Handle getCurrentlyRegisteredWindow() {
		return registeredWindow;
	}

	public static synchronized void registerWindow(Handle window) {
		registeredWindow = window;
	}

	/** The handle of the window the device displays in: the registered window. */
	public Handle getIOHandle() {
		return getCurrentlyRegisteredWindow();
	}

	/** DISPLAY text: the line ends after it. */
	public boolean display(String text) {
		return display(text, 0, 0, true, null);
	}

	/**
	 * DISPLAY text AT line column (0 for none); advance false is WITH NO ADVANCING. The line
	 * device ignores the position and the screen properties.
	 */
	public boolean display(String text, float line, float column, boolean advance, ScreenProperty sp) {
		// WITH NO ADVANCING leaves the next DISPLAY on the same line.
		if (advance) out.println(text);
		else out.print(text);
		out.flush();
		// PrintStream does not throw on a failed write, so checkError is the only sign; false
		// means a write or flush failed at some point.
		return !out.checkError();
	}

	public boolean display(Variable item, float line, float column, boolean advance) {
		return display(item.toDisplayString(), line, column, advance, null);
	}

	/** DISPLAY of a graphical control: not on this device. */
	public boolean display(Handle handle) {
		return false;
	}

	public boolean display(Handle handle, float line, float column) {
		return display(handle);
	}

	public boolean display(Handle handle, float line, float column, ScreenProperty sp) {
		return display(handle, line, column);
	}

	/** DISPLAY text UPON the device, for a target (FOR) the device may know. */
	public boolean display(String text, String target) {
		return display((ISpecialNames) null, text, target);
	}

	public boolean display(ISpecialNames context, String text, String target) {
		// context and target are ignored; a device that knows targets overrides this.
		return display(text, 0, 0, true, null);
	}

	/** The host operation form of DISPLAY: shows the message (the operation text without one). */
	public boolean display(String operation, String target, String message, boolean advance, int hostForm) {
		return display(message != null ? message : operation, 0, 0, advance, null);
	}

	/** ACCEPT item: one line of input moved into it; false at the end of input. */
	public boolean accept(Variable item, float line, float column, long waitTime) {
		// The item's length caps the line, so a 5-character item takes "HELLO" from "HELLO WORLD".
		String text = accept(item.getLength(), waitTime);
		// At the end of input the item is left as it was.
		if (text == null) return false;
		item.move(text);
		return true;
	}

	public boolean accept(Variable item, float line, float column) {
		return accept(item, line, column, 0L);
	}

	/** ACCEPT item FROM a target the device may know. */
	public boolean accept(Variable item, String target) {
		return accept((ISpecialNames) null, item, target);
	}

	public boolean accept(ISpecialNames context, Variable item, String target) {
		return accept(item, 0, 0, 0L);
	}

	/** ACCEPT OMITTED: waits for a line; false at the end of input. */
	public boolean acceptOmitted(long waitTime) {
		return accept(0, waitTime) != null;
	}

	/** One line of input, at most maxLength characters of it (no limit for 0 or less); null at the end of input. */
	public String accept(int maxLength, long waitTime) {
		// waitTime is not used by the line device.
		String line = com.welbenex.term.Utilities.acceptStdin();
		if (line == null) return null;
		// Only one trailing newline is removed; a '\r' before it stays in the text.
		if (line.endsWith("\n")) line = line.substring(0, line.length() - 1);
		// "ABCDEF" with maxLength 4 gives "ABCD"; maxLength 0 returns the whole line.
		return maxLength > 0 && line.length() > maxLength ? line.substring(0, maxLength) : line;
	}

	public String accept(ISpecialNames context, int maxLength, long waitTime) {
		return accept(maxLength, waitTime);
	}

	public String accept(int maxLength) {
		return accept(maxLength, 0L);
	}

	/** Writes a record as one line (the console file protocol); a line sequential record's own line end ends it. */
	public boolean write(byte[] data, int offset, int length) {
		// Dropping the record's final '\n' keeps println from adding a blank line after each
		// record; only that one byte goes.
		if (length > 0 && data[offset + length - 1] == '\n') length--;
		return display(new String(data, offset, length), 0, 0, true, null);
	}

	/** One keystroke: the first character of a line of input; null at the end of input or for an empty line. */
	protected KeyValue getChar() {
		// The rest of the line after its first character is discarded.
		String line = accept(0, 0L);
		if (line == null || line.length() == 0) return null;
		KeyValue key = new KeyValue();
		key.setKeyChar(line.charAt(0));
		return key;
	}

	/** ACCEPT FROM TERMINAL-INFO: the defaults of the screen the JVM runs on. */
	public String acceptTerminalInfo() {
		return AcceptSpecial.acceptTerminalInfo(null);
	}

	/** The terminal behind the device; the line device has none. */
	public ScreenHandler getScreenHandler() {
		return null;
	}

	/** Another device of this kind (a new console window for a screen device). */
	public IO newInstance(String name) {
		// The new device shares this one's stream; the name is not used by the line device.
		return new IO(out);
	}

	public boolean isGraphical() {
		return false;
	}

	/** Ends the device; the line device flushes its stream. */
	public void end() {
		// Only flushes, so the process streams and the PRINTER file stay open.
		out.flush();
	}
}
