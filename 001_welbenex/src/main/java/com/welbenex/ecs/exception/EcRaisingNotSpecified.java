package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - EXIT &#8230; RAISING or GOBACK &#8230; RAISING an EC-IMP or EC-USER exception condition
 * not specified in RAISING phrase of procedure division header
 */

public class EcRaisingNotSpecified extends EcRaising {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 1266770464391419126L;

  /**
   * Constructor
   */
  public EcRaisingNotSpecified() {
    // Default condition name for raising an EC-IMP or EC-USER condition missing from the RAISING
    // phrase.
    super("EC-RAISING-NOT-SPECIFIED");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRaisingNotSpecified(String name) {
    super(name);
  }

  /**
   * Always fatal, unlike EcRaising itself, which does not override isFatal.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "EXIT...RAISING or GOBACK RAISING an EC-IMP or EC-USER exception condition not specified in RAISING phrase of procedure division header";
  }
}
