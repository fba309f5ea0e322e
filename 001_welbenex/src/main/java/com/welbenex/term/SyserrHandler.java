/*
 * Writes all output to System.err and reads input lines from standard input through
 * Utilities.acceptStdin. Its only state is a fixed Enter key value. Reads are line-based:
 * getString strips the trailing newline, getChar keeps the first character, and the parameterized
 * getString ignores all its options. The geometry, color, cursor, attribute and timeout methods do
 * nothing and return fixed values, and the refresh methods do not flush.
 */
package com.welbenex.term;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * An implementation of ScreenHandler that is quite dumb and interacts with a terminal or console
 * by simply printing to System.err and reading from standard input. Most other functions do nothing.
 *
 */

public class SyserrHandler implements ScreenHandler {

    /**
     * A carriage return paired with the Enter key code, returned by getTerminator after every
     * read.
     */
    private com.welbenex.term.KeyValue enter = new com.welbenex.term.KeyValue((char) 13, KeyEvent.VK_ENTER, 0);

    @Override
    public int getCellWidth() {
        return -1;
    }

    @Override
    public void setCellWidth(int pixels) {
    }

    @Override
    public int getCellHeight() {
        return -1;
    }

    @Override
    public void setCellHeight(int pixels) {
    }

    /**
     * Returning -1 keeps the loop in clearScreen from running.
     */
    @Override
    public int getLines() {
        return -1;
    }

    @Override
    public int getColumns() {
        return -1;
    }

    @Override
    public boolean setScreenResolution(int lines, int columns) {
        return true;
    }

    @Override
    public Font getFont() {
        return null;
    }

    @Override
    public void setFont(Font font) {

    }

    @Override
    public boolean setFontSize(int pt) {
        return true;
    }

    @Override
    public boolean move(int line, int column) {
        return true;
    }

    @Override
    public int getCursorX() {
        return -1;
    }

    @Override
    public int getCursorY() {
        return -1;
    }

    @Override
    public int getAttributes() {
        return 0;
    }

    @Override
    public void setAttributes(int attributes, int polarity, int string) {
    }

    @Override
    public int getFG() {
        return -1;
    }

    @Override
    public int getBG() {
        return -1;
    }

    @Override
    public void setScrollable(boolean scrollable) {
    }

    /**
     * Because getLines is -1 and move, clrtoeol and forceRefresh all do nothing, clearing has no
     * visible effect.
     */
    @Override
    public void clearScreen() {
        for (int i=0; i<getLines(); i++) {
            move(i, 0);
            clrtoeol();
        }
        move(0, 0);
        forceRefresh();
    }

    @Override
    public void clrtoeol() {

    }

    @Override
    public void clrtobot() {

    }

    @Override
    public void beep() {
        com.welbenex.term.Utilities.beep();
    }

    @Override
    public void clearAttributes() {
    }

    @Override
    public int getDefaultFG() {
        return -1;
    }

    @Override
    public int getDefaultBG() {
        return -1;
    }

    @Override
    public boolean setDefaultColors (int fg, int bg) {
        return true;
    }

    @Override
    public boolean setDefaultColors (Color fg, Color bg) {
        return true;
    }

    @Override
    public void setFG(int fg) {

    }

    @Override
    public void setBG(int bg) {

    }

    @Override
    public void setFG(Color fg) {

    }

    @Override
    public void setBG(Color bg) {

    }

    /**
     * Nothing is flushed here; the method only reports success.
     */
    @Override
    public boolean refresh() {
        return true;
    }

    @Override
    public void forceRefresh() {
    }

    @Override
    public void showCursor() {
    }

    @Override
    public void hideCursor() {
    }

    /**
     * Text goes to standard error, which keeps it apart from anything the program writes to
     * System.out.
     */
    @Override
    public boolean print(String string) {
        System.err.print(string);
        return true;
    }

    @Override
    public boolean println(String string) {
        System.err.println(string);
        return true;
    }

    /**
     * All options are ignored; the call behaves the same as getString().
     */
    @Override
    public String getString(String green, boolean remove, boolean move, KeyValue[] terminators, int maxSeconds, boolean password, char pooChar, String blueBack, boolean done, String returned) {
        return getString();
    }

    /**
     * Removes one trailing '\n'. A null or empty result passes through unchanged.
     */
    @Override
    public String getString() {
        String ret = com.welbenex.term.Utilities.acceptStdin();
        if (ret != null && ret.length() != 0 && ret.charAt(ret.length() - 1) == '\n') ret = ret.substring(0, ret.length() - 1);
        return ret;
    }

    /**
     * A line "abc" gives 'a', while an empty line or null input gives null.
     */
    @Override
    public KeyValue getChar() {
        String ret = getString();
        KeyValue keyValue = null;
        if (ret != null && ret.length() != 0) {
            char c = ret.charAt(0);
            keyValue = new KeyValue();
            keyValue.setKeyChar(c);
        }
        return keyValue;
    }

    /**
     * Reads and discards one input, whatever terminators are passed in.
     */
    @Override
    public void waitForTerminatorKey(KeyValue [] tka) {
        com.welbenex.term.Utilities.acceptStdin();
    }

    @Override
    public void setGetStringTimeout(long ms) {

    }

    @Override
    public void forceGetStringTimeout() {

    }

    /**
     * Never reports a timeout, because the timeout setters above do nothing.
     */
    @Override
    public boolean isGetStringTimeout() {
        return false;
    }

    @Override
    public char getSecureChar() {
        return ' ';
    }

    @Override
    public void setSecureChar(char secureCharacter) {

    }

    /**
     * Always true, so every accepted value counts as changed.
     */
    @Override
    public boolean isDataModified() {
        return true;
    }

    @Override
    public KeyValue getTerminator() {
        return enter;
    }

    @Override
    public KeyValue getExitKey() {
        return null;
    }

    @Override
    public void end() {

    }

    @Override
    public Container getPanelForWindow() {
        return null;
    }

    @Override
    public void addActionListener(ActionListener listener) {
    }

    @Override
    public void removeActionListener(ActionListener listener) {
    }

}
