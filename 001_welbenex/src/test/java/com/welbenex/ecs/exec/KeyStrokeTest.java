package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.term.KeyValue;

import java.awt.event.KeyEvent;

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
		assertEquals(27, KeyStroke.getKeyStrokeAction(new KeyValue((char) 0, KeyEvent.VK_F1, 0)).getTermination());
		assertEquals(27, KeyStroke.getKeyStrokeAction(new KeyValue((char) 1, 1, KeyValue.CONTROL)).getTermination());
		assertNull(KeyStroke.getKeyStrokeAction(new KeyValue((char) 0, KeyEvent.VK_F1, KeyValue.ALT)));
	}
}
