/*
 * Converts a variable to XML text, stores that text in the target variable, and returns the XML's
 * length in characters.
 */
package com.welbenex.ecs.exec;

public class XmlGenerate {

  public static final int process(Variable fromIdentifier, Variable toBuffer) {

    String resultedXml = fromIdentifier.toXml();

    toBuffer.fromText(resultedXml);

    return resultedXml.length();

  }  // process

}
