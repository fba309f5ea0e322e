package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Digits were truncated in locale editing.
 */

public class EcLocaleSize extends EcLocale {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -769906571471194864L;

  /**
   * Constructor
   */
  public EcLocaleSize() {
    // Default condition name for digits truncated during locale editing.
    super("EC-LOCALE-SIZE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcLocaleSize(String name) {
    super(name);
  }

  /**
   * Truncation is always reported as fatal, whichever constructor was used.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Digits were truncated in locale editing";
  }
  
}
