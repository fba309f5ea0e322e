package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct table
*/

public class struct_table
{
  /**
   * Pairs an offset with a char code, both defaulting to zero.
   */
  public int          offset=0;
  public char           code=0;
}
