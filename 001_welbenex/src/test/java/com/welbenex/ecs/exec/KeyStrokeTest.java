/*
 * Checks the static KeyStroke tables: setKeyboard parses space-separated option=value settings,
 * setKeyStroke binds keys to termination or exception codes, and XOpenScreen turns key values into
 * accept events from those bindings. The settings are static and outlive each test, so the second
 * test restores the keyboard case in its finally block.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.term.KeyValue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class KeyStrokeTest {

	@Test
	void keyboardAndKeyStrokeSettings() {
		KeyStroke.setKeyboard("case=upper data-range=32,126 check-numbers=n");
		assertEquals(KeyStroke.CASE_UPPER, KeyStroke.keyboardCase);
		assertTrue(KeyStroke.isData('A'));
		assertFalse(KeyStroke.isData(127));
		assertFalse(KeyStroke.checkNumber);

		KeyStroke.setKeyStroke("k1 ^A TERMINATE=27");
		// One setting binds both F1 and Ctrl-A to termination 27; F1 with Alt is a different key
		// value and has no action.
		assertEquals(27, KeyStroke.getKeyStrokeAction(new KeyValue((char) 0, KeyEvent.VK_F1, 0)).getTermination());
		assertEquals(27, KeyStroke.getKeyStrokeAction(new KeyValue((char) 1, 1, KeyValue.CONTROL)).getTermination());
		assertNull(KeyStroke.getKeyStrokeAction(new KeyValue((char) 0, KeyEvent.VK_F1, KeyValue.ALT)));
	}

	@Test
	void keysOfTheScreenEndAnAcceptWithTheirCodes() {
		for (String keyStroke : new String[] { "k2 TERMINATE=2", "k3 EXCEPTION=52", "k4 EXCEPTION=9 INVALID=Y" }) {
			KeyStroke.setKeyStroke(keyStroke);
		}
		XOpenScreen screen = new XOpenScreen();
		screen.getScreenHandler();
		AcceptEvent f2 = screen.acceptEvent(new KeyValue((char) 0, KeyEvent.VK_F2, 0));
		assertTrue(f2.isTermination() && f2.isTerminating());
		assertEquals(2, f2.getTerminationValue());
		AcceptEvent f3 = screen.acceptEvent(new KeyValue((char) 0, KeyEvent.VK_F3, 0));
		assertTrue(f3.isException() && f3.isExceptionCondition());
		assertEquals(52, f3.getExceptionValue());
		// F4 was bound with INVALID=Y, so it yields no event, just like the plain data key x
		// below.
		assertNull(screen.acceptEvent(new KeyValue((char) 0, KeyEvent.VK_F4, 0)));
		assertEquals(13, screen.acceptEvent(new KeyValue((char) 13, KeyEvent.VK_ENTER, 0)).getTerminationValue());
		assertNull(screen.acceptEvent(new KeyValue('x', 'X', 0)));

		// an ACCEPT on the line terminal: typed data in the keyboard case, Enter in CRT STATUS
		KeyStroke.setKeyboard("case=upper");
		InputStream stdin = System.in;
		// The ACCEPT reads this line from System.in: pqr is upper-cased and padded with a space to
		// the four-byte item, and Enter's code 13 shows as the three digits 013.
		System.setIn(new ByteArrayInputStream("pqr\n".getBytes()));
		try {
			Context program = new Context("CRT");
			Variable item = new Variable("    ");
			assertTrue(program.console().accept(item, 0, 0));
			assertEquals("PQR ", item.toDisplayString());
			assertEquals("013", program.getCrtStatus().toString());
		} finally {
			System.setIn(stdin);
			KeyStroke.setKeyboard("case=both");
		}
	}
}
