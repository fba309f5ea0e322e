package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined OO exception
 */

public class EcOOImp extends EcOO {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 7712010727399575471L;

  /**
   * Constructor
   */
  public EcOOImp() {
    // Default name for the implementor-defined OO condition.
    super("EC-OO-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOOImp(String name) {
    super(name);
  }

  /**
   * Severity is inherited from EcOO, since isFatal is not overridden here.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined OO exception";
  }

}
