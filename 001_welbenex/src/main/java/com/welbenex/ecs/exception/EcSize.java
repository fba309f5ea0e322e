/*
 * Defines the size-error condition directly under EcAll, which the arithmetic size conditions
 * extend; the no-argument constructor supplies EC-SIZE as the message.
 */
package com.welbenex.ecs.exception;

/**
 * Size error.
 */
public class EcSize extends EcAll {

    private static final long serialVersionUID = -9189469719588516828L;

    public EcSize() {
        super("EC-SIZE");
    }

    public EcSize(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Size error exception";
    }
}
