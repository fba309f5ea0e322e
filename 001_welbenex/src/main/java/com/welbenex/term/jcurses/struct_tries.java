package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct tries
*/

public class struct_tries
{
  /**
   * Plain node holder; child and sibling start null.
   */
  public struct_tries child;	/* ptr to child */
  public struct_tries sibling;	/* ptr to sibling */
  public char	ch;	/* character value at this node */
  public short value;	/* code value at this node */
}
