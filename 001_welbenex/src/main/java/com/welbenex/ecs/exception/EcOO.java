package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Any predefined OO related exception
 */

public class EcOO extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -5254984492677320779L;

  /**
   * Constructor
   */
  public EcOO() {
    // Category-level name. Subclasses pass their own names through the name-taking constructor.
    super("EC-OO");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOO(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity is inherited from EcAll.
   */
  @Override
  public String getDescription() {
    return "Any predefined OO related exception";
  }
  
}
