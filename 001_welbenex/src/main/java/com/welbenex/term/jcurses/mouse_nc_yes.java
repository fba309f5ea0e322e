/*
 * Mouse callback stub whose two call forms always return true.
 */
package com.welbenex.term.jcurses;

public class mouse_nc_yes implements mouse_callable
{

  public boolean call(struct_screen  sp)
  {
	boolean result = true;

	result = true;

	return result;
  }

  public boolean call(int code)
  {
	return true;
  }

}
