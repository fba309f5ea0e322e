package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined ordering exception
 */

public class EcOrderImp extends EcOrder {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -2434684608418295389L;

  /**
   * Constructor
   */
  public EcOrderImp() {
    // Default name for the implementor-defined ordering condition.
    super("EC-ORDER-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOrderImp(String name) {
    super(name);
  }

  /**
   * Severity is inherited from EcOrder, since isFatal is not overridden here.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined ordering exception";
  }
}
