package com.welbenex.term.jcurses;

/**
* Java Object for C-Struct screen
*/

public class struct_screen
{
  public static final boolean debugMode=false;

  private terminfo Term=null;

  public struct_screen(terminfo i_Term){ Term=i_Term;}

  public filePtr   _ifd;		/* input file descriptor */
  public filePtr   _ofp;		/* output file pointer */
  public char[]  _setbuf; 	/* buffering area for ofp */
  public filePtr   _checkfd;		/* descriptor we check for input waiting */
  public struct_term	_term;			/* the term structure */
  public int _lines;		/* set to LINES */
  public int _columns;		/* set to COLUMNS */
  public int _lines_avail;	/* lines (on initial screen) available for use */
  public int _topstolen;	/* # lines snarfed by ripoff routine */
  public struct_win_st  _curscr;		/* the current screen image */
  public struct_win_st  _newscr;		/* the last screen image */
  public struct_win_st  _stdscr;		/* the default screen window */
  public struct_tries _keytry;
  public struct_tries _key_ok;
  public int _tried;

  /**
   * Fixed size; the head, tail, peek and hold indexes point into it.
   */
  public int _fifo[]	= new int[11 * 12 + 5]; /* The one, true input queue */

  public int _fifohead;
  public int _fifotail;
  public int _fifopeek;
  public int _fifohold;

  public boolean _endwin;     /* TRUE after endwin() called */
  public int  _current_attr;     /* terminal attribute current set */
  public boolean _coloron;      /* 1 if color set on */
  public int  _cursor;      /* current cursor state */
  public int  _cursrow;     /* position of physical cursor */
  public int  _curscol;     /* position of physical cursor */
  public boolean _nl;           /* if TRUE, \n -> \r\n */
  public boolean _raw;          /* if TRUE, raw mode in effect */
  public int _cbreak;         /* if TRUE, cbreak mode in effect */
  public boolean _echo;         /* if TRUE, echo mode in effect */
  public boolean _use_meta;     /* if TRUE, assume 8-bit characters */
  public struct_SLK _slk;             /* ptr to soft key struct / NULL */
  public int  _char_padding;        /* cost of character put */
  public int  _cr_cost;     /* cost of (carriage_return) */
  public int  _cup_cost;    /* cost of (cursor_address) */
  public int  _home_cost;       /* cost of (cursor_home) */
  public int  _ll_cost;     /* cost of (cursor_to_ll) */
  public int  _ht_cost;     /* cost of (tab) */
  public int  _cbt_cost;        /* cost of (backtab) */
  public int _cub1_cost;        /* cost of (cursor_left) */
  public int _cuf1_cost;        /* cost of (cursor_right) */
  public int _cud1_cost;        /* cost of (cursor_down) */
  public int _cuu1_cost;        /* cost of (cursor_up) */
  public int _cub_cost;     /* cost of (parm_cursor_left) */
  public int _cuf_cost;     /* cost of (parm_cursor_right) */
  public int _cud_cost;     /* cost of (parm_cursor_down) */
  public int _cuu_cost;     /* cost of (parm_cursor_up) */
  public int _hpa_cost;     /* cost of (column_address) */
  public int _vpa_cost;     /* cost of (row_address) */
  public int _ed_cost;      /* cost of (clr_eos) */
  public int _el_cost;      /* cost of (clr_eol) */
  public int _el1_cost;     /* cost of (clr_bol) */
  public int _dch1_cost;        /* cost of (delete_character) */
  public int _ich1_cost;        /* cost of (insert_character) */
  public int _dch_cost;     /* cost of (parm_dch) */
  public int _ich_cost;     /* cost of (parm_ich) */
  public int _ech_cost;     /* cost of (erase_chars) */
  public int _rep_cost;     /* max cost of (repeat_char) */
  public int _hpa_ch_cost;      /* cost of (char_pos_address) */
  public int _cup_ch_cost;      /* cost of (line_pos_address) */
  public java.lang.String  _address_cursor; /* save area for cup/vpa/hpa */
  public int  _carriage_return_length;
  public int  _cursor_home_length;
  public int  _cursor_to_ll_length;
  public boolean _scrolling;        /* update() can do scrolling */
  public struct_color_t _color_table;   /* curses' internal color table */
  public int  _color_count;     /* max # of colors */
  public int _color_pairs[];   /* see init_pair(3X) */
  public int  _pair_count;      /* max # of color pairs */
  public int  _default_color;
  public int  _xmc_suppress;        /* use blanking strategy for xmc */
  public int  _xmc_triggers;        /* current trigger state for xmc */
    // emulation of "unsigned char *"
  public int[]  _acs_map =  new int[128]; /* the alt-char set */

  public boolean _nc_sp_idlok;
  public boolean _nc_sp_idcok;

  public int  _maxclick;        /* max. time between press & release
             * in 1/100ths */
  public mouse_callable   _mouse_event;   /* mouse driver event callback */
  public mouse_callable   _mouse_inline;  /* mouse driver read callback */
  public mouse_callable   _mouse_parse;   /* extract input queue callback */
  public mouse_callable   _mouse_resume;  /* resume mouse callback */
  public mouse_callable   _mouse_wrap;    /* nonpolling mouse callback */
  public filePtr   _mouse_fd;  /* mouse event queue file descriptor */

  /**
   * Allocated with the screen, so it is non-null unless replaced.
   */
  public struct_panelhook _panelHook=new struct_panelhook();
  public struct_win_list _nc_sp_windows;
  public boolean _sig_winch;

  public struct_screen _next_screen;

  /*
   * Resizes the windows to the new screen size and updates LINES/COLS.
   */
  public int _resize(integer y, integer x)
  {
	// Fits every listed window to y rows by x columns, then updates the size fields. Returns -1 on
	// the first window that fails, leaving earlier ones resized and the size fields unchanged.
	int olds, sline;

	// olds is the number of lines taken away, e.g. 25 lines with 23 available gives 2.
	olds = _lines - _lines_avail;
	// Windows starting at or below sline move with the bottom edge, e.g. 25 lines, 1 taken from
	// the top and olds 2 give row 24.
	sline = _lines + _topstolen - olds;

	// Cleared even when the size has not changed.
	_sig_winch = false;

	if (y.value != _lines || x.value != _columns) {
	  struct_win_list	list;

	  for(list = _nc_sp_windows; list != null; list = list.next) {
		struct_win_st win = list.win;
		int wy = win._maxy + 1;
		int wx = win._maxx + 1;

		// Windows with flag 0x010 set keep their size and position.
		if((win._flags & 0x010) == 0) {

		  // Bottom windows shift by the height change, e.g. going from 25 to 30 lines moves a
		  // window at row 24 to 29. Windows as tall as the usable or whole screen take the new
		  // height.
		  if (win._begy >= sline)
			win._begy += y.value - _lines;
		  else if ((wy == _lines - olds) && (y.value != _lines))
			wy = y.value - olds;
		  else if ((wy == _lines) && (y.value != _lines))
			wy = y.value;

		  // Only windows as wide as the screen take the new width.
		  if ((wx == _columns) && (x.value != _columns))
			wx = x.value;

		  if (win.wresize(wy,wx) != 0)
			return(-1);
		}

	  } /* end of resizing logic */

	  // Values are cast to short, so counts above 32767 wrap.
	  Term.Caps.lines = (short)y.value;
	  Term.Caps.columns = (short)x.value;
	  _lines =  (short)y.value;
	  _columns = (short)x.value;
	  _lines_avail = _lines - olds;
	}
	// Set on every call; LINES leaves out taken lines, e.g. y 30 with olds 2 gives 28.
	Term.LINES.value = y.value - olds;
	Term.COLS.value = x.value;

	return 0;
  }
}
