package com.welbenex.term.jcurses;

/**
  Java Object for C-Struct ldat
*/

public class struct_ldat
{
  /**
   * firstchar and lastchar are column indexes into text; wresize sets them.
   */
  public string text;		/* the actual characters */
  public short   firstchar;	/* first changed character in line */
  public short   lastchar; 	/* last changed character in line */
  public short   oldindex;	/* for scrolling */
}
