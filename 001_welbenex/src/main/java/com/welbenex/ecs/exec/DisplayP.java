/*
 * Keeps every inherited conversion and type code unchanged.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal, variant 0: the default form of Display (negative embedded sign in zone 7).
 */
public class DisplayP extends Display {

	private static final long serialVersionUID = 1L;
}
