package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined EXIT . . . RAISING or GOBACK . . . RAISING exception
 */

public class EcRaisingImp extends EcRaising {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 6525250171937561765L;

  /**
   * Constructor
   */
  public EcRaisingImp() {
    // Default name for the implementor-defined EXIT or GOBACK RAISING condition.
    super("EC-RAISING-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRaisingImp(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcRaising.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined EXIT...RAISING or GOBACK RAISING exception";
  }
}
