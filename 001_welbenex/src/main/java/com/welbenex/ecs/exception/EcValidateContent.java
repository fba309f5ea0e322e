/*
 * Defines the VALIDATE content error for an invalid data value or relation; the no-argument
 * constructor supplies EC-VALIDATE-CONTENT, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Invalid data value or relation.
 */
public class EcValidateContent extends EcValidate {

    private static final long serialVersionUID = 2413193216626804181L;

    public EcValidateContent() {
        super("EC-VALIDATE-CONTENT");
    }

    public EcValidateContent(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "VALIDATE content error";
    }
}
