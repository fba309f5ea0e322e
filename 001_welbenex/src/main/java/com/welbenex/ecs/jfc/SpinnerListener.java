package com.welbenex.ecs.jfc;

/** Returns pertinent information to a spin button. */
public interface SpinnerListener {

    /** calls when user presses up arrow */
    void spinnerIncrease();

    /** calls when user presses down arrow */
    void spinnerDecrease();
}
