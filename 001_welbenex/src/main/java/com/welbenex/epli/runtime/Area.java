package com.welbenex.epli.runtime;

/**
 * AREA storage; the runtime uses it only by its type.
 */
public class Area {
}
