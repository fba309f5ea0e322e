/*
 * Defines the condition for an ALLOCATE statement requesting more storage than is available; the
 * no-argument constructor supplies EC-STORAGE-NOT-AVAIL, and fatality is inherited from EcStorage.
 */
package com.welbenex.ecs.exception;

/**
 * Memory not available in an ALLOCATE statement.
 */
public class EcStorageNotAvail extends EcStorage {

    private static final long serialVersionUID = 5736693840980789797L;

    public EcStorageNotAvail() {
        super("EC-STORAGE-NOT-AVAIL");
    }

    public EcStorageNotAvail(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "The amount of storage requested by an ALLOCATE statement is not available";
    }
}
