/*
 * Defines the storage-allocation condition directly under EcAll, which the storage conditions
 * extend; the no-argument constructor supplies EC-STORAGE as the message.
 */
package com.welbenex.ecs.exception;

/**
 * Storage allocation exception.
 */
public class EcStorage extends EcAll {

    private static final long serialVersionUID = -5414486442499327998L;

    public EcStorage() {
        super("EC-STORAGE");
    }

    public EcStorage(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Storage allocation exception";
    }
}
