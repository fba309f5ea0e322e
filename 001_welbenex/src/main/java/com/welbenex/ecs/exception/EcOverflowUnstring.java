package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - UNSTRING overflow condition
 */

public class EcOverflowUnstring extends EcOverflow {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -6002659988669369142L;

  /**
   * Constructor
   */
  public EcOverflowUnstring() {
    // Default condition name for an UNSTRING overflow.
    super("EC-OVERFLOW-UNSTRING");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOverflowUnstring(String name) {
    super(name);
  }
  
  /**
   * No isFatal override, so severity follows EcOverflow.
   */
  @Override
  public String getDescription() {
    return "UNSTRING overflow condition";
  }
}
