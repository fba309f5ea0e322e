package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Method invocation was attempted with a null object reference
 */

public class EcOONull extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 5551697902216313300L;

  /**
   * Constructor
   */
  public EcOONull() {
    // Default condition name for an invocation on a null object reference.
    super("EC-OO-NULL");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOONull(String name) {
    super(name);
  }

  /**
   * Always fatal. The fixed description is returned even under a custom name.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Method invocation was attempted with a null object reference";
  }

}
