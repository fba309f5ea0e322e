/*
 * Entry points that run an XML parse through XmlParseAction, which passes parse events to the
 * given procedure pointer. String input treats null as empty text, and the length overload can cut
 * the text to a prefix first. The stream overload rejects a null stream, and getInputStream only
 * delegates resource lookup to Utilities.
 */
package com.welbenex.ecs.exec;

import java.io.InputStream;
import java.io.StringReader;

public class XmlParse implements XmlParseConstants {

  public static final void process(String xmlText,
                                   int xmlTextLength,
                                   ProcedurePointer processingCode,
                                   String options) {
    if (xmlText == null) {
      xmlText = "";
    }

    // A length of zero or less, or one not shorter than the text, keeps the whole text; for
    // example, "<a/>xyz" with length 4 becomes "<a/>".
    if ((xmlTextLength > 0) && (xmlTextLength < xmlText.length())) {
      xmlText = xmlText.substring(0, xmlTextLength);
    }

    XmlParse.process(xmlText, processingCode, options);
  }  // end process()


  public static final void process(String xmlText,
                                   ProcedurePointer processingCode,
                                   String options) {

    if (xmlText == null) {
      xmlText = "";
    }

    // Rejected before a parser is built, so a null procedure is reported even for empty text.
    if (processingCode == null) {
      throw new RuntimeException("NO PROCEDURE TO EXECUTE");
    }

    // The text goes in both as a reader for parsing and as the original string.
    new XmlParseAction(new StringReader(xmlText), processingCode, options, xmlText).parse();

  }  // process

  public static InputStream getInputStream(String resourceName) {
  	return Utilities.getInputStream(resourceName);
  }

  public static InputStream getInputStream(ClassLoader classLoader, String resourceName) {
  	return Utilities.getInputStream(classLoader, resourceName);
  }

  public static final void process(InputStream xmlText,
                                   ProcedurePointer processingCode,
                                   String options) {


    if (xmlText == null) {
      throw new RuntimeException("INVALID RESOURCE NAME");
    }

    if (processingCode == null) {
      throw new RuntimeException("NO PROCEDURE TO EXECUTE");
    }

    // No string form exists for a stream, so an empty string is passed in its place.
    new XmlParseAction(xmlText, processingCode, options, "").parse();

  }  // process

} // XmlParse class
