package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Pointer does not reference a saved locale.
 */

public class EcLocaleInvalidPtr extends EcLocale {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 7456519717416826227L;

  /**
   * Constructor
   */
  public EcLocaleInvalidPtr() {
    // Default condition name, used when no name is supplied.
    super("EC-LOCALE-INVALID-PTR");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcLocaleInvalidPtr(String name) {
    super(name);
  }

  /**
   * Always fatal. The description stays fixed even when a custom name was given.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Pointer does not reference a saved locale";
  }
  
}
