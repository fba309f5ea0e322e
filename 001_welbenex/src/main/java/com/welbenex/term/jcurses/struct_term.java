/*
 * Terminal record that starts with empty type and termios objects, terminfo.stdout as its tty, and
 * a baud rate of 0.
 */
package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct term
*/
public class struct_term{

  public struct_termtype	type=new struct_termtype();
  public tty			Filedes=terminfo.stdout;
  public struct_termios	Ottyb=new struct_termios();
  public struct_termios	Nttyb=new struct_termios();
  public int 			_baudrate=0;
}
