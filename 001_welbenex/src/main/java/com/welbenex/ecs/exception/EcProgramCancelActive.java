package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Canceled program active
 */

public class EcProgramCancelActive extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -4443757976252457286L;

  /**
   * Constructor
   */
  public EcProgramCancelActive() {
    // Default condition name for cancelling a program that is still active.
    super("EC-PROGRAM-CANCEL-ACTIVE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramCancelActive(String name) {
    super(name);
  }

  /**
   * Always fatal, regardless of the name given.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Canceled program active";
  }
}
