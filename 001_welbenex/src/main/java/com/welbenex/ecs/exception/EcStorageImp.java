/*
 * Defines the implementor-defined storage-allocation condition under EcStorage; the no-argument
 * constructor passes EC-STORAGE-IMP as the message, and isFatal is not overridden here.
 */
package com.welbenex.ecs.exception;

/**
 * Implementor-defined storage allocation exception.
 */
public class EcStorageImp extends EcStorage {

    private static final long serialVersionUID = -1858130877812398965L;

    public EcStorageImp() {
        super("EC-STORAGE-IMP");
    }

    public EcStorageImp(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Implementor-defined storage allocation exception";
    }
}
