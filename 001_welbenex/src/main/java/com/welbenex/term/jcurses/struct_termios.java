/*
 * Java form of a termios record, holding flag words, speeds and a control-character array of NCCS
 * entries.
 */
package com.welbenex.term.jcurses;

public class struct_termios {

  public static final int	NCCS=20;

  public int c_iflag=0;
  public int c_oflag=0;
  public int c_cflag=0;
  public int c_lflag=0;
  public int c_ispeed=0;
  public int c_ospeed=0;
  public char c_cc[]=new char[NCCS];

  /**
   * Copies each field into another, filling its existing c_cc array rather than sharing this one.
   */
  public void copyInto(struct_termios another){
	another.c_iflag=c_iflag;
	another.c_oflag=c_oflag;
	another.c_cflag=c_cflag;
	another.c_lflag=c_lflag;
	another.c_ispeed=c_ispeed;
	another.c_ospeed=c_ospeed;
	System.arraycopy(c_cc,0,another.c_cc,0,NCCS);
  }

}
