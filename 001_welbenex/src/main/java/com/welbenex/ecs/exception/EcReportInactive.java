/*
 * Defines the condition raised when GENERATE or TERMINATE targets an inactive report; the
 * no-argument constructor passes EC-REPORT-INACTIVE as the message, and isFatal is overridden to
 * return true.
 */
package com.welbenex.ecs.exception;

/**
 * Generate or terminate report inactive.
 */
public class EcReportInactive extends EcReport {

    private static final long serialVersionUID = 8587638411051283418L;

    public EcReportInactive() {
        super("EC-REPORT-INACTIVE");
    }

    public EcReportInactive(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "GENERATE or TERMINATE on an inactive report";
    }
}
