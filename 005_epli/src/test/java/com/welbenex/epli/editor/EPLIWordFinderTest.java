/*
 * Checks how findWord widens an offset into a word, with the third argument naming extra word
 * characters.
 */
package com.welbenex.epli.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.junit.jupiter.api.Test;

class EPLIWordFinderTest {
	@Test
	void findsTheWordAroundAnOffset() {
		Document doc = new Document("X ABC.DEF%G Y 12");
		// With "_.%" the dot and percent sign join ABC.DEF%G, offset 2 and length 9; with none,
		// only ABC.
		IRegion r = EPLIWordFinder.findWord(doc, 3, "_.%");
		assertEquals(new Region(2, 9), r);
		assertEquals(new Region(2, 3), EPLIWordFinder.findWord(doc, 3, ""));
		// Offset 1 is the blank after X, giving an empty region there; at the document's end there
		// is none.
		assertEquals(new Region(1, 0), EPLIWordFinder.findWord(doc, 1, "_.%"));
		assertNull(EPLIWordFinder.findWord(doc, doc.getLength(), "_.%"));
	}
}
