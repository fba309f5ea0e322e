package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Java Object Exception. This is the exception that wraps generic Java exception objects.
 */

public class EcObject extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -3098558644705478692L;

  /**
   * Constructor
   */
  public EcObject() {
    super("EC-OBJECT");
  }

  /**
   * Constructor
   * 
   * @param generalExceptionObject - The object to wrap as a cause
   */
  public EcObject(Object generalExceptionObject) {
    // Same condition name as the no-argument form; only the wrapped object differs.
    super("EC-OBJECT");
    exceptionObject = generalExceptionObject;
  }
  
  /**
   * Constructor
   * 
   * @param generalExceptionObject - The object to wrap as a cause
   * @param filename - The Java source info
   * @param line - The Java source line
   */
  public EcObject(Object generalExceptionObject, String filename, int line) {
    // Source file and line are passed up with the fixed name.
    super("EC-OBJECT", filename, line);
    exceptionObject = generalExceptionObject;
  }

  @Override
  public String getDescription() {
    // A missing wrapped object yields the text "null" instead of failing.
    if (exceptionObject == null)
      return "null";
    
    // The wrapped object's toString may throw. Any Throwable is replaced by fixed text, so this
    // method always returns.
    try {
      return exceptionObject.toString();
    } catch (Throwable t) {
      return "Wrapped Object";
    }
  }
}
