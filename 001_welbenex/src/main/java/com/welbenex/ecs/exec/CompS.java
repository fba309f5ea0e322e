/*
 * Takes all its behaviour from Display and differs only by class.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal in the default form of Display.
 */
public class CompS extends Display {

	private static final long serialVersionUID = 1L;
}
