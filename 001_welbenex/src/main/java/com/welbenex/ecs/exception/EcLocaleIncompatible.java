package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - The referenced locale does not specify the
 * expected characters in LC_COLLATE
 */

public class EcLocaleIncompatible extends EcLocale {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -3650277660888221224L;

  /**
   * Constructor
   */
  public EcLocaleIncompatible() {
    // The default condition name. The name-taking constructor keeps this class's fatal behaviour
    // and description but reports another name.
    super("EC-LOCALE-INCOMPATIBLE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcLocaleIncompatible(String name) {
    super(name);
  }

  /**
   * Fatal for every instance, whichever constructor set the name.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "The referenced locale does not specify the expected characters in LC_COLLATE";
  }

}
