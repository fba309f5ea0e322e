package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Overflow condition
 */

public class EcOverflow extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 6067517799406858162L;

  /**
   * Constructor
   */
  public EcOverflow() {
    // Category-level name. The STRING and UNSTRING subclasses pass their own names.
    super("EC-OVERFLOW");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOverflow(String name) {
    super(name);
  }
  
  /**
   * No isFatal override here, so severity comes from EcAll.
   */
  @Override
  public String getDescription() {
    return "Overflow condition";
  }
}
