package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - EXIT &#8230; RAISING or GOBACK &#8230; RAISING exception
 */

public class EcRaising extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 6636703661799658567L;

  /**
   * Constructor
   */
  public EcRaising() {
    // Category-level name. Subclasses pass their own names up.
    super("EC-RAISING");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRaising(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity comes from EcAll.
   */
  @Override
  public String getDescription() {
    return "EXIT...RAISING or GOBACK RAISING exception";
  }
}
