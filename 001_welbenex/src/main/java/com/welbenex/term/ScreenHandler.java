package com.welbenex.term;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;

/** This is the definition of the screen handler interface
 * 
 *
 */

public interface ScreenHandler {
	/** Return or set the character cell size
	 */
	public int getCellWidth();		// pixels
	public void setCellWidth(int pixels); 
	public int getCellHeight(); 	// pixels
	public void setCellHeight(int pixels); 
	/** Return rows and columns for the current terminal or console
	 */
	public int getLines();
	/**
	 * Both this and getLines return -1 in the stream handlers in this package, meaning there is no
	 * fixed grid. A loop bounded by the line count then does nothing.
	 */
	public int getColumns();
	/** Set screen resolution by lines and columns
	 */
	public boolean setScreenResolution(int lines, int columns);
	/** Functions to set the GUI font
	 */
	public Font getFont();
	public void setFont(Font font);
	public boolean setFontSize(int pt);
	/** Moves cursor to specified position
	 */
    public boolean move(int line, int column);
	/** Return current cursor position
	 */
	public int getCursorX();
	/**
	 * The stream handlers return -1 from both cursor getters because they keep no cursor position.
	 */
	public int getCursorY();
	/** Return, set or clear current foreground and background attributes of cursor
	 */
	public int getAttributes();
	public void setAttributes(int attributes, int polarity, int string);
	public void clearAttributes();
	/** Default colors based on color palette or number
	 */
	public int getDefaultFG();
	public int getDefaultBG();
	public boolean setDefaultColors(int fg, int bg);
	public boolean setDefaultColors(Color fg, Color bg);
	/** Inquire or set foreground and background colors
	 */
	public int getFG();
	public void setFG(int color);
	public int getBG();
	public void setBG(int color);
	public void setFG(Color fg);
	public void setBG(Color bg);
	/** Set screen as scrollable up and down
	 */
	public void setScrollable(boolean scrollable);
	/** Clear and Erase functions
	 */
	public void clearScreen();
	public void clrtoeol();
	public void clrtobot();
	/** Output methods
	 */
    public void beep();
    public boolean refresh();
    public void forceRefresh();
    public boolean print(String string);
    public boolean println(String string);
	/** Inquire or set cursor visibility
	 */
	public void showCursor();
	public void hideCursor();
	/** ACCEPT functions and inquire functions
	 */
    public String getString(String green, boolean remove, boolean move, KeyValue[] terminators, int maxTime, boolean password, char poo, String blueBack, boolean done, String returned);
    public String getString();
    /**
     * Can return null when nothing was read. The stream handlers consume a whole line and keep
     * only its first character.
     */
    public KeyValue getChar();
    /**
     * The stream handlers read and discard one line here, whatever the terminator list holds.
     */
    public void waitForTerminatorKey(KeyValue[] terminators);
    /** Inquire for last terminator key that was accepted during an ACCEPT
     */
	public KeyValue getTerminator();
	/** Get exit key or termination key configured for the terminal or console
	 */
	public KeyValue getExitKey();
	/** Stop (or timeout) the current ACCEPT from unblocking, or inquire if done
	 */
	public void setGetStringTimeout(long ms);
	public void forceGetStringTimeout();
	/**
	 * The stream handlers never time out, so for them this is always false.
	 */
	public boolean isGetStringTimeout();
	/** Value of character used to fill input fields and mask input data (for passwords)
	 */
	public void setSecureChar(char secureCharacter);
	/**
	 * The stream handlers return a space here and ignore setSecureChar.
	 */
	public char getSecureChar();
	/** Was the data in the input field modified?
	 */
	public boolean isDataModified();
	/** Destroy the screen handler
	 */
	public void end();
	/** Return a Swing component for the screen panel if there is one assigned
	 */
	public Container getPanelForWindow(); 
	/** Add ActionListener to the ScreenHandler.
	 */
	public void addActionListener(ActionListener listener);
	/** Remove ActionListener from the ScreenHandler.
	 */
	public void removeActionListener(ActionListener listener);
}
