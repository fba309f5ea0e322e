package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Called program active
 */

public class EcProgramRecursiveCall extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -2558607049368352222L;

  /**
   * Constructor
   */
  public EcProgramRecursiveCall() {
    // Default condition name. The description reports it as a called program being active.
    super("EC-PROGRAM-RECURSIVE-CALL");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramRecursiveCall(String name) {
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
    return "Called program active";
  }
}
