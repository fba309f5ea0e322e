package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Setting of varied item in PERFORM is negative
 */

public class EcRangePerformVarying extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -5413849025095423264L;

  /**
   * Constructor
   */
  public EcRangePerformVarying() {
    // Default condition name for a negative varied item in PERFORM.
    super("EC-RANGE-PERFORM-VARYING");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangePerformVarying(String name) {
    super(name);
  }

  /**
   * Always fatal, even when constructed with a custom name.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Setting of varied item in PERFORM is negative";
  }
}
