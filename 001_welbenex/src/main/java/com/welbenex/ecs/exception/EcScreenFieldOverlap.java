/*
 * Defines the condition for overlapping screen fields as a subclass of EcScreen; the no-argument
 * constructor passes EC-SCREEN-FIELD-OVERLAP, and fatality is inherited unchanged.
 */
package com.welbenex.ecs.exception;

/**
 * Overlapping screen fields.
 */
public class EcScreenFieldOverlap extends EcScreen {

    private static final long serialVersionUID = 839419457530114604L;

    public EcScreenFieldOverlap() {
        super("EC-SCREEN-FIELD-OVERLAP");
    }

    public EcScreenFieldOverlap(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Screen fields overlap";
    }
}
