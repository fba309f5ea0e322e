/*
 * Prints the first 26 characters of the terminal info as text and each later character as its
 * numeric code, so a character 3 prints as " 3".
 */
package com.welbenex.ecs.exec;

/** ACCEPT FROM TERMINAL-INFO on the line device, printed with its binary screen sizes as numbers. */
public class AcceptSpecialMain {
	public static void main(String[] args) {
		String info = AcceptSpecial.acceptTerminalInfo(IO.system());
		StringBuilder sizes = new StringBuilder();
		for (char c : info.substring(26).toCharArray()) sizes.append(' ').append((int) c);
		System.out.println(info.substring(0, 26) + sizes);
	}
}
