package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - No table entry found in SEARCH because initial index out of range
 */

public class EcRangeSearchIndex extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 1718868111005147427L;

  /**
   * Constructor
   */
  public EcRangeSearchIndex() {
    // Default condition name when SEARCH starts with an out-of-range index.
    super("EC-RANGE-SEARCH-INDEX");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangeSearchIndex(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcRange, unlike EcRangeIndex.
   */
  @Override
  public String getDescription() {
    return "No table entry found in SEARCH because initial index out of range";
  }
}
