/*
 * Defines the size condition for arithmetic overflow in a calculation; the no-argument constructor
 * passes EC-SIZE-OVERFLOW up, and isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

/**
 * Arithmetic overflow.
 */
public class EcSizeOverflow extends EcSize {

    private static final long serialVersionUID = -7974210475770608678L;

    public EcSizeOverflow() {
        super("EC-SIZE-OVERFLOW");
    }

    public EcSizeOverflow(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public boolean isFatal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Arithmetic overflow in calculation";
    }
}
