/*
 * Annotation carrying a picture string that reflection can read while the program runs.
 */
package com.welbenex.epli.runtime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PIC {
	String value();
}
