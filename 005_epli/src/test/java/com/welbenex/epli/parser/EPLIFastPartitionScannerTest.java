/*
 * Partitions a sample that holds every content type and checks the type at the first occurrence of
 * chosen words.
 */
package com.welbenex.epli.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welbenex.epli.editor.EPLITextTools;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.junit.jupiter.api.Test;

class EPLIFastPartitionScannerTest {

	@Test
	void partitionsPliSource() {
		String text = "*PROCESS MARGINS(2,72);\n X: PROC; /* one */ A = 'it''s' || \"q\";\n /* two\n lines */ B = 2*PROCESS;\n"
				+ " EXEC CICS SEND\n TEXT; END;\n";
		IDocument document = new Document(text);
		IDocumentPartitioner partitioner = new EPLITextTools().createDocumentPartitioner();
		partitioner.connect(document);
		String[][] expected = { { "*PROCESS", "__epli_compiler_options" }, { "MARGINS", "__epli_compiler_options" },
				{ "X:", IDocument.DEFAULT_CONTENT_TYPE }, { "one", "__epli_single_line_comment" }, { "it", "__epli_string" },
				{ "s'", "__epli_string" }, { "q", "__epli_dbl_quote_string" }, { "two", "__epli_multi_line_comment" },
				{ "lines", "__epli_multi_line_comment" }, { "PROCESS;", IDocument.DEFAULT_CONTENT_TYPE },
				{ "SEND", "__epli_exec_cics" }, { "TEXT", "__epli_exec_cics" }, { "END;", IDocument.DEFAULT_CONTENT_TYPE } };
		for (String[] e : expected) {
			assertEquals(e[1], partitioner.getContentType(text.indexOf(e[0])), e[0]);
		}
	}
}
