package com.welbenex.epli.runtime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * VARYING: the CHAR or BIT field's image holds a 2-byte length before its maximum length.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface VARY {
}
