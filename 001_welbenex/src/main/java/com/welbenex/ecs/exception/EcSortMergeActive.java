/*
 * Defines the condition for starting a file SORT or MERGE while one is already active; the
 * no-argument constructor supplies EC-SORT-MERGE-ACTIVE, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * SORT while another SORT is active.
 */
public class EcSortMergeActive extends EcSortMerge {

    private static final long serialVersionUID = 7540303056965778371L;

    public EcSortMergeActive() {
        super("EC-SORT-MERGE-ACTIVE");
    }

    public EcSortMergeActive(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "File SORT or MERGE excecuted when one is already active";
    }
}
