/*
 * Feeds XML to XmlParse.process with one handler procedure that records each event as name=text,
 * adding the XML code when it is not zero, and sets the code to -1 when the text is STOP. The
 * tests check the event order for a document with declaration, attribute, entity, comment,
 * processing instruction, empty element and CDATA, the EXCEPTION event for mismatched tags, stream
 * input, and stopping early.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class XmlParseTest {
	private final List<String> events = new ArrayList<String>();
	private final ProcedurePointer record = new ProcedurePointer("XML-HANDLER", () -> {
		events.add(XmlParseAction.xmlEvent() + "=" + XmlParseAction.xmlText() + (XmlParseAction.xmlCode() == 0 ? "" : " " + XmlParseAction.xmlCode()));
		if ("STOP".equals(XmlParseAction.xmlText())) XmlParseAction.setXmlCode(-1);
	});

	@Test
	void oneProcedureRunPerEvent() {
		// The entity is resolved inside a single CONTENT-CHARACTERS event, hi & bye.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc a=\"1\">hi &amp; bye<!--c--><?pi x?><e/><![CDATA[<>]]></doc>";
		XmlParse.process(xml, record, null);
		assertEquals(List.of("START-OF-DOCUMENT=" + xml, "VERSION-INFORMATION=1.0", "ENCODING-DECLARATION=UTF-8",
				"START-OF-ELEMENT=doc", "ATTRIBUTE-NAME=a", "ATTRIBUTE-CHARACTERS=1", "CONTENT-CHARACTERS=hi & bye",
				"COMMENT=c", "PROCESSING-INSTRUCTION-TARGET=pi", "PROCESSING-INSTRUCTION-DATA=x", "START-OF-ELEMENT=e",
				"END-OF-ELEMENT=e", "START-OF-CDATA-SECTION=<![CDATA[", "CONTENT-CHARACTERS=<>", "END-OF-CDATA-SECTION=]]>",
				"END-OF-ELEMENT=doc", "END-OF-DOCUMENT="), events);
	}

	@Test
	void malformedDocumentsAndTheStopCode() {
		XmlParse.process("<a><b></a>", 0, record, null);
		assertEquals("EXCEPTION", events.get(events.size() - 1).substring(0, 9));
		// The exception event is expected to carry code 1.
		assertEquals(" 1", events.get(events.size() - 1).substring(events.get(events.size() - 1).length() - 2));
		events.clear();
		XmlParse.process(new ByteArrayInputStream("<a/>".getBytes()), record, null);
		assertEquals(List.of("START-OF-DOCUMENT=<a/>", "START-OF-ELEMENT=a", "END-OF-ELEMENT=a", "END-OF-DOCUMENT="), events);
		events.clear();
		XmlParse.process("<a>STOP</a><b/>", 11, record, null);
		// Setting -1 at STOP ends the parse: neither END-OF-ELEMENT for a nor anything from <b/>
		// is reported.
		assertEquals(List.of("START-OF-DOCUMENT=<a>STOP</a>", "START-OF-ELEMENT=a", "CONTENT-CHARACTERS=STOP"), events);
	}

	@Test
	void stoppingAtTheExceptionEventEndsTheParseQuietly() {
		// Passes only if process returns without throwing once the handler sets -1 at the
		// exception.
		XmlParse.process("<a><b></a>", new ProcedurePointer("XML-HANDLER", () -> {
			if ("EXCEPTION".equals(XmlParseAction.xmlEvent())) XmlParseAction.setXmlCode(-1);
		}), null);
	}
}
