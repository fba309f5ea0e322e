package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Size of replace items in INSPECT differs
 */

public class EcRangeInspectSize extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -979661809302793478L;

  /**
   * Constructor
   */
  public EcRangeInspectSize() {
    // Default condition name when INSPECT replace items differ in size.
    super("EC-RANGE-INSPECT-SIZE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangeInspectSize(String name) {
    super(name);
  }

  /**
   * Always fatal, whichever constructor was used.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Size of replace items in INSPECT differs";
  }
}
