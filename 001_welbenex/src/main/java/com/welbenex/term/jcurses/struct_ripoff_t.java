package com.welbenex.term.jcurses;

/**
 * Java Object for C-Struct ripoff
 */

public class struct_ripoff_t
{
  /**
   * Plain holder; hook and w start null until assigned.
   */
  public int line;
  public init_callable hook;
  public struct_win_st  w;

}
