package com.welbenex.term.jcurses;

/**
 * The hook of a ripped-off line (struct_ripoff_t.hook).
 */
public interface init_callable {
}
