package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct winsize
*/

public class struct_winsize
{
  public short ws_row;
  public short ws_col;
}
