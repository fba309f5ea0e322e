package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - STRING overflow condition
 */

public class EcOverflowString extends EcOverflow {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 7966772265167242375L;

  /**
   * Constructor
   */
  public EcOverflowString() {
    // Default condition name for a STRING overflow.
    super("EC-OVERFLOW-STRING");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOverflowString(String name) {
    super(name);
  }
  
  /**
   * No isFatal override, so severity follows EcOverflow.
   */
  @Override
  public String getDescription() {
    return "STRING overflow condition";
  }
}
