package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Report writer exception
 */

public class EcReport extends EcAll {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = 4401727161220336906L;

  /**
   * Constructor
   */
  public EcReport() {
    // Category-level name. Subclasses pass their own names up.
    super("EC-REPORT");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcReport(String name) {
    super(name);
  }

  /**
   * No isFatal override, so severity comes from EcAll.
   */
  @Override
  public String getDescription() {
    return "Report writer exception";
  }
}
