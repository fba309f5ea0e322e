package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Ordering exception
 */

public class EcOrder extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -2122826094436302415L;

  /**
   * Constructor
   */
  public EcOrder() {
    // Category-level name. Subclasses supply their own names through the name-taking constructor.
    super("EC-ORDER");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOrder(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity comes from EcAll.
   */
  @Override
  public String getDescription() {
    return "Ordering exception";
  }
}
