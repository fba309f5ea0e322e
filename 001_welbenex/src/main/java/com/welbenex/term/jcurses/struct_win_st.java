package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct _win_st
* Contains window attributes
*/
public class struct_win_st
{
  public static final boolean debugMode=false;

  class struct_pdat    /* Pad structure */
  {
    public short  _pad_y;
	public short  _pad_x;
	public short  _pad_top;
	public short  _pad_left;
	public short  _pad_bottom;
	public short  _pad_right;
  }

  public short  _cury;	/* current pseudo-cursor */
  public short  _curx;

  public short  _maxy;		/* max window coordinates */
  public short  _maxx;
  public short  _begy;		/* origin on screen */
  public short  _begx;
  public short  _flags;		/* window state flags */

  /* attribute tracking */
  public int  _attrs;		/* current attribute for non-space character */
  public int  _bkgd;		/* current background char/attribute pair */

  /* option values set by user */
  public boolean _notimeout;		/* no time out on function-key entry? */
  public boolean _clear;		/* consider all data in the window invalid */
  public boolean _leaveok;		/* OK to not reset cursor on exit? */
  public boolean _scroll;		/* OK to scroll this window? */
  public boolean _idlok;		/* OK to use insert/delete line? */
  public boolean _idcok;		/* OK to use insert/delete char? */
  public boolean _immed;		/* window in immed mode? */
  public boolean _sync;		/* window in sync mode? */
  public boolean _use_keypad; 	/* process function keys into KEY_ symbols? */
  public int  _delay;		/* 0 = nodelay, <0 = blocking, >0 = delay */

  /* the actual line data */
  public struct_ldat _line[];		/* dynamically allocated */

  /* global screen state */
  public short  _regtop;		/* top line of scrolling region */
  public short  _regbottom;		/* bottom line of scrolling region */

  /* these are used only if this is a sub-window (inferior) */
  public int  _parx;		/* x coordinate of this window in parent */
  public int  _pary;		/* y coordinate of this window in parent */
  public struct_win_st _parent;	/* pointer to parent if a sub-window */

  /* these are used only if this is a pad */
  public struct_pdat _pad = new struct_pdat();

  /* this is used only for windows with _flags&_ISPAD */
  public short  _yoffset;		/* real beginning row in _line record */

  /* struct_ldat methods */
  public struct_ldat[] ld_ALLOC(struct_ldat inBuffer[], int alloc_len){

	// Returns alloc_len slots. Old entries are kept by reference up to alloc_len, and only slots
	// past the old length get new objects.
	struct_ldat	toRet[]=new struct_ldat[alloc_len];

	int startAt=0;
	if(inBuffer !=null)
	  startAt=inBuffer.length;
	if(inBuffer !=null)
	  System.arraycopy(inBuffer,0,toRet,0,Math.min(inBuffer.length,alloc_len));

	for(int i=startAt;i<alloc_len;i++)
	  toRet[i]=new struct_ldat();

	return toRet;
  }

  public int _nc_background()
  {
	return _bkgd;
  }

  /* nc_window_methods */
  public int wresize(int y, int x)
  {
	// Sizes become max indexes: a 24 by 80 request gives y 23, x 79. Zero or negative sizes return
	// -1.
	y--; x--;
	if ((y < 0 || x < 0 ))
	  return(-1);

	short	oldmaxx = _maxx;
	short	oldmaxy = _maxy;
	// An unchanged size returns 0 without touching any line.
	if ((y == oldmaxy) && (x == oldmaxx))
	  return(0);

	// With flag bit 1 set, line text comes from _parent's lines.
	struct_ldat[]	lines = ((_flags & 1) != 0)
	  ? _parent._line
	  : null;

	if (y != oldmaxy)
	{
	  /* If line pointers are being freed, free the line storage. */
	  if ((_flags & 1) == 0)
	  {
		// Rows past the new height lose their text, but only when flag bit 1 is clear.
		if (y < oldmaxy)
		  for(int i = y+1; i <= oldmaxy; i++)
			_line [i].text = null;
	  }

	  /* Free all the line pointer slots that are no longer needed. */
	  _line = ld_ALLOC (_line, y+1);

	  if (_line == null)
		return(-1);

	  /* And reinitialize any newly allocated line structures. */
	  for(int i = oldmaxy+1; i<= y; i++)
	  {
		// New rows are marked changed from 0 to x; with flag bit 1 they share the parent row from
		// column _begx.
		_line[i].text = null;
		_line[i].firstchar = (short)(0);
		_line[i].lastchar	= (short) x;
		if ((_flags & 1) != 0)
		  _line[i].text=lines[_begy+i].text.assignTo(_begx);
	  }
	}

	int	blank=_nc_background();

	for(int i = 0; i<= y; i++)
	{
	  string	sp = _line[i].text;
	  int  fillfrom = 0;

	  if (sp == null)
	  {
		sp = null;
		fillfrom = 0;
	  }
	  else
	  {
		// Existing rows hold text up to the old width, so filling starts after it, e.g. old _maxx
		// 79 gives 80.
		fillfrom = (oldmaxx + 1);
	  }

	  int	fill;

	  _line[i].oldindex = (short)(i);	/* indicates unchanged line */
	  if ((x != oldmaxx) || (sp == null))
	  {
		if ((_flags & 1) == 0)
		{
		  if (sp != null)
		  {
			// Resizing keeps old values and pads new columns with 0.
			sp.resize(x+1);
			_line[i].text = sp.assignTo();
		  }
		  else
		  {
			sp = new string(x+1);
			_line[i].text = sp.assignTo();
		  }
		  if (_line[i].text == null)
			return(-1);
		}
		else
		{
		  if (sp == null)
		  {
			sp = lines[_begy + i].text.assignTo(_begx);
			_line[i].text = sp.assignTo();
		  }
		}

		// Widened rows are blanked from the old width through x. New rows have fillfrom 0, so they
		// are blanked whole. Narrowed rows are marked changed end to end.
		if (x >= fillfrom)
		{
		  fill = fillfrom; 
		  if (_line[i].firstchar < fillfrom)
			_line[i].firstchar = (short)(fillfrom);
		  _line[i].lastchar	= (short) x;
		  while( fill <= x )
		  {
			sp.setCharAt(fill, blank);
			fill ++;
		  }
		}
		else
		{
		  _line[i].firstchar = (short)(0);
		  _line[i].lastchar = (short) x;
		}
	  }
	}

	_maxx	= (short) x;
	_maxy	= (short) y;
	// Scroll region and cursor are clamped to the new size; a region that ended at the old bottom
	// follows the new bottom.
	if (_regtop > _maxy)
	  _regtop	= _maxy;
	if (_regbottom > _maxy)
	  _regbottom	= _maxy;
	if (_regbottom == oldmaxy)
	  _regbottom	= _maxy;
	if (_curx > _maxx)
	  _curx	= _maxx;
	if (_cury > _maxy)
	  _cury	= _maxy;
	return(0);
  }

  /**
   * Debug dump that includes each row's change range and text hash.
   */
  public java.lang.String toString(){
	java.lang.String toRet="";

	toRet+="\n";
	toRet+="curx="+_curx+" cury="+_cury+"\n";
	toRet+="maxx="+_maxx+" maxy="+_maxy+"\n";

	if(_line !=null){

	  for(int i=0;i<_line.length;i++){
		if(_line[i]==null)
		  continue;

		toRet+="  "+i+": firstchar="+_line[i].firstchar+" lastchar="+_line[i].lastchar+"\n";
		if(_line[i].text !=null){
		  toRet+="_line["+i+"].text='"+_line[i].text+"': "+_line[i].text.hashCode()+"\n";
		}
		else
		  toRet+="_line["+i+"].text=null\n";
	  }
	}

	toRet+="\n";

	return toRet;

  }

}
