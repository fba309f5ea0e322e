package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Insufficient system resources to create the object or expand the object.
 */

public class EcOOResource extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 73327611424815909L;

  /**
   * Constructor
   */
  public EcOOResource() {
    // Default condition name for lacking resources to create or expand an object.
    super("EC-OO-RESOURCE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOOResource(String name) {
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
    return "Insufficient system resources to create thhe object or expand the object";
  }

}
