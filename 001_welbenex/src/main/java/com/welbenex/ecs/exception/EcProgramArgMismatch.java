package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Parameter mismatch
 */

public class EcProgramArgMismatch extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 5400319680582409783L;

  /**
   * Constructor
   */
  public EcProgramArgMismatch() {
    // Default condition name for a parameter mismatch.
    super("EC-PROGRAM-ARG-MISMATCH");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramArgMismatch(String name) {
    super(name);
  }

  /**
   * Always fatal, unlike EcProgram itself, which does not override isFatal.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Parameter mismatch";
  }
}
