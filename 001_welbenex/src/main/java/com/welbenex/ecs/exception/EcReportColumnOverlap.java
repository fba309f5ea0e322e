package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Overlapping report items
 */

public class EcReportColumnOverlap extends EcReport {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -7220026437720697083L;

  /**
   * Constructor
   */
  public EcReportColumnOverlap() {
    // Default condition name for overlapping report items.
    super("EC-REPORT-COLUMN-OVERLAP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcReportColumnOverlap(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcReport.
   */
  @Override
  public String getDescription() {
    return "Overlapping report items";
  }
}
