/*
 * Defines the condition for a RELEASE record that is too long or too short; the no-argument
 * constructor supplies EC-SORT-MERGE-RELEASE, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Release exception.
 */
public class EcSortMergeRelease extends EcSortMerge {

    private static final long serialVersionUID = -2825208293925614397L;

    public EcSortMergeRelease() {
        super("EC-SORT-MERGE-RELEASE");
    }

    public EcSortMergeRelease(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "RELEASE record too long or too short";
    }
}
