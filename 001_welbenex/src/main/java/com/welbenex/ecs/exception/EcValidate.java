/*
 * Defines the VALIDATE condition directly under EcAll, which the validation conditions extend; the
 * no-argument constructor supplies EC-VALIDATE as the message.
 */
package com.welbenex.ecs.exception;

/**
 * Validation exception.
 */
public class EcValidate extends EcAll {

    private static final long serialVersionUID = -7994157074717073148L;

    public EcValidate() {
        super("EC-VALIDATE");
    }

    public EcValidate(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "VALIDATE exception";
    }
}
