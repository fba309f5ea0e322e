/*
 * Defines the VALIDATE relation error for a relation that cannot be evaluated; the no-argument
 * constructor supplies EC-VALIDATE-RELATION, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Relation cannot be evaluated.
 */
public class EcValidateRelation extends EcValidate {

    private static final long serialVersionUID = 2372399327859855093L;

    public EcValidateRelation() {
        super("EC-VALIDATE-RELATION");
    }

    public EcValidateRelation(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "VALIDATE relation error";
    }
}
