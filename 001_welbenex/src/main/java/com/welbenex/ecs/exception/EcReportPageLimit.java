/*
 * Defines the condition for exceeding the vertical page limit of a report; the no-argument
 * constructor supplies EC-REPORT-PAGE-LIMIT, and fatality comes from the superclass.
 */
package com.welbenex.ecs.exception;

/**
 * Page limit exceeded.
 */
public class EcReportPageLimit extends EcReport {

    private static final long serialVersionUID = 2530443630857467027L;

    public EcReportPageLimit() {
        super("EC-REPORT-PAGE-LIMIT");
    }

    public EcReportPageLimit(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Vertical page limit exceeded";
    }
}
