package com.welbenex.term.jcurses;

/**
 * Java Object for C-Struct color
 */

public class struct_color_t
{
  /**
   * Plain holder for one color's components, all starting at zero.
   */
  public short red;
  public short   green;
  public short   blue;
}
