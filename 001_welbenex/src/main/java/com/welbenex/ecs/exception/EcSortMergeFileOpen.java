/*
 * Defines the condition for a USING or GIVING file being open when a SORT or MERGE executes; the
 * no-argument constructor supplies EC-SORT-MERGE-FILE-OPEN, and isFatal always returns true.
 */
package com.welbenex.ecs.exception;

/**
 * SORT while SORT/MERGE files are open.
 */
public class EcSortMergeFileOpen extends EcSortMerge {

    private static final long serialVersionUID = -453522217094242498L;

    public EcSortMergeFileOpen() {
        super("EC-SORT-MERGE-FILE-OPEN");
    }

    public EcSortMergeFileOpen(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "A USING or GIVING file is open upon execution of a SORT or MERGE";
    }
}
