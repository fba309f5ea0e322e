package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Pointer SET UP or DOWN is outside range
 */

public class EcRangePtr extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -6571264031088246213L;

  /**
   * Constructor
   */
  public EcRangePtr() {
    // Default condition name for SET UP or DOWN moving a pointer out of range.
    super("EC-RANGE-PTR");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangePtr(String name) {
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
    return "Pointer SET UP or DOWN is outside range";
  }
}
