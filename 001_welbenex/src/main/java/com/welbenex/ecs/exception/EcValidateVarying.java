/*
 * Defines the VALIDATE condition for a non-integer VARYING loop limit; the no-argument constructor
 * supplies EC-VALIDATE-VARYING as the message, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Non-integer loop limit.
 */
public class EcValidateVarying extends EcValidate {

    private static final long serialVersionUID = 8006829887828001112L;

    public EcValidateVarying() {
        super("EC-VALIDATE-VARYING");
    }

    public EcValidateVarying(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "VARYING clause expression non-integer";
    }
}
