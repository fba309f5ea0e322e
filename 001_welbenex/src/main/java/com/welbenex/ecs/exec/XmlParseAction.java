/*
 * Runs one XML PARSE statement by driving the JDK SAX parser with this object as both content and
 * lexical handler, turning each callback into one run of the processing procedure. Every event
 * passes through fire, which sets the event and text fields and runs the procedure. When the
 * procedure has set XML-CODE to -1, fire throws the private Stop exception out through the parser.
 * parse publishes this object in a ThreadLocal before the first event so the static register
 * accessors reach it, and restores the previous one afterwards. Character data is buffered and
 * released as one event whenever markup follows.
 */
package com.welbenex.ecs.exec;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * One XML PARSE statement: walks the document with the JDK's SAX parser and, for each XML event,
 * sets the special registers XML-EVENT, XML-TEXT and XML-CODE and runs the processing procedure
 * once. The procedure reads the registers through xmlEvent(), xmlText() and xmlCode() (they
 * belong to the parse running on its thread) and ends the parse early by setXmlCode(-1).
 * The options word VALIDATING asks for validation against the document's DTD.
 */
public class XmlParseAction extends DefaultHandler2 implements XmlParseConstants {

	/**
	 * The parse whose registers the static accessors read. parse sets it and restores the previous
	 * value, so an XML PARSE run from inside a processing procedure gets its own registers and the
	 * outer parse gets its own back when the inner one ends.
	 */
	private static final ThreadLocal<XmlParseAction> current = new ThreadLocal<XmlParseAction>();
	/**
	 * Groups 1, 2 and 3 capture version, encoding and standalone, which must appear in that order.
	 * For <?xml version="1.0" encoding="UTF-8"?> group 1 is 1.0, group 2 is UTF-8 and group 3 is
	 * null.
	 */
	private static final Pattern DECLARATION = Pattern.compile(
			"^\\s*<\\?xml\\s+version\\s*=\\s*[\"']([^\"']*)[\"'](?:\\s+encoding\\s*=\\s*[\"']([^\"']*)[\"'])?(?:\\s+standalone\\s*=\\s*[\"']([^\"']*)[\"'])?");

	private final Reader reader;
	private final InputStream stream;
	private final ProcedurePointer procedure;
	private final String options;
	/**
	 * The document text given to the constructor; a stream parse replaces it with the stream's
	 * bytes decoded as UTF-8.
	 */
	private String xmlText;

	private String event;
	private String text;
	private int code = XML_CODE_OK;
	/**
	 * Collects the pieces of text between two markup events until flushCharacters passes them on.
	 */
	private final StringBuilder characters = new StringBuilder();
	/**
	 * Set once the procedure asks to end the parse; after that fire does nothing, so no later
	 * callback or error reaches the procedure.
	 */
	private boolean stopped = false;

	public XmlParseAction(StringReader reader, ProcedurePointer procedure, String options, String xmlText) {
		this(reader, null, procedure, options, xmlText);
	}

	public XmlParseAction(InputStream stream, ProcedurePointer procedure, String options, String xmlText) {
		this(null, stream, procedure, options, xmlText);
	}

	private XmlParseAction(Reader reader, InputStream stream, ProcedurePointer procedure, String options, String xmlText) {
		this.reader = reader;
		this.stream = stream;
		this.procedure = procedure;
		// Upper-cased so the VALIDATING test matches the options word in any case; null options
		// count as none.
		this.options = options == null ? "" : options.toUpperCase();
		this.xmlText = xmlText;
	}

	/** XML-EVENT of the parse running on this thread. */
	public static String xmlEvent() {
		return current.get().event;
	}

	/** XML-TEXT of the parse running on this thread. */
	public static String xmlText() {
		return current.get().text;
	}

	/** XML-CODE of the parse running on this thread. */
	public static int xmlCode() {
		return current.get().code;
	}

	/** Sets XML-CODE; -1 ends the parse after the procedure returns. */
	public static void setXmlCode(int code) {
		current.get().code = code;
	}

	/** Runs the whole parse; returns the last XML-CODE. */
	public int parse() {
		XmlParseAction outer = current.get();
		current.set(this);
		try {
			InputSource source;
			if (stream != null) {
				// The whole stream is read first. The decoded text feeds START-OF-DOCUMENT and the
				// declaration match, while the parser gets the raw bytes and works out the
				// encoding itself.
				byte[] bytes = stream.readAllBytes();
				xmlText = new String(bytes, StandardCharsets.UTF_8);
				source = new InputSource(new ByteArrayInputStream(bytes));
			} else {
				source = new InputSource(reader);
			}
			fire(START_OF_DOCUMENT, xmlText);
			// The declaration events come from this match before parsing starts, so they follow
			// START-OF-DOCUMENT and come before every event from the parser.
			Matcher declaration = DECLARATION.matcher(xmlText);
			if (declaration.find()) {
				fire(VERSION_INFORMATION, declaration.group(1));
				if (declaration.group(2) != null) fire(ENCODING_DECLARATION, declaration.group(2));
				if (declaration.group(3) != null) fire(STANDALONE_DECLARATION, declaration.group(3));
			}
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External general and parameter entities and the external DTD of a non-validating
			// parse are not loaded, so the parser reads only the given text.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// With VALIDATING, validity errors reach error(), which rethrows them, so they end the
			// parse with code 1.
			factory.setValidating(options.contains("VALIDATING"));
			SAXParser parser = factory.newSAXParser();
			// Registering as lexical handler is what delivers comments, CDATA boundaries and the
			// DOCTYPE name.
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			parser.parse(source, this);
			fire(END_OF_DOCUMENT, "");
		} catch (SAXParseException notWellFormed) {
			// If the procedure already stopped the parse, the code stays -1 and no EXCEPTION event
			// is sent. Otherwise the code becomes 1 and the procedure sees the parser's message
			// once.
			if (!stopped) {
				code = XML_CODE_NOT_WELL_FORMED;
				try {
					fire(EXCEPTION, notWellFormed.getMessage());
				} catch (Stop stop) {
				}
			}
		} catch (Stop stop) {
		} catch (Exception e) {
			// Any other failure, such as a read error on the stream or a parser setup error, is
			// reported like a malformed document, with the text "null" when the exception has no
			// message.
			code = XML_CODE_NOT_WELL_FORMED;
			try {
				fire(EXCEPTION, String.valueOf(e.getMessage()));
			} catch (Stop stop) {
			}
		} finally {
			current.set(outer);
		}
		// 0 after a full parse, 1 after an error, -1 after a stop, or whatever other value the
		// procedure last set.
		return code;
	}

	/** Thrown through the parser when the procedure sets XML-CODE to -1. */
	private static class Stop extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private void fire(String event, String text) {
		if (stopped) return;
		this.event = event;
		this.text = text;
		// The procedure reads event and text through the static accessors and may change code
		// through setXmlCode.
		procedure.run();
		// Throwing unwinds the parser from inside whichever callback is running.
		if (code == XML_CODE_STOP) {
			stopped = true;
			throw new Stop();
		}
	}

	/** Content comes as one CONTENT-CHARACTERS event for each run of text between markup. */
	private void flushCharacters() {
		// For <a>x<b/>y</a> the procedure sees CONTENT-CHARACTERS x before START-OF-ELEMENT b, and
		// y before END-OF-ELEMENT a, however many chunks the parser split the text into. An
		// element with no text gives no content event.
		if (characters.length() > 0) {
			String content = characters.toString();
			characters.setLength(0);
			fire(CONTENT_CHARACTERS, content);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		flushCharacters();
		fire(START_OF_ELEMENT, qName);
		// Each attribute gives a name event, then its value event, in the parser's attribute
		// order.
		for (int i = 0; i < attributes.getLength(); i++) {
			fire(ATTRIBUTE_NAME, attributes.getQName(i));
			fire(ATTRIBUTE_CHARACTERS, attributes.getValue(i));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		flushCharacters();
		fire(END_OF_ELEMENT, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		characters.append(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
		// Whitespace that the validating parser calls ignorable is kept as content too.
		characters.append(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) {
		flushCharacters();
		fire(PROCESSING_INSTRUCTION_TARGET, target);
		fire(PROCESSING_INSTRUCTION_DATA, data);
	}

	@Override
	public void comment(char[] ch, int start, int length) {
		flushCharacters();
		fire(COMMENT, new String(ch, start, length));
	}

	@Override
	public void startCDATA() {
		flushCharacters();
		// The section's content arrives through characters and is flushed by endCDATA, so it
		// becomes its own CONTENT-CHARACTERS event between the two section events.
		fire(START_OF_CDATA_SECTION, "<![CDATA[");
	}

	@Override
	public void endCDATA() {
		flushCharacters();
		fire(END_OF_CDATA_SECTION, "]]>");
	}

	@Override
	public void startDTD(String name, String publicId, String systemId) {
		// The text is the root element name from the DOCTYPE; the public and system identifiers
		// are not passed on.
		fire(DOCUMENT_TYPE_DESCRIPTOR, name);
	}

	@Override
	public void error(SAXParseException invalid) throws SAXException {
		// Recoverable errors are ignored unless validating; rethrown ones reach parse as a
		// SAXParseException.
		if (options.contains("VALIDATING")) throw invalid;
	}
}
