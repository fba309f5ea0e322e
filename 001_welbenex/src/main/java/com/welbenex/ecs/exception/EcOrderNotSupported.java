package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - ISO/IEC 14651, ordering table, or ordering level not supported
 */

public class EcOrderNotSupported extends EcOrder {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 5639761108281305495L;

  /**
   * Constructor
   */
  public EcOrderNotSupported() {
    // Default condition name when an ordering table or ordering level is unsupported.
    super("EC-ORDER-NOT-SUPPORTED");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcOrderNotSupported(String name) {
    super(name);
  }

  /**
   * Always fatal, unlike EcOrder itself, which does not override isFatal.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "ISO/IEC 14651, ordering table, or ordering level not supported";
  }
}
