/*
 * Defines the condition for a sequence error on a MERGE USING file; the no-argument constructor
 * passes EC-SORT-MERGE-SEQUENCE as the message, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * MERGE sequence error.
 */
public class EcSortMergeSequence extends EcSortMerge {

    private static final long serialVersionUID = 5428249370881642415L;

    public EcSortMergeSequence() {
        super("EC-SORT-MERGE-SEQUENCE");
    }

    public EcSortMergeSequence(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Sequence error on MERGE USING file";
    }
}
