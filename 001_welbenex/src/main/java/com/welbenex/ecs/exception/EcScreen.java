/*
 * Defines the screen-handling condition directly under EcAll, which the screen-specific conditions
 * extend; the no-argument constructor supplies EC-SCREEN as the message.
 */
package com.welbenex.ecs.exception;

/**
 * Screen handling exception.
 */
public class EcScreen extends EcAll {

    private static final long serialVersionUID = -4571759133152198542L;

    public EcScreen() {
        super("EC-SCREEN");
    }

    public EcScreen(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Screen handling exception";
    }
}
