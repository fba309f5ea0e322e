package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - An INITIATE statement was executed for a file connector that was not open in
 * the extend or output mode
 */

public class EcReportFileMode extends EcReport {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -4229298325342009489L;

  /**
   * Constructor
   */
  public EcReportFileMode() {
    // Default condition name for INITIATE on a file not open in extend or output mode.
    super("EC-REPORT-FILE-MODE");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcReportFileMode(String name) {
    super(name);
  }

  /**
   * Always fatal, even when constructed with a custom name.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "An INITIATE statement was executed for a file connector that was not open in the extend or output mode";
  }
}
