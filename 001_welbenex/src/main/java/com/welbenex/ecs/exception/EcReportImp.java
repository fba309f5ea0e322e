package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Implementor-defined report writer exception
 */

public class EcReportImp extends EcReport {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 3929425148396946809L;

  /**
   * Constructor
   */
  public EcReportImp() {
    // Default name for the implementor-defined report writer condition.
    super("EC-REPORT-IMP");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcReportImp(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity follows EcReport.
   */
  @Override
  public String getDescription() {
    return "Implementor-defined report writer exception";
  }
}
