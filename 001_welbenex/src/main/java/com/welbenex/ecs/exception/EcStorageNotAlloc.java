package com.welbenex.ecs.exception;

/**
 * Data pointer in a FREE statement does not identify allocated storage.
 */
public class EcStorageNotAlloc extends EcStorage {

    private static final long serialVersionUID = 7684121534882865276L;

    public EcStorageNotAlloc() {
        super("EC-STORAGE-NOT-ALLOC");
    }

    public EcStorageNotAlloc(String exceptionMessage) {
        super(exceptionMessage);
    }

    /**
     * Description is constant text; isFatal is not overridden, so a bad FREE follows EcStorage.
     */
    @Override
    public String getDescription() {
        return "The data-pointer specified in a FREE statement does not identify currently allocated storage";
    }
}
