/*
 * Defines the implementor-defined screen-handling condition under EcScreen; the no-argument
 * constructor passes EC-SCREEN-IMP as the message, and isFatal is not overridden here.
 */
package com.welbenex.ecs.exception;

/**
 * Implementor-defined screen handling exception.
 */
public class EcScreenImp extends EcScreen {

    private static final long serialVersionUID = -3636060963013917220L;

    public EcScreenImp() {
        super("EC-SCREEN-IMP");
    }

    public EcScreenImp(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Implementor-defined screen handling exception";
    }
}
