package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - The specified locale is not available
 */

public class EcLocaleMissing extends EcLocale {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -3058729175189199157L;

  /**
   * Constructor
   */
  public EcLocaleMissing() {
    // Default condition name. The other constructor changes only the name, not the severity or
    // description.
    super("EC-LOCALE-MISSING");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcLocaleMissing(String name) {
    super(name);
  }

  /**
   * Always fatal, whichever constructor was used.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "The specified locale is not available";
  }

}
