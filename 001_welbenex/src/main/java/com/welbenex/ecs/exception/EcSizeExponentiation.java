/*
 * Defines the size condition raised when exponentiation rules are violated; the no-argument
 * constructor supplies EC-SIZE-EXPONENTIATION as the message, and isFatal is overridden to return
 * true.
 */
package com.welbenex.ecs.exception;

/**
 * Exponent with bad value.
 */
public class EcSizeExponentiation extends EcSize {

    private static final long serialVersionUID = -8367609665951265657L;

    public EcSizeExponentiation() {
        super("EC-SIZE-EXPONENTIATION");
    }

    public EcSizeExponentiation(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Exponentiation rules violated";
    }
}
