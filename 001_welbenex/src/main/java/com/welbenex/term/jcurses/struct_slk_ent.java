package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct slk_ent
*/

public class struct_slk_ent
{
  /**
   * Plain holder; text and form_text start null until assigned.
   */
  public String	text;		/* text of the label */
  public String	form_text;	/* formatted text of the label */
  public int	x;		/* screen position of the label */
  public boolean	dirty;		/* label text has changed */
  public boolean	visible;	/* label is visible on screen */
}
