package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Inter-program communication exception
 */

public class EcProgram extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 8520175986912601189L;

  /**
   * Constructor
   */
  public EcProgram() {
    // Category-level name. Subclasses pass their own names up.
    super("EC-PROGRAM");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgram(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity comes from EcAll.
   */
  @Override
  public String getDescription() {
    return "Inter-program communication exception";
  }
}
