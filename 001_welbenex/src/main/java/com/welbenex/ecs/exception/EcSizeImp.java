/*
 * Defines the implementor-defined size-error condition under EcSize; the no-argument constructor
 * passes EC-SIZE-IMP as the message, and isFatal is not overridden here.
 */
package com.welbenex.ecs.exception;

/**
 * Implementor-defined size error.
 */
public class EcSizeImp extends EcSize {

    private static final long serialVersionUID = 1434041386615832970L;

    public EcSizeImp() {
        super("EC-SIZE-IMP");
    }

    public EcSizeImp(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Implementor-defined size error exception";
    }
}
