package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined raising exception
 */

public class EcRangeImp extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 8086121790718347863L;

  /**
   * Constructor
   */
  public EcRangeImp() {
    // Default name for the implementor-defined range condition.
    super("EC-RANGE-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangeImp(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcRange.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined raising exception";
  }
}
