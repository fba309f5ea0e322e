/*
 * Capability tables for one terminal type, with fixed sizes of 37 booleans, 33 numbers and 392
 * strings.
 */
package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct TERMTYPE
*/
public class struct_termtype
{
  public java.lang.String    term_names;
  public boolean[]     Booleans = new boolean[37];
  public short[]      Numbers  = new short[33];
  public java.lang.String[]   Strings  = new java.lang.String[392];
}
