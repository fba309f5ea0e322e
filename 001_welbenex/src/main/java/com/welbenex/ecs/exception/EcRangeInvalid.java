package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Starting value of THROUGH range greater than ending value
 */

public class EcRangeInvalid extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -9211207483494148424L;

  /**
   * Constructor
   */
  public EcRangeInvalid() {
    // Default condition name for a THROUGH range whose start exceeds its end.
    super("EC-RANGE-INVALID");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangeInvalid(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcRange.
   */
  @Override
  public String getDescription() {
    return "Starting value of THROUGH range greater than ending value";
  }
}
