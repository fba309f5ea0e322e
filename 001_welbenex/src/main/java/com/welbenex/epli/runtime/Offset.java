package com.welbenex.epli.runtime;

/**
 * OFFSET into an AREA; the runtime uses it only by its type.
 */
public class Offset {
}
