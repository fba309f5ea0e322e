package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Range exception
 */

public class EcRange extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -74825396253475651L;

  /**
   * Constructor
   */
  public EcRange() {
    // Category-level name. Subclasses pass their own names up.
    super("EC-RANGE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRange(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity comes from EcAll.
   */
  @Override
  public String getDescription() {
    return "Range exception";
  }
}
