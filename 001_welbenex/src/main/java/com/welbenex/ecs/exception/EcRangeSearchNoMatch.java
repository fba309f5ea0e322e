package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - No table entry found in SEARCH because no entry matched criteria
 */

public class EcRangeSearchNoMatch extends EcRange {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 3461860006203346676L;

  /**
   * Constructor
   */
  public EcRangeSearchNoMatch() {
    // Default condition name when SEARCH finds no matching entry.
    super("EC-RANGE-SEARCH-NO-MATCH");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcRangeSearchNoMatch(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcRange.
   */
  @Override
  public String getDescription() {
    return "No table entry found in SEARCH because no entry matched criteria";
  }
}
