package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct list
*/

public class struct_list
{
  /**
   * Empty by default: text stays null and size zero until assigned.
   */
  public string text=null;
  public int    size=0;
}
