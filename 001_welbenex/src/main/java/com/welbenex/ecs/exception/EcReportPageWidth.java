/*
 * Defines the condition for exceeding the page width of a report; the no-argument constructor
 * supplies EC-REPORT-PAGE-WIDTH as the message, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Page width exceeded.
 */
public class EcReportPageWidth extends EcReport {

    private static final long serialVersionUID = -8795801600484881747L;

    public EcReportPageWidth() {
        super("EC-REPORT-PAGE-WIDTH");
    }

    public EcReportPageWidth(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Page width exceeded";
    }
}
