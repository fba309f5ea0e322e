/*
 * getScreenHandler creates the terminal lazily, once per instance under its lock, and applies the
 * keyboard settings once per process. display and accept go through that terminal, moving the
 * cursor and refreshing. accept records in acceptEvent how the input ended, for getAcceptEvent and
 * CRT STATUS. end releases the terminal, so the next call starts a fresh one.
 */
package com.welbenex.ecs.exec;

import com.welbenex.term.KeyValue;
import com.welbenex.term.ScreenHandler;
import com.welbenex.term.SyserrHandler;

import java.awt.GraphicsEnvironment;

/**
 * The screen device of DISPLAY ... AT / ACCEPT ... AT (the console, CRT), over a terminal: a
 * term.ScreenHandler picked by initializeTerm on first use. With -DUSECURSES=TRUE that is the
 * curses terminal of the process; otherwise the line terminal (text on standard error, input
 * lines from standard input). The keyboard settings of the global parameters KEYBOARD and
 * KEYSTROKE (several definitions separated by ';') are read when the first terminal starts.
 */
public class XOpenScreen extends IO {
	/**
	 * Static, so the keyboard settings are applied once per process however many screens
	 * newInstance makes.
	 */
	private static boolean keysConfigured = false;

	private ScreenHandler term = null;
	private AcceptEvent acceptEvent = null;
	/** The CRT STATUS of the program that last took the screen (Context.console()). */
	Variable crtStatus = null;

	public XOpenScreen() {
		super();
	}

	/** The terminal for this screen: the curses one when USECURSES is set, else the line one. */
	protected ScreenHandler initializeTerm(boolean isHeadless) {
		// isHeadless is not consulted here; USECURSES alone picks the terminal.
		if (RuntimeEnvironment.isGlobalParameter("USECURSES")) return new com.welbenex.term.CursesHandler();
		return new SyserrHandler();
	}

	@Override
	public synchronized ScreenHandler getScreenHandler() {
		if (term == null) {
			term = initializeTerm(GraphicsEnvironment.isHeadless());
			configureKeys();
		}
		return term;
	}

	private static synchronized void configureKeys() {
		if (keysConfigured) return;
		// The flag is set before reading, so a later caller returns at once and a failing
		// definition is not tried again.
		keysConfigured = true;
		String keyboard = RuntimeEnvironment.getGlobalParameter("KEYBOARD");
		if (keyboard != null) KeyStroke.setKeyboard(keyboard);
		String keyStrokes = RuntimeEnvironment.getGlobalParameter("KEYSTROKE");
		if (keyStrokes != null) {
			// Each definition goes to KeyStroke on its own, in the order written.
			for (String keyStroke : keyStrokes.split(";")) KeyStroke.setKeyStroke(keyStroke);
		}
	}

	/** A console opened by name (CONSOLE:title): another screen; the terminals here show no title. */
	@Override
	public IO newInstance(String title) {
		return new XOpenScreen();
	}

	@Override
	public boolean display(String text) {
		return display(text, 0, 0, true, null);
	}

	/** DISPLAY text AT line column (1-based; 0 keeps the cursor where it is). */
	@Override
	public boolean display(String text, float line, float column, boolean advance, ScreenProperty sp) {
		ScreenHandler term = getScreenHandler();
		if (sp != null) {
			// Blanking and the bell come first, and colors and attributes are set before the move
			// and the print so the text carries them.
			if ((sp.attributes & ScreenProperty.BLANK_SCREEN) != 0) term.clearScreen();
			if ((sp.attributes & ScreenProperty.BELL) != 0) term.beep();
			if (sp.foreground != ScreenProperty.DEFCOL) term.setFG(sp.foreground);
			if (sp.background != ScreenProperty.DEFCOL) term.setBG(sp.background);
			term.setAttributes(sp.attributes, 1, 0);
		}
		if (line > 0 || column > 0) term.move(Math.max((int) line, 1) - 1, Math.max((int) column, 1) - 1);
		// Erasing follows the move, so the line is cleared from the target position.
		if (sp != null && (sp.attributes & ScreenProperty.ERASE_EOL) != 0) term.clrtoeol();
		boolean done = advance ? term.println(text) : term.print(text);
		if (sp != null) term.clearAttributes();
		term.refresh();
		return done;
	}

	@Override
	public boolean accept(Variable item, float line, float column) {
		return accept(item, line, column, 0L);
	}

	/**
	 * ACCEPT item AT line column: the text typed in the keyboard case, up to the item's length; CRT
	 * STATUS gets the TERMINATE or EXCEPTION value it ended with as 3 digits. False at the end of input.
	 */
	@Override
	public boolean accept(Variable item, float line, float column, long waitTime) {
		ScreenHandler term = getScreenHandler();
		if (line > 0 || column > 0) term.move(Math.max((int) line, 1) - 1, Math.max((int) column, 1) - 1);
		term.refresh();
		// A null string ends the ACCEPT with false and leaves the item and CRT STATUS as they
		// were.
		String text = keyboardCase(term.getString());
		if (text == null) return false;
		acceptEvent = acceptEvent(term.getTerminator());
		// Only a key that ends the ACCEPT updates CRT STATUS; a value of 13 is written as "013".
		if (crtStatus != null && acceptEvent != null) crtStatus.move(String.format("%03d", acceptEvent.getValue()));
		// Longer text is cut to the item's length; shorter text is padded by the item's own MOVE
		// rules.
		item.move(text.length() > item.getLength() ? text.substring(0, item.getLength()) : text);
		return true;
	}

	@Override
	public String accept(int maxLength, long waitTime) {
		ScreenHandler term = getScreenHandler();
		term.refresh();
		String text = keyboardCase(term.getString());
		// A maxLength of 0 or less means no limit; null passes through for the end of input.
		return text != null && maxLength > 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	@Override
	public boolean acceptOmitted(long waitTime) {
		// Any key counts; only the end of input gives false.
		return getChar() != null;
	}

	/** One keystroke from the terminal, in the keyboard case; null at the end of input. */
	@Override
	protected KeyValue getChar() {
		KeyValue key = getScreenHandler().getChar();
		// The key is changed only when the case setting alters its char.
		if (key != null && keyboardCase(key.getKeyChar()) != key.getKeyChar()) key.setKeyChar(keyboardCase(key.getKeyChar()));
		return key;
	}

	/** A typed character with the keyboard settings applied: CASE=UPPER or LOWER changes a data key's letter. */
	private static char keyboardCase(char c) {
		// E.g. with CASE_UPPER, a typed 'a' gives 'A', while non-data keys pass unchanged.
		if (KeyStroke.keyboardCase == KeyStroke.CASE_BOTH || !KeyStroke.isData(c)) return c;
		return KeyStroke.keyboardCase == KeyStroke.CASE_UPPER ? Character.toUpperCase(c) : Character.toLowerCase(c);
	}

	/** Typed text with the keyboard settings applied to each character; null stays null. */
	private static String keyboardCase(String text) {
		if (text == null) return null;
		StringBuilder typed = new StringBuilder(text.length());
		for (char c : text.toCharArray()) typed.append(keyboardCase(c));
		return typed.toString();
	}

	/**
	 * The AcceptEvent a keystroke ends an ACCEPT with: the TERMINATE or EXCEPTION value its
	 * KEYSTROKE definition gives, Enter (13) as termination 13, and null for a key that does not
	 * end the ACCEPT.
	 */
	public AcceptEvent acceptEvent(KeyValue key) {
		KeyStrokeAction action = KeyStroke.getKeyStrokeAction(key);
		// A KEYSTROKE definition wins over Enter, and its exception value over its termination; an
		// invalid action is ignored.
		if (action != null && !action.isInvalid()) {
			if (action.isException()) return new AcceptEvent(this, AcceptEvent.EXCEPTION, action.getException());
			if (action.isTerminating()) return new AcceptEvent(this, AcceptEvent.TERMINATION, action.getTermination());
		}
		// Both carriage return and line feed count as Enter and report 13.
		if (key.getKeyChar() == '\r' || key.getKeyChar() == '\n') return new AcceptEvent(this, AcceptEvent.TERMINATION, 13);
		return null;
	}

	/** How the last ACCEPT of an item ended (what CRT STATUS tells); null before the first. */
	public AcceptEvent getAcceptEvent() {
		return acceptEvent;
	}

	@Override
	public boolean isGraphical() {
		return false;
	}

	@Override
	public synchronized void end() {
		if (term != null) term.end();
		// Clearing term makes the next getScreenHandler build a new terminal; the key settings
		// stay applied.
		term = null;
	}
}
