package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Failure for an object-view
 * 
 * Failing the conformance criteria
 */

public class EcOOConformance extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -4133293731291004222L;

  /**
   * Constructor
   */
  public EcOOConformance() {
    // Default name. The one-argument constructor lets another condition reuse this class.
    super("EC-OO-CONFORMANCE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOOConformance(String name) {
    super(name);
  }

  /**
   * Always fatal, unlike EcOO itself, which does not override isFatal.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Failure for an object-view";
  }

}
