package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct win_list
* Wrapper for screen windows (struct_win_st)
*/

public class struct_win_list
{
  /**
   * Singly linked; _resize walks next until it reaches null.
   */
  public struct_win_list next;
  public struct_win_st win;
}
