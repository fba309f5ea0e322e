/*
 * Sends text to a PrintWriter supplied through setObject, or to System.out when none is set, and
 * reads input lines through Utilities.acceptStdin. Output, flushing and input do real work. The
 * geometry, color, cursor, attribute and timeout methods do nothing and return fixed values such
 * as -1, 0, null or true. Reads are line-based: getString strips the trailing newline and getChar
 * builds on it, so each read consumes a whole line.
 */
package com.welbenex.term;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;

/**
 * An implementation of ScreenHandler that writes to a PrintWriter passed in through setObject(Object),
 * or to System.out when none is set, and reads from standard input.
 * This is a implementation that serves as a placeholder for a driver program that might be
 * simulating interaction with a virtual terminal application.
 *
 */

public class ServletHandler implements ScreenHandler {

    /**
     * The output target, checked on every call; null means System.out.
     */
    private PrintWriter out = null;
    /**
     * A carriage return paired with the Enter key code. getTerminator returns it after every read,
     * since this handler only takes whole lines.
     */
    private KeyValue enter = new KeyValue((char) 13, KeyEvent.VK_ENTER, 0);

    /**
     * An argument that is not a PrintWriter raises ClassCastException before the assignment; the
     * exception is caught, so out keeps its previous value. Passing null resets output to
     * System.out.
     */
    public void setObject(Object object) {
        try {
            out = (PrintWriter) object;
        } catch (Exception e) {
        }
    }

    public Object getObject() {
        return out;
    }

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

    @Override
    public int getLines() {
        // Returning -1 makes the loop in clearScreen run zero times.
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
     * Because getLines is -1 and move and clrtoeol do nothing, this reduces to flushing the
     * output.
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
     * Flushes whichever writer is in use so that text printed so far reaches its destination, and
     * always reports success.
     */
    @Override
    public boolean refresh() {
        if (out != null) out.flush(); else System.out.flush();
        return true;
    }

    @Override
    public void forceRefresh() {
        if (out != null) out.flush(); else System.out.flush();
    }

    @Override
    public void showCursor() {
    }

    @Override
    public void hideCursor() {
    }

    @Override
    public boolean print(String string) {
        if (out != null) out.print(string); else System.out.print(string);
        return true;
    }

    @Override
    public boolean println(String string) {
        if (out != null) out.println(string); else System.out.println(string);
        return true;
    }

    /**
     * All field options are ignored; the call reads one plain line exactly like getString().
     */
    @Override
    public String getString(String green, boolean remove, boolean move, KeyValue[] terminators, int maxSeconds, boolean password, char pooChar, String blueBack, boolean done, String returned) {
        return getString();
    }

    /**
     * Strips a single trailing '\n' from the line returned by acceptStdin. A null or empty result
     * is passed back unchanged.
     */
    @Override
    public String getString() {
        String ret = com.welbenex.term.Utilities.acceptStdin();
        if (ret != null && ret.length() != 0 && ret.charAt(ret.length() - 1) == '\n') ret = ret.substring(0, ret.length() - 1);
        return ret;
    }

    /**
     * Reads a whole line and keeps only its first character, so "yes" gives 'y'. An empty or null
     * line gives null.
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
     * Consumes and discards one input read, whatever terminator keys are passed in.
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
     * Always true, so callers treat each accepted value as changed.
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
