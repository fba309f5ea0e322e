package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - A reference to an omitted argument
 */

public class EcProgramArgOmitted extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -8172277247442294527L;

  /**
   * Constructor
   */
  public EcProgramArgOmitted() {
    // Default condition name for a reference to an omitted argument.
    super("EC-PROGRAM-ARG-OMITTED");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramArgOmitted(String name) {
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
    return "A reference to an omitted argument";
  }
}
