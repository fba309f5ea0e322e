/*
 * Tries a Swing confirm box first and falls back to a console prompt when the JVM is headless or
 * the box cannot be shown.
 */
package com.welbenex.ecs.exec;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Questions to the user: a message box where there is a display, a prompt on the console where
 * there is none.
 */
public class Dialog {

	/**
	 * Asks a yes/no question; true when the answer is yes. The key names the question (the title
	 * of the box, the head of the console prompt). On the console the answer is one line of
	 * standard input: Y, YES, TRUE, ON or 1 mean yes, anything else or the end of input no.
	 */
	public static boolean showYesNoDialog(String key, String message) {
		if (!GraphicsEnvironment.isHeadless()) {
			// If showing the box fails at run time, the question falls through to the console
			// prompt instead of ending.
			try {
				return JOptionPane.showConfirmDialog(null, message, key, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			} catch (RuntimeException noDisplay) {
			}
		}
		System.out.print(key == null || key.length() == 0 ? message : key + ": " + message);
		// Flushed because the prompt has no line end and could otherwise stay in the buffer while
		// input is read.
		System.out.flush();
		String answer = com.welbenex.term.Utilities.acceptStdin();
		return RuntimeEnvironment.isParameterValue(answer);
	}
}
