package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Requested method is not available
 */

public class EcOOMethod extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -3605493276947316007L;

  /**
   * Constructor
   */
  public EcOOMethod() {
    // Default condition name when the requested method is not available.
    super("EC-OO-METHOD");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOOMethod(String name) {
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
    return "Requested method is not available";
  }

}
