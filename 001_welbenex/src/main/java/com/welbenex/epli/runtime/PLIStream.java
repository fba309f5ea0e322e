package com.welbenex.epli.runtime;

/**
 * A STREAM file.
 */
public class PLIStream extends PLIFile {
}
