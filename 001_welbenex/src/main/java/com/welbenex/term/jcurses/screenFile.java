/*
 * Output target whose flush does nothing.
 */
package com.welbenex.term.jcurses;

public class screenFile
{

  public void flush()
  {
  }

}
