/*
 * Partitions a small program as the editor does and checks which multi-line blocks findBlocks
 * offers for folding, as first-line to last-line pairs in the order returned.
 */
package com.welbenex.epli.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.Position;
import org.junit.jupiter.api.Test;

class EPLIEditorTest {

	@Test
	void foldsProcBeginAndDoBlocks() throws Exception {
		String text = " M: PROC OPTIONS(MAIN);\n" // 0
				+ "  /* DO nothing\n     END */\n" // 1-2
				+ "  DO I = 1 TO 2; PUT LIST('DO'); END;\n" // 3: one line, not folded
				+ "  SELECT (I);\n   WHEN (1) BEGIN;\n     CALL X;\n   END;\n  END;\n" // 4-8
				+ "  do while (j > 0);\n    j = j - 1;\n  end;\n" // 9-11
				+ " END M;\n"; // 12
		IDocument document = new Document(text);
		IDocumentPartitioner partitioner = new EPLITextTools().createDocumentPartitioner();
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
		List<String> blocks = new ArrayList<String>();
		for (Position p : EPLIEditor.findBlocks(document)) {
			// Lines are 0-based, and the end line is taken from the block's last character.
			blocks.add(document.getLineOfOffset(p.offset) + "-" + document.getLineOfOffset(p.offset + p.length - 1));
		}
		// Inner blocks come before the PROC, which ends last.
		assertEquals(List.of("5-7", "9-11", "0-12"), blocks);
	}
}
