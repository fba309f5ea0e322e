package com.welbenex.term.jcurses;

/**
 * Java Object for C-Struct SLK
 */

public class struct_SLK
{
  /**
   * Plain holder with no methods; all fields start false, zero or null.
   */
  public boolean dirty;          /* all label park `dirty' */
  public boolean hidden;         /* window hidden by applcation */
  public struct_win_st win;       /* the curses window used for slk's */
  public struct_slk_ent[] ent;    /* ptr to 0'th entry */
  public int    maxlab;     /* max number of labels */
  public int    labcnt;     /* number of labels */
  public int    maxlen;     /* max length of any label */
  public int    attr;       /* attribute to apply */
}
