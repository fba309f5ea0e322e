/*
 * Mouse callback stub whose two call forms always return false.
 */
package com.welbenex.term.jcurses;

public class mouse_nc_no implements mouse_callable
{

  public boolean call(struct_screen  sp)
  {
	boolean result = false;

	result = false;

	return result;
  }

  public boolean call(int code)
  {
	return false;
  }

}
