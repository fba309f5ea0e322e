package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Index made negative or too large for container
 */

public class EcRangeIndex extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 2093443936575049310L;

  /**
   * Constructor
   */
  public EcRangeIndex() {
    // Default condition name for an index made negative or too large.
    super("EC-RANGE-INDEX");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangeIndex(String name) {
    super(name);
  }

  /**
   * Always fatal, unlike EcRange itself, which does not override isFatal.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Index made negative or too large for container";
  }
}
