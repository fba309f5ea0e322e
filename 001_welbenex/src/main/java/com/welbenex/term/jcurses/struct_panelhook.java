package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct panelhook
*/

public class struct_panelhook
{
  /**
   * All three panels start null until a caller sets them.
   */
  public struct_panel  top_panel;
  public struct_panel  bottom_panel;
  public struct_panel  stdscr_pseudo_panel;
}
