/*
 * Runs terminal input and output over a Socket handed to setObject. It writes through a
 * PrintWriter on the socket's output stream and reads characters from its input stream. getString
 * does its own line editing: it flushes pending output, echoes each character back, handles
 * backspace and stops at a newline; getChar and waitForTerminatorKey both read through it. Output
 * falls back to System.out when no writer is set, while the geometry, color, cursor and attribute
 * methods do nothing and return fixed values. The reader exists only after setObject succeeds.
 */
package com.welbenex.term;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * This implementation is for a socket handler for the terminal interface.
 * This is a implementation that serves as a placeholder for a driver program that might be
 * simulating interaction with a virtual terminal application.
 */

public class SocketHandler implements ScreenHandler {

    private java.net.Socket socket = null;
    /**
     * Created in setObject; while it is null, output goes to System.out.
     */
    private java.io.PrintWriter bout;
    /**
     * A reader over the socket's input. It stays null if setObject was never called or failed
     * before this step.
     */
    private java.io.InputStreamReader is;
    private KeyValue enter = new KeyValue((char) 13, KeyEvent.VK_ENTER, 0);

    /**
     * Any failure, such as a wrong type or a closed socket, is swallowed. Fields assigned before
     * the failing step keep their new values and later fields keep their old ones, so socket may
     * be set while bout and is are not.
     */
    public void setObject(Object object) {
        try {
            socket = (Socket) object;
            bout = new PrintWriter(new DataOutputStream(socket.getOutputStream()));
            is = new InputStreamReader(socket.getInputStream());
        } catch (Throwable t) {
        }
    }

    public Object getObject() {
        return socket;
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
     * writer.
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
        Utilities.beep();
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

    @Override
    public boolean refresh() {
        if (bout != null) bout.flush(); else System.out.flush();
        return true;
    }

    @Override
    public void forceRefresh() {
        if (bout != null) bout.flush(); else System.out.flush();
    }

    @Override
    public void showCursor() {
    }

    @Override
    public void hideCursor() {
    }

    /**
     * Returns false only if an exception escapes the print call.
     */
    @Override
    public boolean print(String string) {
        try {
            if (bout != null) bout.print(string); else System.out.print(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean println(String string) {
        try {
            if (bout != null) bout.println(string); else System.out.println(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getString(String green, boolean remove, boolean move, KeyValue[] terminators, int maxSeconds, boolean password, char pooChar, String blueBack, boolean done, String returned) {
        return getString();
    }

    /**
     * Reads characters until a newline or end of stream. For example, input 'a', 'b', '\b', 'c',
     * '\n' returns "ac" and echoes a, b, then backspace-space-backspace, then c and the newline.
     */
    @Override
    public String getString() {
        // Flushing first makes sure a prompt written with print reaches the peer before the read
        // blocks.
        forceRefresh();
        StringBuffer sbuf = new StringBuffer();
        try {
            do {
                int ch = is.read();
                // read returns -1 at end of stream, which ends the line with whatever has been
                // collected.
                if (ch < 0) break;
                char c = (char) ch;
                // A backspace deletes the last buffered character. On an empty buffer it is
                // dropped without any echo, so the remote cursor never moves left past the start
                // of the input.
                if (c == '\b') {
                    if (sbuf.length() > 0) sbuf.setLength(sbuf.length() - 1);
                    else continue; // nothing to erase, no echo
                } 

                // Writes a backspace and a space here. The general echo below then writes the
                // backspace itself, so the peer receives 8, 32, 8, which blanks the erased
                // character.
                if (c == '\b') {
                    bout.write(8); // one character back
                    bout.write(32); // blank the character
                }

                // Each character that gets this far is echoed and flushed at once, so the remote
                // user sees typing immediately.
                bout.write(c);
                bout.flush();
                if (c == '\n') break;
                else {
                    // Control characters below 32, such as '\r', tab or the backspace itself, are
                    // echoed but not stored.
                    if (c >= 32)
                        sbuf.append(c);
                }

            } while (true);
        } catch (Exception e) {

        }
        // Never null. On an exception, including is still being null before setObject, the text
        // read so far is returned, which may be empty.
        return sbuf.toString();
    }

    /**
     * Returns only the first character of the line. An empty line gives null.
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
     * Consumes one full, echoed line through getString and ignores the terminator set.
     */
    @Override
    public void waitForTerminatorKey(KeyValue [] tka) {
        getString();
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

    @Override
    public boolean isDataModified() {
        return true;
    }

    /**
     * Always returns the Enter value, since getString ends only on a newline or end of stream.
     */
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
