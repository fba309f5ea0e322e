package com.welbenex.term.jcurses;

// java object for C-Struct MEVENT

public class struct_MEVENT
{
  /**
   * Plain holder with no methods; all fields start at zero.
   */
  public short	id;
  public int  x;
  public int  y;
  public int  z;
  public int  bstate;
}
