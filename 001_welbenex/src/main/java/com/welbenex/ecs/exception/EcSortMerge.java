/*
 * Defines the SORT or MERGE condition directly under EcAll, which the sort-merge conditions
 * extend; the no-argument constructor supplies EC-SORT-MERGE as the message.
 */
package com.welbenex.ecs.exception;

/**
 * SORT or MERGE exception.
 */
public class EcSortMerge extends EcAll {

    private static final long serialVersionUID = 2042362396752264666L;

    public EcSortMerge() {
        super("EC-SORT-MERGE");
    }

    public EcSortMerge(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "SORT or MERGE exception";
    }
}
