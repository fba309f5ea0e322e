package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Locale content is invalid or incomplete
 */

public class EcLocaleInvalid extends EcLocale {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -3784255126726496622L;

  /**
   * Constructor
   */
  public EcLocaleInvalid() {
    // Default condition name. Pass a name to the other constructor to report a different one.
    super("EC-LOCALE-INVALID");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcLocaleInvalid(String name) {
    super(name);
  }

  /**
   * Always fatal, even when built with a custom name.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Locale content is invalid or incomplete";
  }
  
}
