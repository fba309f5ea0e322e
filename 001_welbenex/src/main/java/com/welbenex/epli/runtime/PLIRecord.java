package com.welbenex.epli.runtime;

/**
 * A RECORD file.
 */
public class PLIRecord extends PLIFile {
}
