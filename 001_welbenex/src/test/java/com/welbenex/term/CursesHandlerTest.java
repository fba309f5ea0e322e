/*
 * Runs CursesHandler.getString for a password against a java.lang.reflect.Proxy CursesInterface.
 * The proxy plays back queued key codes from getch, returns -1 once they run out, and records each
 * addch character. This lets the test check both the returned text and the echo.
 */
package com.welbenex.term;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welbenex.ecc.CursesInterface;
import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.List;

import org.junit.jupiter.api.Test;

class CursesHandlerTest {

	@Test
	void aPasswordIsEchoedAsTheSecureCharacterAndEndsOnlyAtItsTerminator() {
		// 0412 is an octal literal and is the last key queued; the assertions below need the
		// newline to be echoed but neither kept nor allowed to end the input.
		ArrayDeque<Integer> keys = new ArrayDeque<>(List.of((int) 'a', (int) 'b', (int) '\n', (int) 'c', 0412));
		StringBuilder shown = new StringBuilder();
		CursesInterface curses = (CursesInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CursesInterface.class},
				(proxy, method, args) -> switch (method.getName()) {
					case "initializescreen" -> true;
					case "getLines" -> 24;
					case "getColumns" -> 80;
					case "getch" -> keys.isEmpty() ? -1 : keys.poll();
					case "addch" -> { shown.append((char) (int) (Integer) args[0]); yield 0; }
					default -> 0;
				});
		CursesHandler handler = new CursesHandler(curses);
		KeyValue f2 = new KeyValue((char) 0, KeyEvent.VK_F2, 0);
		assertEquals("abc", handler.getString(null, false, false, new KeyValue[] {f2}, 0, true, ' ', null, false, null));
		// One blank, the secure character passed above, for each kept letter, and the newline
		// shown as itself.
		assertEquals("   \n", shown.toString());
		assertEquals(KeyEvent.VK_F2, handler.getTerminator().getKeyCode());
	}
}
