package com.welbenex.term.jcurses;

/**
* Java object for panelcons union
*/

public class struct_panelcons
{
  /**
   * Static, so one value is shared by every instance.
   */
  public static struct_panelcons above;
  public static struct_panel pan;
}
