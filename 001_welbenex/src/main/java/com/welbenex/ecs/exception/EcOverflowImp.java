package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined overflow condition
 */

public class EcOverflowImp extends EcOverflow {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 924549022738224967L;

  /**
   * Constructor
   */
  public EcOverflowImp() {
    // Default name for the implementor-defined overflow condition.
    super("EC-OVERFLOW-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOverflowImp(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcOverflow.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined overflow condition";
  }
}
