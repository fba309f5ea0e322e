/*
 * Defines the size condition for invalid pointer arithmetic under EcSize; the no-argument
 * constructor passes EC-SIZE-ADDRESS up, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Invalid pointer arithmetic.
 */
public class EcSizeAddress extends EcSize {

    private static final long serialVersionUID = -4318157285130566549L;

    public EcSizeAddress() {
        super("EC-SIZE-ADDRESS");
    }

    public EcSizeAddress(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Invalid pointer arithmetic";
    }
}
