/*
 * Defines the condition for a screen field too long for its line; the no-argument constructor
 * supplies EC-SCREEN-ITEM-TRUNCATED, and fatality comes from EcScreen.
 */
package com.welbenex.ecs.exception;

/**
 * Item text truncated.
 */
public class EcScreenItemTruncated extends EcScreen {

    private static final long serialVersionUID = -5008124433967729023L;

    public EcScreenItemTruncated() {
        super("EC-SCREEN-ITEM-TRUNCATED");
    }

    public EcScreenItemTruncated(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "Screen field too long for line";
    }
}
