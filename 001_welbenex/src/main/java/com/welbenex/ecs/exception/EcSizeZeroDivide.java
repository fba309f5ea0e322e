/*
 * Defines the size condition for division by zero under EcSize; the no-argument constructor passes
 * EC-SIZE-ZERO-DIVIDE as the message, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Divide by zero.
 */
public class EcSizeZeroDivide extends EcSize {

    private static final long serialVersionUID = 2206529426783181176L;

    public EcSizeZeroDivide() {
        super("EC-SIZE-ZERO-DIVIDE");
    }

    public EcSizeZeroDivide(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Division by zero";
    }
}
