package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - An exception was not handled
 */

public class EcOOException extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -2040244994571194892L;

  /**
   * Constructor
   */
  public EcOOException() {
    // Default condition name for an unhandled exception.
    super("EC-OO-EXCEPTION");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOOException(String name) {
    super(name);
  }

  /**
   * Always fatal. A subclass must override again to change that.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "An exception was not handled";
  }

}
