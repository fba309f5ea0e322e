/*
 * Defines the condition for a RETURN executed while an at-end condition exists; the no-argument
 * constructor supplies EC-SORT-MERGE-RETURN, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Return exception.
 */
public class EcSortMergeReturn extends EcSortMerge {

    private static final long serialVersionUID = 240785071514253247L;

    public EcSortMergeReturn() {
        super("EC-SORT-MERGE-RETURN");
    }

    public EcSortMergeReturn(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "RETURN executed when at end condition exists";
    }
}
