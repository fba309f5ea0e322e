/*
 * Defines the condition for closing a report file while a report is still active; the no-argument
 * constructor passes EC-REPORT-NOT-TERMINATED, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Close of a file with active report(s).
 */
public class EcReportNotTerminated extends EcReport {

    private static final long serialVersionUID = 7523408878054267979L;

    public EcReportNotTerminated() {
        super("EC-REPORT-NOT-TERMINATED");
    }

    public EcReportNotTerminated(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Report file closed with active report";
    }
}
