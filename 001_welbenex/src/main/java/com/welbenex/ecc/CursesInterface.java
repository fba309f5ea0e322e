package com.welbenex.ecc;

/**
 * Low-level curses operations for ASCII terminal support.
 * <p />
 * This interface is implemented by {@code com.welbenex.ecc.NativeCurses}.
 * 
 * @see		NativeCurses
 */

public interface CursesInterface {

	/**
	 * Return the height of the current terminal (tty) measured in characters, or lines.
	 */
	int getLines();
	/**
	 * Return the width of the current terminal (tty) measured in characters, or columns.
	 */
	int getColumns();
	/**
	 * Initialize the current terminal (tty) for screen drawing and input.
	 */
	boolean initializescreen();
	/**
	 * Pass characters to the program without line buffering.
	 */
	int raw();
	/**
	 * Cancel {@code raw()}
	 */
	int noraw();
	/**
	 * Enable newline translation.
	 */
	int nl();
	/**
	 * Cancel {@code nl()}
	 */
	int nonl();
	/**
	 * Echo keystrokes back to the terminal.
	 */
	int echo();
	/**
	 * Cancel {@code echo()}
	 */
	int noecho();
	/**
	 * Enable or disable reading of special keys.
	 * @param enable Whether special keys are returned as key codes.
	 */
	int keypad(boolean enable);
	/**
	 * Return the terminal from 'screen' mode (cursor with keyboard)
	 * to 'command shell' mode.
	 */
	int endwin();
	/**
	 * Place the cursor at line y (max lines) and character x (max characters).
	 * @param y Line to place the cursor.
	 * @param x Character to place the cursor.
	 */
	int move(short y, short x);
	/**
	 * Refresh the current terminal (tty) screen.
	 */
	int refresh();
	/**
	 * Scroll the display.
	 */
	int scroll();
	/**
	 * Add a single character to the current [x,y] screen position.
	 * @param achOrKey Char or key to place on screen.
	 */
	int addch(int achOrKey);
	/**
	 * Remove all characters from the current character position to the 
	 * right to the end of the line.
	 */
	int clrtoeol();
	/**
	 * Remove all characters from the current position to the bottom of the screen.
	 */
	int clrtobot();
	/**
	 * Raise an audio signal to the running user.
	 */
	int beep();
	/**
	 * Allow the screen to scroll if the cursor is moved
	 * off the bottom of the screen.
	 */
	int scrollok(boolean enable);
	/**
	 * Disable one or more attributes.
	 */
	int attroff(int attrs);
	/**
	 * Enable one or more attributes.
	 */
	int attron(int attrs);
	/**
	 * Set the given attributes and 
	 * disable any other active attributes.
	 */
	int attrset(int attrs);
	/**
	 * Read a key from the keyboard.
	 */
	int getch();
	/**
	 * Pass characters to the program without line buffering,
	 * leaving interrupt characters active.
	 */
	int cbreak();
	
}
