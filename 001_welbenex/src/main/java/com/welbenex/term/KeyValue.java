/*
 * Carries one key event: the character, its AWT key code and a set of modifier bits. The
 * three-argument constructor sets all three as given, as CursesHandler does for Enter, backspace
 * and function keys. The no-argument constructor leaves every field zero until setKeyChar fills in
 * the character and the code, and the modifier stays 0.
 */
package com.welbenex.term;

import java.awt.event.KeyEvent;

/**
 * One keystroke read from a terminal: the character typed, its AWT key code and the modifier
 * keys held (bits 1 shift, 2 control, 8 alt).
 */
public class KeyValue {
	public static final int SHIFT = 1;
	public static final int CONTROL = 2;
	public static final int ALT = 8;

	private char keyChar;
	private int keyCode;
	private int keyModifier;

	public KeyValue() {
	}

	public KeyValue(char keyChar, int keyCode, int keyModifier) {
		this.keyChar = keyChar;
		this.keyCode = keyCode;
		this.keyModifier = keyModifier;
	}

	/**
	 * A character typed alone has the AWT code of its key as key code ('p' is VK_P, not its own 112,
	 * which is VK_F1), so that no character reads as a function key.
	 */
	public void setKeyChar(char keyChar) {
		this.keyChar = keyChar;
		this.keyCode = KeyEvent.getExtendedKeyCodeForChar(keyChar);
	}

	public char getKeyChar() {
		return keyChar;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getKeyModifier() {
		return keyModifier;
	}
}
