/*
 * Defines the condition for a screen item whose starting column exceeds the line size; the
 * no-argument constructor supplies EC-SCREEN-STARTING-COLUMN, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Starting column out of bounds.
 */
public class EcScreenStartingColumn extends EcScreen {

    private static final long serialVersionUID = 5493702719875126884L;

    public EcScreenStartingColumn() {
        super("EC-SCREEN-STARTING-COLUMN");
    }

    public EcScreenStartingColumn(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Screen item starting column exceeds line size";
    }
}
