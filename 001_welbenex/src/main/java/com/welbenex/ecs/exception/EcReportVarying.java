/*
 * Defines the report condition for a VARYING clause expression that is not an integer; the
 * no-argument constructor supplies EC-REPORT-VARYING, and isFatal always returns true.
 */
package com.welbenex.ecs.exception;

/**
 * Varying exception.
 */
public class EcReportVarying extends EcReport {

    private static final long serialVersionUID = 8227968213062033168L;

    public EcReportVarying() {
        super("EC-REPORT-VARYING");
    }

    public EcReportVarying(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "VARYING clause expression non-integer";
    }
}
