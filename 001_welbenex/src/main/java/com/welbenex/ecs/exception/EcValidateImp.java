/*
 * Defines the implementor-defined VALIDATE condition under EcValidate; the no-argument constructor
 * passes EC-VALIDATE-IMP as the message, and isFatal is not overridden here.
 */
package com.welbenex.ecs.exception;

/**
 * Implementation-defined VALIDATE exception.
 */
public class EcValidateImp extends EcValidate {

    private static final long serialVersionUID = 7487673117522311715L;

    public EcValidateImp() {
        super("EC-VALIDATE-IMP");
    }

    public EcValidateImp(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Implementor-defined VALIDATE exception";
    }
}
