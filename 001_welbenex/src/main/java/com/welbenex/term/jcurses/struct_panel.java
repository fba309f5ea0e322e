/*
 * Plain data holder for a panel, linked to the panels below and above it.
 */
package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct panel
*/

public class struct_panel
{
  public struct_win_st win;
  public int  wstarty;
  public int  wendy;
  public int  wstartx;
  public int  wendx;
  public struct_panel below;
  public struct_panel above;
  public struct_panelcons obscure;
}
