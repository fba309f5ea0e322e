/*
 * Defines the size condition for floating-point underflow under EcSize; the no-argument
 * constructor passes EC-SIZE-UNDERFLOW as the message, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Floating point underflow.
 */
public class EcSizeUnderflow extends EcSize {

    private static final long serialVersionUID = 2998771172944028093L;

    public EcSizeUnderflow() {
        super("EC-SIZE-UNDERFLOW");
    }

    public EcSizeUnderflow(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Floating-point underflow";
    }
}
