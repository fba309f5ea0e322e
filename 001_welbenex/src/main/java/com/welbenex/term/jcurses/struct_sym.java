package com.welbenex.term.jcurses;

/**
* Java Objects for C-Struct sym
*/

public class struct_sym
{
  /**
   * Plain holder of counts and indexes, all starting at zero.
   */
  public int  hashval;
  public int  oldcount;
  public int   newcount;
  public int   oldindex;
  public int   newindex;
}
