/*
 * Names the strings XmlParseAction places in XML-EVENT and the integers it leaves in XML-CODE. The
 * event names are fixed text that the processing procedure compares against. The codes are 0 for a
 * full parse, 1 after an EXCEPTION event and -1 when the procedure ends the parse.
 */
package com.welbenex.ecs.exec;

/**
 * The XML-EVENT values of XML PARSE, and the XML-CODE values it sets.
 */
public interface XmlParseConstants {
	/**
	 * START-OF-DOCUMENT carries the whole document text; END-OF-DOCUMENT carries an empty text.
	 */
	public static final String START_OF_DOCUMENT = "START-OF-DOCUMENT";
	public static final String VERSION_INFORMATION = "VERSION-INFORMATION";
	public static final String ENCODING_DECLARATION = "ENCODING-DECLARATION";
	public static final String STANDALONE_DECLARATION = "STANDALONE-DECLARATION";
	public static final String DOCUMENT_TYPE_DESCRIPTOR = "DOCUMENT-TYPE-DESCRIPTOR";
	public static final String COMMENT = "COMMENT";
	public static final String PROCESSING_INSTRUCTION_TARGET = "PROCESSING-INSTRUCTION-TARGET";
	public static final String PROCESSING_INSTRUCTION_DATA = "PROCESSING-INSTRUCTION-DATA";
	public static final String START_OF_ELEMENT = "START-OF-ELEMENT";
	public static final String ATTRIBUTE_NAME = "ATTRIBUTE-NAME";
	public static final String ATTRIBUTE_CHARACTERS = "ATTRIBUTE-CHARACTERS";
	public static final String CONTENT_CHARACTERS = "CONTENT-CHARACTERS";
	public static final String END_OF_ELEMENT = "END-OF-ELEMENT";
	public static final String START_OF_CDATA_SECTION = "START-OF-CDATA-SECTION";
	public static final String END_OF_CDATA_SECTION = "END-OF-CDATA-SECTION";
	/**
	 * Its text is the failure's message, and it is the last event of a failed parse.
	 */
	public static final String EXCEPTION = "EXCEPTION";
	public static final String END_OF_DOCUMENT = "END-OF-DOCUMENT";

	/** XML-CODE: all is well. */
	public static final int XML_CODE_OK = 0;
	/** XML-CODE set by the processing procedure to end the parse. */
	public static final int XML_CODE_STOP = -1;
	/** XML-CODE of an EXCEPTION event: the document is not well-formed (or not valid). */
	public static final int XML_CODE_NOT_WELL_FORMED = 1;
}
