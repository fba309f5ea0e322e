package com.welbenex.epli.runtime;

/**
 * A UNION: a structure whose members share storage.
 */
public class Union extends Group {
}
