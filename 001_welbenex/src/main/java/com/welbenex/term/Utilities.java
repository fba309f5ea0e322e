/*
 * Terminal helpers: beep passes straight through to ecs.exec.Beep, and acceptStdin reads one line
 * of standard input.
 */
package com.welbenex.term;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helpers shared by the screen handlers of this package.
 */
public class Utilities {

	public static void beep() {
		com.welbenex.ecs.exec.Beep.beep();
	}

	/**
	 * Reads one line from standard input, keeping its '\n' (a '\r' before it is dropped), or
	 * whatever is left at the end of input; null when the input has ended. System.in is read
	 * byte by byte, so nothing beyond the line is consumed.
	 */
	public static synchronized String acceptStdin() {
		// The method is synchronized so two callers never split one line between them. Input
		// "ab\r\ncd" followed by end of input gives "ab\n", then "cd", then null. An IOException
		// ends reading with whatever had been read.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			int c;
			while ((c = System.in.read()) >= 0) {
				if (c == '\n') {
					String s = line.toString();
					if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
					return s + '\n';
				}
				line.write(c);
			}
		} catch (IOException e) {
		}
		return line.size() == 0 ? null : line.toString();
	}
}
