package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined inter-program communication exception
 */

public class EcProgramImp extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 4204451878936162494L;

  /**
   * Constructor
   */
  public EcProgramImp() {
    // Default name for the implementor-defined inter-program condition.
    super("EC-PROGRAM-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramImp(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcProgram.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined inter-program communication exception";
  }
}
