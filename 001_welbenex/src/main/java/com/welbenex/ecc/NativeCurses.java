/*
 * Implements the terminal operations by forwarding each call to a static JNI method and returning
 * its int status. The constructor loads the native library once per JVM, trying the "ncursesw"
 * name before "ncurses", and then opens a screen. Library loading and the broken flag are static
 * and shared, but the screen handle belongs to each instance. endwin deletes that handle before
 * ending curses mode, so a later initializescreen call opens a new screen.
 */
package com.welbenex.ecc;

/**
 * The {@code NativeCurses} class implements {@link CursesInterface} with native
 * ncurses calls for ASCII terminal support.
 * The methods within this class use the same naming conventions as the
 * Unix Curses Library.
 * 
 * @see			CursesInterface
 */


public class NativeCurses implements CursesInterface {
	
	public final static String LIBRARY_NAME_1 = "ncurses";
	public final static String LIBRARY_NAME_2 = "ncursesw";

	private static boolean initialized = false;
	/**
	 * Starts true and is cleared only when screen setup succeeds.
	 */
	private static boolean broken = true;
	
	/**
	 * Zero means no screen is open on this instance.
	 */
	private int mostRecentScreen = 0;
	
	private void initializeLibrary() {
		if (initialized) return;
		try {
			// Our JNI library goes by the second name; it is tried before the first.
			try {
				System.loadLibrary(LIBRARY_NAME_2);
			} catch (UnsatisfiedLinkError notThisOne) {
				// Reached only if the first name fails to link; an error here escapes to the outer
				// catch.
				System.loadLibrary(LIBRARY_NAME_1);
			}
			// Runs inside the constructor, where mostRecentScreen is already 0 from its field
			// initializer.
			if(initializescreen()){
					broken = false;
			} else {
				// Screen failure only prints a message. The library still counts as initialized,
				// so later instances skip loading, which also skips this screen attempt.
				System.err.println("[ERROR] Heirloom Computing Elastic COBOL: Could not initialize ncurses required for ASCII terminal support (the -DUSECURSES=TRUE runtime option). Set environment variable TERM and unset DISPLAY.");
				broken = true;
			}
			initialized = true;
		} catch (Throwable e) {
			broken = true;
			throw new RuntimeException("[ERROR] Heirloom Computing Elastic COBOL: Could not load native library required for ASCII terminal support.  Install Windows ncursesw.dll or Linux/UNIX libncurses.so in order to use COBOL non-GUI terminals (the -DUSECURSES=TRUE runtime option): " + e.toString());
		}
	}

	public NativeCurses() {
		initializeLibrary();
	}
	
	@Override
	public int getLines() {
		return nativeGetLines();
	}
	
	private static native int nativeGetLines();

	@Override
	public int getColumns() {
		return nativeGetColumns();
	}
	
	private static native int nativeGetColumns();

	@Override
	public boolean initializescreen() {
		// Reuses an open screen instead of creating a second one.
		if (mostRecentScreen == 0)
			mostRecentScreen = nativeInitScr();
		return mostRecentScreen != 0; 
	}
	
	private static native int nativeInitScr();

	@Override
	public int raw() {
		return nativeRaw();
	}
	
	private static native int nativeRaw();

	@Override
	public int noraw() {
		return nativeNoRaw();
	}
	
	private static native int nativeNoRaw();

	@Override
	public int nl() {
		return nativeNl();
	}
	
	private static native int nativeNl();

	@Override
	public int nonl() {
		return nativeNoNl();
	}
	
	private static native int nativeNoNl();

	@Override
	public int echo() {
		return nativeEcho();
	}
	
	private static native int nativeEcho();

	@Override
	public int noecho() {
		return nativeNoEcho();
	}
	
	private static native int nativeNoEcho();

	@Override
	public int keypad(boolean enable) {
		return nativeKeypad(enable);
	}
	
	private static native int nativeKeypad(boolean enable);

	@Override
	public int endwin() {
		if (mostRecentScreen != 0) {
			// The handle is deleted and reset to 0 first, so initializescreen can later open a new
			// screen.
			nativeDelScreen(mostRecentScreen);
			mostRecentScreen = 0;
		}
		return nativeEndWin();
	}
	
	private static native int nativeEndWin();
	
	private static native int nativeDelScreen(int screenPtr);

	@Override
	public int move(short y, short x) {
		// Row comes before column, as in curses.
		return nativeMove(y, x);
	}
	
	private static native int nativeMove(short y, short x);

	@Override
	public int refresh() {
		return nativeRefresh();
	}
	
	private static native int nativeRefresh();

	@Override
	public int scroll() {
		return nativeScroll();
	}
	
	private static native int nativeScroll();

	@Override
	public int addch(int achOrKey) {
		return nativeAddCh(achOrKey);
	}
	
	private static native int nativeAddCh(int achOrKey);

	@Override
	public int clrtoeol() {
		return nativeClrToEol();
	}
	
	private static native int nativeClrToEol();

	@Override
	public int clrtobot() {
		return nativeClrToBot();
	}
	
	private static native int nativeClrToBot();

	@Override
	public int beep() {
		return nativeBeep();
	}
	
	private static native int nativeBeep();

	@Override
	public int scrollok(boolean enable) {
		return nativeScrollOk(enable);
	}
	
	private static native int nativeScrollOk(boolean enable);

	@Override
	public int attroff(int attrs) {
		return nativeAttrOff(attrs);
	}
	
	private static native int nativeAttrOff(int attrs);

	@Override
	public int attron(int attrs) {
		return nativeAttrOn(attrs);
	}
	
	private static native int nativeAttrOn(int attrs);

	@Override
	public int attrset(int attrs) {
		return nativeAttrSet(attrs);
	}
	
	private static native int nativeAttrSet(int attrs);

	@Override
	public int getch() {
		return nativeGetCh();
	}
	
	private static native int nativeGetCh();

	@Override
	public int cbreak() {
		return nativeCBreak();
	}
	
	private static native int nativeCBreak();
	
}
