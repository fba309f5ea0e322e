/*
 * Maps each button letter to a label, shows the labels in a JOptionPane and records the letter of
 * the button pressed. Until a button is pressed, and also when the dialog is dismissed or no
 * display exists, the answer stays the last letter.
 */
package com.welbenex.ecs.exec;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * A modal question with one button per letter of buttons (R Retry, C Cancel, O OK, Y Yes, N No,
 * A Abort, I Ignore). getResultChar gives the letter chosen. With no display the message goes to
 * Utilities.debugOutput and the answer is the last button.
 */
public class PopupDialog {
	private static final String LETTERS = "RCOYNAI";
	private static final String[] NAMES = {"Retry", "Cancel", "OK", "Yes", "No", "Abort", "Ignore"};
	private final String title;
	private final String message;
	private final String buttons;
	private char result;

	public PopupDialog(String title, String message, String buttons) {
		this.title = title;
		this.message = message;
		this.buttons = buttons;
		// buttons must be non-empty, because its last letter is taken here as the default answer.
		result = buttons.charAt(buttons.length() - 1);
	}

	/** Shows the question and waits for the answer. */
	public void setVisible(boolean visible) {
		if (!visible) return;
		if (GraphicsEnvironment.isHeadless()) {
			Utilities.debugOutput(title + ": " + message);
			return;
		}
		String[] options = new String[buttons.length()];
		// Each letter must appear in LETTERS, and its position there picks the matching entry of
		// NAMES.
		for (int i = 0; i < options.length; i++) options[i] = NAMES[LETTERS.indexOf(buttons.charAt(i))];
		int chosen = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// showOptionDialog returns the index of the chosen option, which matches the letter's
		// position, or -1 when the window is closed.
		if (chosen >= 0) result = buttons.charAt(chosen);
	}

	public char getResultChar() {
		return result;
	}
}
