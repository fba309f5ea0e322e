/*
 * Defines the implementor-defined SORT or MERGE condition under EcSortMerge; the no-argument
 * constructor passes EC-SORT-MERGE-IMP as the message, and fatality is inherited unchanged.
 */
package com.welbenex.ecs.exception;

/**
 * Implementer-defined SORT exception.
 */
public class EcSortMergeImp extends EcSortMerge {

    private static final long serialVersionUID = 6655815883868497714L;

    public EcSortMergeImp() {
        super("EC-SORT-MERGE-IMP");
    }

    public EcSortMergeImp(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Implementor-defined SORT or MERGE exception";
    }
}
