/*
 * Defines the size condition for significant digits lost when a value is stored; the no-argument
 * constructor supplies EC-SIZE-TRUNCATION, and isFatal always returns true.
 */
package com.welbenex.ecs.exception;

/**
 * Decimal truncation.
 */
public class EcSizeTruncation extends EcSize {

    private static final long serialVersionUID = 7905181019925606743L;

    public EcSizeTruncation() {
        super("EC-SIZE-TRUNCATION");
    }

    public EcSizeTruncation(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Significant digits truncated in store";
    }
}
