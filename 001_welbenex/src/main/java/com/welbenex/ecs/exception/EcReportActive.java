package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - INITIATE on active report
 */

public class EcReportActive extends EcReport {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -243353018988825663L;

  /**
   * Constructor
   */
  public EcReportActive() {
    // Default condition name for INITIATE on an already active report.
    super("EC-REPORT-ACTIVE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcReportActive(String name) {
    super(name);
  }

  /**
   * Always fatal, unlike EcReport itself, which does not override isFatal.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "INITIATE on active report";
  }
}
