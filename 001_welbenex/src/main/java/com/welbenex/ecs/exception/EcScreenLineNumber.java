/*
 * Defines the condition for a screen item line number beyond the terminal size; the no-argument
 * constructor supplies EC-SCREEN-LINE-NUMBER, and fatality is inherited.
 */
package com.welbenex.ecs.exception;

/**
 * Line number out of bounds.
 */
public class EcScreenLineNumber extends EcScreen {

    private static final long serialVersionUID = 6745654315956900799L;

    public EcScreenLineNumber() {
        super("EC-SCREEN-LINE-NUMBER");
    }

    public EcScreenLineNumber(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Screen item number exceeds terminal size";
    }
}
