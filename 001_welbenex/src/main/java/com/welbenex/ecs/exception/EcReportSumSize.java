/*
 * Defines the condition for overflow of a report sum counter; the no-argument constructor passes
 * EC-REPORT-SUM-SIZE up, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Sum overflow.
 */
public class EcReportSumSize extends EcReport {

    private static final long serialVersionUID = -8726950061746112500L;

    public EcReportSumSize() {
        super("EC-REPORT-SUM-SIZE");
    }

    public EcReportSumSize(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Overflow of sum counter";
    }
}
