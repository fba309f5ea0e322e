package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - A runtime type check failed
 */

public class EcOOUniversal extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 3577719920053529570L;

  /**
   * Constructor
   */
  public EcOOUniversal() {
    // Default condition name for a failed runtime type check.
    super("EC-OO-UNIVERSAL");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOOUniversal(String name) {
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
    return "A runtime type check failed";
  }

}
