/*
 * Defines the VALIDATE format error for badly formatted data; the no-argument constructor passes
 * EC-VALIDATE-FORMAT as the message, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Data format error.
 */
public class EcValidateFormat extends EcValidate {

    private static final long serialVersionUID = -316583393681645209L;

    public EcValidateFormat() {
        super("EC-VALIDATE-FORMAT");
    }

    public EcValidateFormat(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "VALIDATE format error";
    }
}
