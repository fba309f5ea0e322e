/*
 * Mouse callback that turns the mouse off through Term when mousetype is -1 and eventmask is
 * nonzero. call(sp) always returns true and call(int) always returns false.
 */
package com.welbenex.term.jcurses;

public class mouse_nc_mouse_wrap implements mouse_callable
{
  public static final boolean debugMode = false;

  private jcurses Term = null;

  public mouse_nc_mouse_wrap (jcurses t)
  {
    Term = t;
  }

  public boolean call(struct_screen  sp)
  {
	boolean result = true;

	switch (Term.mousetype)
	{

	  case -1:

		if(Term.eventmask != 0) {
		  Term.mouse_activate(false);
		}
		break;

default:
		result = true;
	}

	return result;
  }

  public boolean call(int code)
  {
	return false;
  }
}
