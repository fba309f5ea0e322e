package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Resources not available for called program
 */

public class EcProgramResources extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 7566074985496163076L;

  /**
   * Constructor
   */
  public EcProgramResources() {
    // Default condition name when resources are unavailable for a called program.
    super("EC-PROGRAM-RESOURCES");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramResources(String name) {
    super(name);
  }

  /**
   * Always fatal, regardless of the name passed in.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Resources not available for called program";
  }
}
