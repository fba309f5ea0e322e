package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Called program not found
 */

public class EcProgramNotFound extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 2455920997035915334L;

  /**
   * Constructor
   */
  public EcProgramNotFound() {
    // Default condition name when a called program cannot be found.
    super("EC-PROGRAM-NOT-FOUND");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramNotFound(String name) {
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
    return "Called program not found";
  }
}
