package com.welbenex.term;

import com.welbenex.ecc.CursesInterface;
import com.welbenex.ecc.NativeCurses;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;

/**
 * A ScreenHandler over the curses library of the process's terminal (ecc.NativeCurses): a grid
 * of lines and columns with a cursor, keys read one at a time without echo by the terminal and
 * echoed here (Enter as a new line). The screen is started on construction and ended by end() or
 * when the JVM ends.
 */
public class CursesHandler implements ScreenHandler {
	/** curses attribute bits (A_UNDERLINE, A_REVERSE, A_BLINK, A_BOLD, A_DIM). */
	private static final int A_UNDERLINE = 1 << 17, A_REVERSE = 1 << 18, A_BLINK = 1 << 19, A_DIM = 1 << 20, A_BOLD = 1 << 21;
	/** curses key codes: KEY_BACKSPACE, KEY_ENTER, KEY_F(0). */
	private static final int KEY_BACKSPACE = 0407, KEY_ENTER = 0527, KEY_F0 = 0410;

	private final CursesInterface curses;
	private int line = 0, column = 0;
	private int attributes = 0;
	private int fg = ScreenProperty.DEFCOL, bg = ScreenProperty.DEFCOL;
	private KeyValue terminator = new KeyValue((char) 13, KeyEvent.VK_ENTER, 0);
	/** For the getString under way: the keys that end it (Enter or a function key when none), and whether it echoes the secure character. */
	private KeyValue[] terminators;
	private boolean password;

	public CursesHandler() {
		this(new NativeCurses());
	}

	public CursesHandler(CursesInterface curses) {
		this.curses = curses;
		curses.initializescreen();
		curses.cbreak();
		curses.noecho();
		curses.keypad(true);
		curses.scrollok(true);
		// the terminal gets its modes back however the run ends
		Runtime.getRuntime().addShutdownHook(new Thread(curses::endwin));
	}

	@Override public int getCellWidth() { return -1; }
	@Override public void setCellWidth(int pixels) { }
	@Override public int getCellHeight() { return -1; }
	@Override public void setCellHeight(int pixels) { }
	@Override public int getLines() { return curses.getLines(); }
	@Override public int getColumns() { return curses.getColumns(); }
	/** The terminal's size is its own. */
	@Override public boolean setScreenResolution(int lines, int columns) { return lines == getLines() && columns == getColumns(); }
	@Override public Font getFont() { return null; }
	@Override public void setFont(Font font) { }
	@Override public boolean setFontSize(int pt) { return false; }

	@Override
	public boolean move(int line, int column) {
		this.line = line;
		this.column = column;
		return curses.move((short) line, (short) column) == 0;
	}

	@Override public int getCursorX() { return column; }
	@Override public int getCursorY() { return line; }
	@Override public int getAttributes() { return attributes; }

	/** Shows the term.ScreenProperty attribute bits as the curses ones; polarity 0 switches them off. */
	@Override
	public void setAttributes(int attributes, int polarity, int string) {
		int a = 0;
		if ((attributes & ScreenProperty.UNDERLINE) != 0) a |= A_UNDERLINE;
		if ((attributes & ScreenProperty.REVERSE_VIDEO) != 0) a |= A_REVERSE;
		if ((attributes & ScreenProperty.BLINK) != 0) a |= A_BLINK;
		if ((attributes & ScreenProperty.HIGHLIGHT) != 0) a |= A_BOLD;
		if ((attributes & ScreenProperty.LOWLIGHT) != 0) a |= A_DIM;
		if (polarity == 0) {
			this.attributes &= ~attributes;
			curses.attroff(a);
		} else {
			this.attributes |= attributes;
			curses.attron(a);
		}
	}

	@Override
	public void clearAttributes() {
		attributes = 0;
		curses.attrset(0);
	}

	@Override public int getDefaultFG() { return ScreenProperty.DEFCOL; }
	@Override public int getDefaultBG() { return ScreenProperty.DEFCOL; }
	@Override public boolean setDefaultColors(int fg, int bg) { return false; }
	@Override public boolean setDefaultColors(Color fg, Color bg) { return false; }
	/** Colours are kept but not shown: the library interface has no colour pairs. */
	@Override public int getFG() { return fg; }
	@Override public void setFG(int color) { fg = color; }
	@Override public int getBG() { return bg; }
	@Override public void setBG(int color) { bg = color; }
	@Override public void setFG(Color fg) { this.fg = ScreenProperty.getClosestColorIndex(fg); }
	@Override public void setBG(Color bg) { this.bg = ScreenProperty.getClosestColorIndex(bg); }
	@Override public void setScrollable(boolean scrollable) { curses.scrollok(scrollable); }

	@Override
	public void clearScreen() {
		move(0, 0);
		curses.clrtobot();
		forceRefresh();
	}

	@Override public void clrtoeol() { curses.clrtoeol(); }
	@Override public void clrtobot() { curses.clrtobot(); }
	@Override public void beep() { curses.beep(); }
	@Override public boolean refresh() { return curses.refresh() == 0; }
	@Override public void forceRefresh() { curses.refresh(); }

	@Override
	public boolean print(String string) {
		for (int i = 0; i < string.length(); i++) put(string.charAt(i));
		return true;
	}

	private void put(char c) {
		curses.addch(c);
		if (c == '\n') {
			line = Math.min(line + 1, getLines() - 1);
			column = 0;
		} else if (++column >= getColumns()) {
			line = Math.min(line + 1, getLines() - 1);
			column = 0;
		}
	}

	@Override
	public boolean println(String string) {
		return print(string + "\n");
	}

	@Override public void showCursor() { }
	@Override public void hideCursor() { }

	@Override
	public String getString(String green, boolean remove, boolean move, KeyValue[] terminators, int maxTime, boolean password, char poo, String blueBack, boolean done, String returned) {
		this.terminators = terminators;
		this.password = password;
		try {
			return getString();
		} finally {
			this.terminators = null;
			this.password = false;
		}
	}

	/** Reads keys up to Enter or a function key (or one of getString's terminators), echoing them and taking backspace; null when the terminal is gone. */
	@Override
	public String getString() {
		StringBuilder text = new StringBuilder();
		refresh();
		while (true) {
			KeyValue key = getChar();
			if (key == null) return null;
			char c = key.getKeyChar();
			if (key.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				if (text.length() > 0) {
					text.setLength(text.length() - 1);
					move(line, Math.max(column - 1, 0));
					curses.addch(' ');
					curses.move((short) line, (short) column);
				}
			} else if (terminators != null && terminators.length > 0 ? Arrays.stream(terminators).anyMatch(t -> t.getKeyCode() == key.getKeyCode())
					: c == '\r' || c == '\n' || key.getKeyCode() >= KeyEvent.VK_F1 && key.getKeyCode() <= KeyEvent.VK_F12) {
				terminator = key;
				put('\n');
				return text.toString();
			} else if (c >= ' ') {
				text.append(c);
				put(password ? getSecureChar() : c);
			}
			refresh();
		}
	}

	/** One key: a character as itself, Enter as 13, a function key as VK_F1..VK_F12; null when no key comes. */
	@Override
	public KeyValue getChar() {
		int ch = curses.getch();
		if (ch < 0) return null;
		if (ch == KEY_ENTER || ch == '\n' || ch == '\r') return new KeyValue((char) 13, KeyEvent.VK_ENTER, 0);
		if (ch == KEY_BACKSPACE || ch == 8 || ch == 127) return new KeyValue((char) 8, KeyEvent.VK_BACK_SPACE, 0);
		if (ch > KEY_F0 && ch <= KEY_F0 + 12) return new KeyValue((char) 0, KeyEvent.VK_F1 + ch - KEY_F0 - 1, 0);
		if (ch > 0xFFFF || ch >= 0400 && ch <= 0777) return new KeyValue((char) 0, ch, 0);
		KeyValue key = new KeyValue();
		key.setKeyChar((char) ch);
		return key;
	}

	/** Reads keys up to one of the terminators (Enter when there are none). */
	@Override
	public void waitForTerminatorKey(KeyValue[] terminators) {
		while (true) {
			KeyValue key = getChar();
			if (key == null) return;
			if (terminators == null || terminators.length == 0) {
				if (key.getKeyCode() == KeyEvent.VK_ENTER) return;
			} else {
				for (KeyValue t : terminators) {
					if (t.getKeyCode() == key.getKeyCode()) {
						terminator = key;
						return;
					}
				}
			}
		}
	}

	@Override public KeyValue getTerminator() { return terminator; }
	@Override public KeyValue getExitKey() { return null; }
	@Override public void setGetStringTimeout(long ms) { }
	@Override public void forceGetStringTimeout() { }
	@Override public boolean isGetStringTimeout() { return false; }
	@Override public void setSecureChar(char secureCharacter) { }
	@Override public char getSecureChar() { return ' '; }
	@Override public boolean isDataModified() { return true; }

	@Override
	public void end() {
		curses.endwin();
	}

	@Override public Container getPanelForWindow() { return null; }
	@Override public void addActionListener(ActionListener listener) { }
	@Override public void removeActionListener(ActionListener listener) { }
}
