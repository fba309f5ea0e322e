/*
 * Defines the overlapping-report-lines condition under EcReport; the no-argument constructor
 * supplies EC-REPORT-LINE-OVERLAP as the message, and isFatal is left to the superclass.
 */
package com.welbenex.ecs.exception;

/**
 * Report line overlap.
 */
public class EcReportLineOverlap extends EcReport {

    private static final long serialVersionUID = 2218493704903356212L;

    public EcReportLineOverlap() {
        super("EC-REPORT-LINE-OVERLAP");
    }

    public EcReportLineOverlap(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Overlapping report lines";
    }
}
