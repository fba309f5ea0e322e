/*
 * A Swing date picker: LCalendar wraps one CalendarView, which stacks a navigation bar (a title
 * between month and year arrows), a CalendarHeader row of two-letter day names, and a
 * CalendarMonth grid of day cells drawn through a CalendarRenderer stamp. The chosen day lives
 * both in the month's Calendar and in a ListSelectionModel whose indices are day numbers from 1 to
 * the month length. Mouse presses, keys and arrow buttons change the date through CalendarGroup,
 * which steps every month it holds and tracks which one is active. CalendarMonth fires Next, Prev,
 * Click and Enter action events: CalendarView refreshes its title on each and turns Click and
 * Enter into accept events, while LCalendar forwards Click and Enter to its own listeners. The
 * day, month and year accessors read and write the active month's Calendar, and each write
 * notifies listeners.
 */
package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;
import com.welbenex.ecs.exec.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.CellRendererPane;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * <p>Component to allow the selection of a calendar date.</p>
 */
public final class LCalendar extends LComponent
	implements ActionListener, Serializable
{
	/**
	 * Every Serializable Object needs a serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Names of the days Sunday through Saturday.
	 *
	 * <p> These Strings are limited to a maximum length of 
	 * two characters when the component is initialized.
	 *
	 */
	public String[] dayNames = { "S", "M", "T", "W", "T", "F", "S" };
	/**
	 * Action commands carried by events from CalendarMonth and LCalendar. Enter and Click reach
	 * LCalendar's listeners; Next and Prev only make the view refresh its title.
	 */
	public static final String ACTION_ENTER = "Enter";
	public static final String ACTION_CLICK = "Click";
	public static final String ACTION_NEXT = "Next";
	public static final String ACTION_PREV = "Prev";

	/**
	 * Month lengths indexed by the zero-based Calendar.MONTH value. CalendarMonth.setDate raises
	 * February's 28 to 29 in leap years.
	 */
	public static final int daysInMonth[] = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	
	/**
	 * Abbreviated month names for the view's title, indexed by Calendar.MONTH. init may replace
	 * them from a locale bundle, and formatLabel shows a number instead when the index is past the
	 * array's end.
	 */
	public String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /* Default cell background color */
    public Color cellBackground = Color.white;

    /* Default cell foreground color */
    public Color cellForeground = Color.blue;

    /* Default cell unselected color */
    public Color cellUnselected = Color.lightGray;

    /**
     * Default cell background color.
     *
     * @return current cell background color
     */
    public Color getCellBackground() {
        return cellBackground;
    }

    /**
     * Identifies the cell background color as a numeric RGB value.
     *
     * @return the numeric RGB value, or -1 if no color is set
     * @see #getCellBackground
     */
    public int getCellBackgroundRGB() {
        // getRGB packs alpha, red, green and blue into one int, so an opaque color gives a
        // negative value. Here -1 stands for a null color.
        return (cellBackground != null ? cellBackground.getRGB() : -1);
    }


    /**
     * Default cell foreground color.
     *
     * @return current cell foreground color
     */
    public Color getCellForeground() {
        return cellForeground;
    }

    /**
     * Identifies the cell foreground color as a numeric RGB value.
     *
     * @return the numeric RGB value, or -1 if no color is set
     * @see #getCellForeground
     */
    public int getCellForegroundRGB() {
        return (cellForeground != null ? cellForeground.getRGB() : -1);
    }


    /**
     * Default cell color for unselected entries.
     *
     * @return current cell unselected color
     */
    public Color getCellUnselected() {
        return cellUnselected;
    }




    /**
     * Sets the default cell background color. 
     *
     * @param c default cell background color
     */
    public void setCellBackground(Color c) {
        // Renderers read this color on every paint call, so a change shows at the next repaint.
        // Both renderers use it as the text color of selected cells.
        cellBackground = c;
    }

    /**
     * Sets the default cell background color.
     * The numeric RGB value is used to set the background color.
     *
     * @param c numeric RGB value
     * @see #setCellBackground
     */
    public void setCellBackgroundRGB(int c) {
        // Color(int) takes red from bits 16-23, green from bits 8-15 and blue from bits 0-7, and
        // makes the result opaque. So 0x00FF00 and 0xFF00FF00 both give opaque green.
        setCellBackground(new Color(c));
    }

    /**
     * Sets the default cell background color.
     * The color is specified as a numeric index value.
     *
     * @param color the numeric color index
     * @see #setCellBackground
     */
    public void setCellBackground(int color) {
        // The index goes through the inherited adjustForeground before the inherited colorArray is
        // read. All three cell colors map their index the same way.
        Color c[] = colorArray;
        color = adjustForeground(color);
        setCellBackground(c[color]);
    }

    /**
     * Sets the default cell foreground color.
     *
     * @param c default cell foreground color
     */
    public void setCellForeground(Color c) {
        // Both renderers use this as the background of selected cells. PopupCalendarRenderer also
        // uses it as the text color of unselected cells.
        cellForeground = c;
    }

    /**
     * Sets the default cell foreground color.
     * The numeric RGB value is used to set the foreground color.
     *
     * @param c numeric RGB value
     * @see #setCellForeground
     */
    public void setCellForegroundRGB(int c) {
        setCellForeground(new Color(c));
    }

    /**
     * Sets the default cell foreground color.
     * The color is specified as a numeric index value.
     *
     * @param color the numeric color index
     * @see #setCellForeground
     */
    public void setCellForeground(int color) {
        Color c[] = colorArray;
        color = adjustForeground(color);
        setCellForeground(c[color]);
    }

    /**
     * Sets the default cell color for unselected entries.
     *
     * @param c default cell unselected color
     */
    public void setCellUnselected(Color c) {
        // This is the background of unselected day cells. Both renderers also return it from
        // getBackdrop, so it fills the empty cells of the grid.
        cellUnselected = c;
    }

    /**
     * Sets the default cell unselected color.
     * The color is specified as a numeric index value.
     *
     * @param color the numeric color index
     * @see #setCellUnselected
     */
    public void setCellUnselected(int color) {
        Color c[] = colorArray;
        color = adjustForeground(color);
        setCellUnselected(c[color]);
    }

    /**
     * Sets the default cell unselected color.
     * The numeric RGB value is used to set the unselected color.
     *
     * @param c numeric RGB value
     * @see #setCellUnselected
     */
    public void setCellUnselectedRGB(int c) {
        setCellUnselected(new Color(c));
    }



	/**
	 * Each getter below reads one field of the active month's live Calendar; nothing is cached in
	 * LCalendar.
	 */
	public int getDayOfMonth() {
		Calendar date = getDate();
		return date.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Each setter below changes the active month's Calendar in place and then hands it to setDate.
	 * setDate recomputes the grid's first weekday, the month length and the selection, resets the
	 * title and sends ACTION_CLICK to every listener. With the default lenient Calendar,
	 * setDayOfMonth(32) in January resolves to day 1 of February once setDate reads a field.
	 */
	public void setDayOfMonth(int val) {
		Calendar date = getDate();
		date.set(Calendar.DAY_OF_MONTH,val);
		setDate(date);
	}
	
	public int getDayOfWeek() {
		Calendar date = getDate();
		return date.get(Calendar.DAY_OF_WEEK);
	}
	
	public void setDayOfWeek(int val) {
		Calendar date = getDate();
		date.set(Calendar.DAY_OF_WEEK,val);
		setDate(date);
	}
	
	public int getDayOfWeekInMonth() {
		Calendar date = getDate();
		return date.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}
	
	public void setDayOfWeekInMonth(int val) {
		Calendar date = getDate();
		date.set(Calendar.DAY_OF_WEEK_IN_MONTH,val);
		setDate(date);
	}
	
	public int getDayOfYear() {
		Calendar date = getDate();
		return date.get(Calendar.DAY_OF_YEAR);
	}
	
	public void setDayOfYear(int val) {
		Calendar date = getDate();
		date.set(Calendar.DAY_OF_YEAR,val);
		setDate(date);
	}
	
	/**
	 * DST_OFFSET and ZONE_OFFSET are in milliseconds.
	 */
	public int getDstOffset() {
		Calendar date = getDate();
		return date.get(Calendar.DST_OFFSET);
	}
	
	public void setDstOffset(int val) {
		Calendar date = getDate();
		date.set(Calendar.DST_OFFSET,val);
		setDate(date);
	}
	
	public int getEra() {
		Calendar date = getDate();
		return date.get(Calendar.ERA);
	}
	
	public void setEra(int val) {
		Calendar date = getDate();
		date.set(Calendar.ERA,val);
		setDate(date);
	}
	
	/**
	 * Converts Calendar's zero-based month to 1-12: March is stored as 2 and returned as 3.
	 */
	public int getMonth() {
		Calendar date = getDate();
		return date.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * The inverse of getMonth: setMonth(12) stores 11, December. setMonth(0) stores -1, which a
	 * lenient Calendar reads as December of the year before.
	 */
	public void setMonth(int val) {
		Calendar date = getDate();
		date.set(Calendar.MONTH,val - 1);
		setDate(date);
	}
	
	public int getWeekOfMonth() {
		Calendar date = getDate();
		return date.get(Calendar.WEEK_OF_MONTH);
	}
	
	public void setWeekOfMonth(int val) {
		Calendar date = getDate();
		date.set(Calendar.WEEK_OF_MONTH,val);
		setDate(date);
	}
	
	public int getWeekOfYear() {
		Calendar date = getDate();
		return date.get(Calendar.WEEK_OF_YEAR);
	}
	
	public void setWeekOfYear(int val) {
		Calendar date = getDate();
		date.set(Calendar.WEEK_OF_YEAR,val);
		setDate(date);
	}
	
	public int getYear() {
		Calendar date = getDate();
		return date.get(Calendar.YEAR);
	}
	
	public void setYear(int val) {
		Calendar date = getDate();
		date.set(Calendar.YEAR,val);
		setDate(date);
	}
	
	public int getZoneOffset() {
		Calendar date = getDate();
		return date.get(Calendar.ZONE_OFFSET);
	}
	
	public void setZoneOffset(int val) {
		Calendar date = getDate();
		date.set(Calendar.ZONE_OFFSET,val);
		setDate(date);
	}

	/**
	 * LCalendar's own listeners. They hear Click and Enter forwarded from the month and one
	 * ACTION_CLICK for each setDate; fireActionEvent iterates over a clone of this Vector.
	 */
	protected java.util.Vector<ActionListener> listeners = new java.util.Vector<ActionListener>();
	/**
	 * Indices are day numbers from 1 to the month length, not zero-based positions. The
	 * CalendarMonth built in init holds this same model.
	 */
	protected ListSelectionModel selector;
	/**
	 * Stamp for the day-name row. Both renderers must also be Components, because the size methods
	 * cast them.
	 */
	protected CalendarRenderer headRenderer;
    protected CalendarRenderer cellRenderer;
    /**
     * Created with the instance. init sets its parent to this component so group steps can repaint
     * it, and the view and month built in init keep this same group.
     */
    protected CalendarGroup group = new CalendarGroup();
    /**
     * Navigation arrows taken from the view. LCalendar registers on them too, but its
     * actionPerformed acts only on CalendarMonth sources, so the view handles their clicks.
     */
    protected JButton westArrow, eastArrow, northArrow, southArrow;
    /**
     * Set once in init; setDate refreshes its title.
     */
    private CalendarView view = null;
    
	/***************************************************************************
	 *
	 * Constructors
	 *
	 */
	public LCalendar() {
		// Today's date in the default locale, a DefaultListSelectionModel and two framed stamps: a
		// centered one for the header and a left-aligned one for the day cells.
		init(Calendar.getInstance(),
			 new DefaultListSelectionModel(),
			 new DefaultCalendarRenderer(true),
			 new DefaultCalendarRenderer(false),
			 null);
	}

	public LCalendar(Calendar date) {
		init(date,
			 new DefaultListSelectionModel(),
			 new DefaultCalendarRenderer(true),
			 new DefaultCalendarRenderer(false),
			 null);
	}

	/**
	 * Each boolean becomes the header flag of its PopupCalendarRenderer. Passing true, false gives
	 * a header stamp with a bottom rule and a cell stamp with a focus outline.
	 */
	public LCalendar(Calendar date, ListSelectionModel selector, boolean headBool, boolean cellBool) {
		init(date,
			 selector,
			 new PopupCalendarRenderer(headBool),
			 new PopupCalendarRenderer(cellBool),
			 null);
	}

	public LCalendar(Calendar date, ListSelectionModel selector, CalendarRenderer headRenderer, CalendarRenderer cellRenderer) {
		init(date, selector, headRenderer, cellRenderer, null);
	}

	private void init(Calendar date,
					  ListSelectionModel selector, 
					  CalendarRenderer headRenderer, 
					  CalendarRenderer cellRenderer, 
					  Locale locale) 
	{
		// The names are settled before the view is built, because CalendarView reads monthNames
		// for its title and CalendarHeader reads dayNames when it paints.
		try {
			lines = 14;
			size = 24;
			
			if ( locale == null )
				locale = Locale.getDefault();
			
			// Pull month and day names from locale sensitive sources, with defaults.
			java.util.ResourceBundle resource = null;
			
		    try { 
				// getBundle throws MissingResourceException when no such bundle exists. The catch
				// leaves resource null, so both name arrays keep their current values.
				resource = ResourceBundle.getBundle("java.text.resources.LocaleElements",locale); 
		    } catch (Exception e) {}
		    
			if ( resource != null )
				monthNames = resource.getStringArray("MonthAbbreviations");
				
			if ( monthNames == null ) {
				monthNames = new String[] {
 					ResourceManager.get("component.calendar.month.1",		      "Jan"),	
   					ResourceManager.get("component.calendar.month.2",		      "Feb"),	
  					ResourceManager.get("component.calendar.month.3",		      "Mar"),	
 					ResourceManager.get("component.calendar.month.4",  			  "Apr"),	
 					ResourceManager.get("component.calendar.month.5",		      "May"),	
 					ResourceManager.get("component.calendar.month.6",		      "Jun"),	
  					ResourceManager.get("component.calendar.month.7",		      "Jul"),	
 					ResourceManager.get("component.calendar.month.8",		      "Aug"),	
					ResourceManager.get("component.calendar.month.9",		      "Sep"),	
					ResourceManager.get("component.calendar.month.10",	   	    "Oct"),
					ResourceManager.get("component.calendar.month.11",	     	  "Nov"),
					ResourceManager.get("component.calendar.month.12",	    	  "Dec")
				};
			}
			
			// Note that although Calendar (and therfore java.text) will deal with 1-7 for weekday values, 
			// LCalendar deals only with 0-6 as indexes here, and elsewhere.
			if ( resource != null )
				dayNames = resource.getStringArray("DayAbbreviations");
			
			if ( dayNames == null ) {
				dayNames  = new String[] {
					ResourceManager.get("component.calendar.day.1",	"Su"),	
 					ResourceManager.get("component.calendar.day.2",	"Mo"),	
 					ResourceManager.get("component.calendar.day.3",	"Tu"),	
 					ResourceManager.get("component.calendar.day.4",	"We"),	
 					ResourceManager.get("component.calendar.day.5",	"Th"),	
 					ResourceManager.get("component.calendar.day.6",	"Fr"),	
 					ResourceManager.get("component.calendar.day.7",	"Sa")	
				};
			}
			
			// The day names are limited to two letters.
			char dayNameArray[];
			
			// Cuts each name to its first two characters: "Sunday" becomes "Su", and "S" stays as
			// it is.
			for (int i=0; i<dayNames.length; i++) {
				String dayName = dayNames[i];

				if ( dayName == null )
					dayName = new String("?");

				if ( dayName.length() > 2 ) {
					dayNameArray = dayName.toCharArray();
					dayNames[i]  = new String( dayNameArray, 0, 2 );
				}
			}
			
			// The model and stamps passed in go into these fields and also into the view, which
			// hands them on to its header and month.
			this.selector       = selector;
			this.headRenderer   = headRenderer; 
			this.cellRenderer   = cellRenderer;
			this.group.setParent( this );
			// A 1x1 grid lets the single view fill the whole component.
			setLayout(new GridLayout(1, 1, 3, 3));
			int startMonth = date.get(Calendar.MONTH);
			// The view works on a clone, so navigation never changes the Calendar the caller
			// passed in.
			Calendar clone = (Calendar)date.clone();
			clone.set(Calendar.MONTH, startMonth);
			view = new CalendarView(clone, selector, headRenderer, cellRenderer, group);
			// LCalendar listens to the month so it can forward Click and Enter. The view registers
			// on the same month in its own constructor.
			view.month.addActionListener( this );
			// The month starts inactive: its selection is hidden and its keys are ignored.
			// setActiveMonth(0) below marks it active again and asks for focus.
			view.month.setActive( false );
			add(view);
			westArrow  = view.getWestArrow();
			westArrow.addActionListener( this );
			eastArrow  = view.getEastArrow();
			eastArrow.addActionListener( this );
			northArrow = view.getNorthArrow();
			northArrow.addActionListener( this );
			southArrow = view.getSouthArrow();
			southArrow.addActionListener( this );
			// Index 0 is the month the view's constructor added to the group.
			group.setActiveMonth(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the active month's own Calendar, not a copy. Changing the result changes the shown
	 * date without a recompute or an event; setDate is the path that recomputes and notifies.
	 */
	public Calendar getDate() {
		return group.getActiveMonth().getDate();
	}
	
	/**
	 * Order of steps: the month first rebuilds its grid data, then listeners get ACTION_CLICK with
	 * the new date, and then the title follows. No repaint is requested here.
	 */
	public void setDate(Calendar date) {
		group.getActiveMonth().setDate( date );
        this.fireActionEvent( LCalendar.ACTION_CLICK );
		view.setTitle();
	}

	/**
	 * Only this field changes; the month built in init keeps the model it was given then.
	 */
	public void setSelectionModel(ListSelectionModel selector) {
		this.selector = selector;
	}
	
	public ListSelectionModel getSelectionModel() {
		return selector;
	}

	/**
	 * Only the field changes; the header and month built in init keep the stamps they were given
	 * then.
	 */
	public void setHeadRenderer(CalendarRenderer renderer) {
		headRenderer = renderer;
	}
	
	public CalendarRenderer getHeadRenderer() {
		return headRenderer;
	}

	public void setCellRenderer(CalendarRenderer renderer) {
		cellRenderer = renderer;
	}
	
	public CalendarRenderer getCellRenderer() {
		return cellRenderer;
	}

	/**
	 * Replaces the reference used by getDate, setDate and the navigation methods below. The view
	 * and month keep the group they were given in init.
	 */
	public void setGroup(CalendarGroup group) {
		this.group = group;
	}
	
	public CalendarGroup getGroup() {
		return group;
	}

	/**
	 * Steps every month in the group; with repaint false, the caller must repaint. The title
	 * follows through the ACTION_NEXT each month fires to the view.
	 */
	public void nextMonth(boolean repaint) {
		getGroup().nextMonth(repaint);
	}

	public void prevMonth(boolean repaint) {
		getGroup().prevMonth(repaint);
	}

	/**
	 * A year step is twelve month steps, after which each month's day is restored; see
	 * CalendarGroup.nextYear.
	 */
	public void nextYear(boolean repaint) {
		getGroup().nextYear(repaint);
	}

	public void prevYear(boolean repaint) {
		getGroup().prevYear(repaint);
	}
	

	/**
	 * Arrow clicks also arrive here but are ignored, because their source is not a CalendarMonth.
	 * Next and Prev are dropped too, so outside listeners see only Enter and Click, sent again
	 * with this component as source.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source instanceof CalendarMonth) {
		String command = event.getActionCommand();
			if ( command.equals(ACTION_ENTER) || command.equals(ACTION_CLICK) ) {
                this.fireActionEvent( command );
            }
        }
	}

	public void addActionListener( ActionListener l ) {
		listeners.addElement( l );
	}

	public void removeActionListener( ActionListener l ) {
		listeners.removeElement( l );
	}

	/**
	 * Iterates over a clone, so a listener may add or remove listeners during dispatch without
	 * disturbing this loop. Every listener gets the same event object.
	 */
	public void fireActionEvent( String command ) {
		java.util.Vector<?> list = (java.util.Vector<?>)listeners.clone();
		ActionEvent action = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command );
		for ( int i = 0; i < list.size(); i++ ) {
			ActionListener l = (ActionListener)list.elementAt( i );
			l.actionPerformed(action);
		}
	}

	/**
	 * The returned component is painted once per cell through a CellRendererPane, so one instance
	 * can serve every cell as long as it sets all its state on each call. getBackdrop fills the
	 * grid before the cells are drawn.
	 */
	interface CalendarRenderer {
		public Component getCalendarRendererComponent(JComponent parent, Object value, boolean isSelected, boolean hasFocus);
		public Color getBackdrop();
	}

	/**
	 * Draws the seven day names in one row from dayNames[0] onward, matching the month grid's
	 * Sunday-first columns.
	 */
	class CalendarHeader extends JPanel {

		private CalendarRenderer renderer;
		private CellRendererPane renderPane = new CellRendererPane();
		private double xunit = 0, yunit = 0;

		public CalendarHeader(CalendarRenderer renderer) {
			this.renderer = renderer;
			setLayout(new BorderLayout());
			add("Center", renderPane);
		}

		public void paintComponent(Graphics g) {
			// The division is done in ints before the value is stored as a double. A 160-pixel
			// width gives 22-pixel columns that cover 154 pixels and leave 6 pixels at the right.
			xunit = getSize().width/7;
			yunit = getSize().height;
			for (int x = 0; x < 7; x++)
				drawCell(g, (int)(x*xunit), 0, (int)xunit, (int)yunit, LCalendar.this.dayNames[x], false);
		}

		private void drawCell( Graphics g, int x, int y, int w, int h, String text, boolean isSelected ) {
			Component render = renderer.getCalendarRendererComponent( this, text, isSelected, false );
			renderPane.paintComponent( g, render, this, x, y, w, h );
		}

		/**
		 * The row never takes focus; keyboard handling belongs to the month grid.
		 */
		public boolean isFocusTraversable() {
			return false;
		}

		public Dimension getPreferredSize() {
			// Casts the stamp to Component, so a renderer that is not a Component fails here. A 22
			// by 18 stamp asks for 154 by 18.
			Dimension dim = ((Component)renderer).getPreferredSize();
			return new Dimension( dim.width * 7, dim.height );
		}

		public Dimension getMinimumSize() {
			Dimension dim = ((Component)renderer).getMinimumSize();
			return new Dimension( dim.width * 7, dim.height );
		}
	}

	/**
	 * One month as a grid of 6 rows by 7 columns. It owns the shown Calendar, mirrors the chosen
	 * day into the shared selection model, handles mouse and keys, and fires Next, Prev, Click and
	 * Enter to its own listeners.
	 */
	class CalendarMonth extends JPanel implements MouseListener, MouseMotionListener, KeyListener, FocusListener {
		
		private java.util.Vector<ActionListener> listeners = new java.util.Vector<ActionListener>();
		private boolean hasFocus = false;

		private CellRendererPane renderPane = new CellRendererPane();
		private CalendarRenderer renderer;
		private ListSelectionModel selector;
		private CalendarGroup group;
		/**
		 * The constructor replaces this with the Calendar passed to setDate; month steps then
		 * change that Calendar in place.
		 */
		private Calendar date = Calendar.getInstance();
		private double xunit = 0, yunit = 0;
		/**
		 * first is the Sunday-based column (0-6) of day 1, and days is the month length. Only
		 * setDate sets them, so any date change outside this month must go through setDate to keep
		 * them in step.
		 */
		private int first, days;
		/**
		 * When false, no cell draws as selected, keys are ignored and the panel is not focus
		 * traversable.
		 */
		private boolean active = true;

		public CalendarMonth(Calendar date, ListSelectionModel selector, CalendarRenderer renderer, CalendarGroup group) {
			this.group    = group;
			this.selector = selector;
			this.renderer = renderer;
			// Joining the group makes this month the group's active index. The constructor ends
			// with setDate so first, days and the selection are ready before the first paint.
			group.add( this );
			setLayout( new BorderLayout() );
			add( "Center", renderPane );
			addMouseMotionListener( this );
			addMouseListener( this );
			addFocusListener( this );
			addKeyListener( this );
			setDate( date );
		}
		
		/**
		 * Moves the selection and the date together but leaves first and days as they are, so day
		 * must lie in 1..days. A larger value would let a lenient Calendar roll into the next
		 * month while first and days still describe this one.
		 */
		public void setDay( int day ) {
			selector.setSelectionInterval( day, day );
			this.date.set( Calendar.DAY_OF_MONTH, day );
		}
		
		/**
		 * Takes a zero-based month, as Calendar.MONTH does, and rebuilds the grid data through
		 * setDate.
		 */
		public void setMonth( int month ) {
			this.date.set( Calendar.MONTH, month );
			setDate( this.date );
		}
		
		public void setYear( int year ) {
			this.date.set( Calendar.YEAR, year );
			setDate( this.date );
		}
		
		public void setDate( Calendar date ) {
			this.date = date;
			Calendar temp = (Calendar)date.clone();
			temp.set( Calendar.DAY_OF_MONTH, 1 );
			// DAY_OF_WEEK is 1 for Sunday, so a month whose day 1 is a Wednesday (4) starts in
			// column 3.
			this.first = temp.get( Calendar.DAY_OF_WEEK ) - 1;
			int current = date.get( Calendar.DAY_OF_MONTH );
			// setSelectionInterval(d, d) also makes d both anchor and lead, and keyPressed reads
			// the anchor as the current day.
			selector.setSelectionInterval( current, current );
			days = daysInMonth[ date.get( Calendar.MONTH ) ];
			if ( isLeapYear( date.get( Calendar.YEAR ) ) && date.get( Calendar.MONTH ) == 1 )
				days = 29;
		}

		public Calendar getDate() {
			return date;
		}

		/**
		 * Calendar.add pins the day to the new month's length, so day 31 of a 31-day month becomes
		 * 30 in a 30-day month. setDate then rebuilds the grid data, and ACTION_NEXT lets the view
		 * refresh its title.
		 */
		public void nextMonth() {
			date.add(Calendar.MONTH, 1);
			setDate(date);
			fireActionEvent(ACTION_NEXT);
		}

		public void prevMonth() {
			date.add(Calendar.MONTH, -1);
			setDate(date);
			fireActionEvent(ACTION_PREV);
		}
		
		public void setFirstDay() {
			this.setDay(1);
		}
		
		public void setLastDay() {
			this.setDay(this.days);
		}
		
		public void setActive(boolean active) {
			this.active = active;
		}

		public void paintComponent(Graphics g) {
			this.xunit  = getSize().width/7;
			// Six rows cover the widest spread: with day 1 in column 6, day 31 falls at cell 6 +
			// 30 = 36, which is row 5.
			this.yunit  = getSize().height/6;
			// Pos counts days in scan order. Invalid cells are skipped, so the nth valid cell gets
			// day n.
			int  Pos    = 1;
			Color field = renderer.getBackdrop();
			g.setColor( field );
			g.fillRect( 0, 0, getSize().width, getSize().height );

			// Pos++ yields the old value for the cell text. By the time isSelected runs, Pos is
			// one higher, so Pos-1 is that same day number.
			for ( int y = 0; y < 6; y++ )
				for ( int x = 0; x < 7; x++ )
					if ( isValidDay(x, y) )
						drawCell( g, (int)(x*xunit), (int)(y*yunit), (int)xunit, (int)yunit, Pos++ + "", isSelected(Pos-1) );
		}

		/**
		 * An inactive month draws no selection, so only the active month shows its chosen day.
		 */
		private boolean isSelected( int day ) {
			if ( !active )
				return false;
			return selector.isSelectedIndex( day );
		}
		
		private boolean isValidDay( int x, int y ) {
			// Row 0 holds the cells from column first onward. Later rows hold a cell while its
			// zero-based day index x + 7y - first stays below days. With first 3 and days 30, row
			// 4 column 4 is index 29 (day 30), and column 5 is index 30, so it stays empty.
			return ( (y == 0 && x >= this.first) || (y > 0 && x + y*7 - this.first < this.days) );
		}

		private void drawCell( Graphics g, int x, int y, int w, int h, String text, boolean isSelected ) {
			// hasFocus is passed for every cell; the popup stamp draws its outline only where the
			// cell is also selected.
			Component render = renderer.getCalendarRendererComponent( this, text, isSelected, hasFocus );
			renderPane.paintComponent( g, render, this, x, y, w, h );
		}

		private boolean isLeapYear( int year ) {
			// A multiple of 4 is a leap year unless it is a multiple of 100; a multiple of 400 is
			// a leap year again. For example, 300 is not a leap year and 400 is.
			return ( ( year % 4 == 0 ) && (year % 100 != 0 || year % 400 == 0) );
		}

		public Dimension getPreferredSize() {
			// Asks for seven cells by six: a 22 by 18 stamp gives 154 by 108.
			Dimension dim = ((Component)renderer).getPreferredSize();
			return new Dimension( dim.width * 7, dim.height * 6 );
		}

		public Dimension getMinimumSize() {
			Dimension dim = ((Component)renderer).getMinimumSize();
			return new Dimension( dim.width * 7, dim.height * 6 );
		}

		public void mouseClicked(MouseEvent event) { }

		public void mouseReleased(MouseEvent event) { }

		public void mouseEntered(MouseEvent event) { }

		public void mouseExited(MouseEvent event) { }

		public void mouseMoved(MouseEvent event) { }

		public void mouseDragged(MouseEvent event) { }

		public void keyTyped(KeyEvent event) { }
	
		public void keyReleased(KeyEvent event) { }

		public void mousePressed(MouseEvent event) {
			
			// A press on an unfocused month takes focus and makes it the group's active month,
			// which also repaints the parent.
			if ( ! this.hasFocus() ) {
				this.requestFocus();
				group.setActiveMonth( this );
			}
			
			// Converts pixels to a column and row using the cell size from the last paint: with
			// 22-pixel columns, x = 50 falls in column 2.
			int x = (int)(event.getX() / xunit);
			int y = (int)(event.getY() / yunit);
			
			if ( ! isValidDay(x, y) )
				return;
				
			// The inverse of the cell index: column 4, row 4 with first 3 gives 4 + 28 - 3 + 1 =
			// 30.
			int day = x + y * 7 - this.first + 1;

			// A plain press moves both the date and the selection. With Shift or Ctrl only the
			// lead moves, so the model's range changes from the anchor while the date stays.
			if ( !event.isShiftDown() && !event.isControlDown() ) {
				this.setDay(day);
				this.repaint();
			} else {
				selector.setLeadSelectionIndex( day );
				this.repaint();
			}
			
			// Fired for every press on a valid cell, Shift and Ctrl ones included. The view turns
			// it into an accept event, and LCalendar forwards it to its listeners.
			fireActionEvent( ACTION_CLICK );
		}
		
		public void keyPressed( KeyEvent event ) {
			
			// An inactive month ignores every key.
			if ( ! this.active )
				return;
			
			int key = event.getKeyCode();

			// common behaviour for this component:
			
			if ( key == KeyEvent.VK_ENTER ) {
				// The view answers Enter with an accept event built from the current day and
				// month.
				fireActionEvent( ACTION_ENTER );
			}
			
			// Home key selects the first day:
			
			if ( key == KeyEvent.VK_HOME ) {
				setFirstDay();
				this.repaint();
			}
			
			// End key selects the last day:
			
			if ( key == KeyEvent.VK_END ) {
				setLastDay();
				this.repaint();
			}
			
			// PgDn key steps back:
			
			if ( key == KeyEvent.VK_PAGE_DOWN ) {
				// Page Down goes back and Page Up goes forward: a year with Shift, otherwise a
				// month. Each step fires Prev or Next, so the title follows.
				if ( event.isShiftDown() ) {  // year
					group.prevYear( true );
				} else {                      // month
					group.prevMonth( true );	
				}
			}
			
			// PgUp key steps forward:			
			
			if ( key == KeyEvent.VK_PAGE_UP ) {
				if ( event.isShiftDown() ) {  // year
					group.nextYear( true );
				} else {                      // month
					group.nextMonth( true );	
				}
			}
			
			// Read after any paging above, which has already reset both to the new month's day.
			// Plain arrow keys move from the anchor; with Shift or Ctrl they move the lead.
			int anchor = selector.getAnchorSelectionIndex();
			int lead   = selector.getLeadSelectionIndex();
			
			// Right from the last day wraps to day 1. If this is the group's last month, the whole
			// group steps forward first; otherwise the next month in the group becomes active and
			// takes its first day.
			if ( key == KeyEvent.VK_RIGHT ) {
				
				if ( !event.isShiftDown() && !event.isControlDown() ) {

					// within month
					if (anchor < days) {
						setDay(anchor + 1);
						this.repaint();
						
					// month switch
					} else if (anchor == days) {
						if ( group.isLastCalendarMonth( this ) ) {
							group.nextMonth( true );
							setFirstDay();
							this.repaint();
						} else {
							CalendarMonth next = group.nextCalendarMonth();
							next.setFirstDay();
							next.repaint();
							this.repaint();
						}
					}	
				} else {
					
					// ctrl, shift	
					if ( lead < days ) {
						// Extends the range by one day to the right, stopping at the month's last
						// day.
						selector.setLeadSelectionIndex(lead + 1);
						this.repaint();
					}
				}
			}

			// Left from day 1 mirrors Right. If this is the group's first month, the group steps
			// back and this month shows its last day; otherwise the previous month in the group
			// becomes active on its last day.
			if ( key == KeyEvent.VK_LEFT ) {
				if ( !event.isShiftDown() && !event.isControlDown() ) {

					// within month
					if (anchor > 1) {
						setDay(anchor - 1);
						this.repaint();
						
					// month switch
					} else if (anchor == 1) {
						if ( group.isFirstCalendarMonth( this ) ) {
							group.prevMonth( true );
							setLastDay();
							this.repaint();
						} else {
							CalendarMonth prev = group.prevCalendarMonth();
							prev.setLastDay();
							prev.repaint();
							this.repaint();
						}
					}
				} else {
					
					// ctrl, shift	
					if (lead > 1) {
						selector.setLeadSelectionIndex(lead - 1);
						this.repaint();
					}
				}
			}
			
			
			// Up moves a week back only while anchor - 7 is still at least 1: day 8 goes to day 1,
			// and day 7 stays.
			if ( key == KeyEvent.VK_UP ) {
				if ( !event.isShiftDown() && !event.isControlDown() ) {
					
					// within month
					if (anchor > 7 ) {
						setDay(anchor - 7);
						this.repaint();
					}
				} else {
					// ctrl, shift	
					if ( lead > 7 ) {
						selector.setLeadSelectionIndex(lead - 7);
						this.repaint();
					}
				}
			}

			// Down moves a week forward only if the result stays in the month: with 30 days, day
			// 23 goes to day 30, and day 24 stays.
			if ( key == KeyEvent.VK_DOWN ) {
				if ( !event.isShiftDown() && !event.isControlDown() ) {
					
					// within month
					if ( anchor <= (days - 7) ) {
						setDay(anchor + 7);
						this.repaint();
					}
				} else {
					// ctrl, shift	
					if ( lead <= (days - 7) ) {
						selector.setLeadSelectionIndex(lead + 7);
						this.repaint();
					}
				}
			}
		}

		/**
		 * Focus changes trigger a repaint so the stamp can show or drop its focus mark.
		 */
		public void focusGained( FocusEvent event ) {
			hasFocus = true;
			this.repaint();
		}

		public void focusLost( FocusEvent event ) {
			hasFocus = false;
			this.repaint();
			
			if ( event.isTemporary() )
				return;
		}

		/**
		 * Only the active month can be reached by focus traversal.
		 */
		public boolean isFocusTraversable() {
			return active;
		}
		
		public void addActionListener( ActionListener l ) {
			listeners.addElement( l );
		}
		
		public void removeActionListener( ActionListener l ) {
			listeners.removeElement( l );
		}
		
		/**
		 * The same clone-then-dispatch scheme as LCalendar.fireActionEvent, with this month as the
		 * source.
		 */
		public void fireActionEvent( String command ) {
			java.util.Vector<?> list = (java.util.Vector<?>)listeners.clone();
			ActionEvent action = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command );
			for ( int i = 0; i < list.size(); i++ ) {
				ActionListener l = (ActionListener)list.elementAt( i );
				l.actionPerformed(action);
			}
		}
	}

	/**
	 * Holds the months shown together and which one is active. Navigation applies to every month,
	 * and parent is repainted after the steps that ask for it.
	 */
	class CalendarGroup {

		private Component parent;
		private java.util.Vector<CalendarMonth> group;
		/**
		 * Index into group of the active month; add moves it to the newest month.
		 */
		private int active;

		public CalendarGroup() {
			this( null );
		}

		public CalendarGroup( Component parent ) {
			this.parent = parent;
			this.group  = new java.util.Vector<CalendarMonth>();
			this.active = 0;
		}
		
		public void setParent( Component parent ) {
			this.parent = parent;
		}
		
		public void setActiveMonth( int index ) {
			if ( index > group.size() )
				throw new IndexOutOfBoundsException("Invalid");

			// Every month's active flag is rewritten, so for an index in range exactly one month
			// is active, and that month asks for focus.
			active = index;
			for ( int i = 0; i < group.size(); i++ ) {
				getCalendarMonth( i ).setActive( i == active );
				if ( i == active ) {
					getCalendarMonth( i ).requestFocus();
				}
			}
		}
		
		/**
		 * Matches by identity. A month that is not in the group leaves the state unchanged and
		 * gets no repaint.
		 */
		public void setActiveMonth( CalendarMonth month ) {
			for ( int i = 0; i < group.size(); i++ )
				if ( getCalendarMonth( i ) == month ) {
					setActiveMonth( i );
					parent.repaint();
					break;
				}
		}
		
		/**
		 * The newest month becomes the active index; its active flag is left for setActiveMonth to
		 * set.
		 */
		public void add( CalendarMonth month ) {
			group.addElement( month );
			active = group.size() - 1;
		}
		
		public CalendarMonth getActiveMonth() {
			return getCalendarMonth( active );
		}
		
		public CalendarMonth getCalendarMonth( int index ) {
			return (CalendarMonth)group.elementAt( index );
		}
		
		/**
		 * Cycles forward, wrapping from the last month to the first, and makes the result active.
		 */
		public CalendarMonth nextCalendarMonth() {
			active++;
			if ( active >= group.size() )
				active = 0;
			setActiveMonth( active );
			return getCalendarMonth( active );
		}
		
		/**
		 * Cycles backward, wrapping from the first month to the last, and makes the result active.
		 */
		public CalendarMonth prevCalendarMonth() {
			active--;
			if ( active < 0 )
				active = group.size() - 1;
			setActiveMonth( active );
			return getCalendarMonth( active );
		}
		
		/**
		 * These identity checks decide whether an arrow key at a month edge steps the whole group
		 * or only changes the active month.
		 */
		public boolean isFirstCalendarMonth( CalendarMonth month ) {
			return month == getCalendarMonth( 0 );
		}
		
		public boolean isLastCalendarMonth( CalendarMonth month ) {
			return month == getCalendarMonth( group.size() - 1 );
		}
		
		/**
		 * Twelve month steps make one year, with a repaint only on the last step. Each step pins
		 * the day to the months it passes, so day 31 ends as 28 or 29 after February; startDays
		 * keeps the original days and setDays gives them back, capped at the new month's length.
		 */
		public void nextYear( boolean repaint ) {
			int[] startDays = days();
			for ( int i = 0; i < 11; i++ ) {
				nextMonth( false );
			}
			nextMonth( repaint );
			setDays( startDays );
		}
		
		public void nextMonth( boolean repaint ) {
			// Each month steps and fires ACTION_NEXT; with repaint true, the parent repaints once
			// for each month.
			for ( int i = 0; i < group.size(); i++ ) {
				getCalendarMonth( i ).nextMonth();
				getCalendarMonth( i ).invalidate();
				if ( repaint && parent != null ) {
					parent.repaint();
				}
			}
		}

		/**
		 * The day of the month shown by each month of the group.
		 */
		private int[] days() {
			int[] days = new int[ group.size() ];
			for ( int i = 0; i < days.length; i++ )
				days[i] = getCalendarMonth( i ).getDate().get( Calendar.DAY_OF_MONTH );
			return days;
		}

		/**
		 * Gives each month of the group back its day, or its last day where it is shorter, as a
		 * month step pins the day to the shorter months it passes.
		 */
		private void setDays( int[] days ) {
			for ( int i = 0; i < days.length; i++ ) {
				CalendarMonth month = getCalendarMonth( i );
				// Day 31 comes back as 31 in a 31-day month. Day 29 of a leap February becomes 28
				// one year away.
				month.setDay( Math.min( days[i], month.days ) );
			}
		}

		/**
		 * Mirrors nextYear, going back twelve months.
		 */
		public void prevYear( boolean repaint) {
			int[] startDays = days();
			for ( int i = 0; i < 11; i++ ) {
				prevMonth( false );
			}
			prevMonth( repaint );
			setDays( startDays );
		}

		/**
		 * Works like nextMonth but steps back and fires ACTION_PREV.
		 */
		public void prevMonth( boolean repaint ) {
			for ( int i = 0; i < group.size(); i++ ) {
				getCalendarMonth( i ).prevMonth();
				getCalendarMonth( i ).invalidate();
				if (repaint && parent != null) {
					parent.repaint();
				}
			}
		}
	}

	/**
	 * Frames one month. A nav bar holds the title, with the month arrows on its left and the year
	 * arrows on its right; the day-name row sits below it and the grid in the center. The view
	 * listens to its arrows and to its month.
	 */
	class CalendarView extends JPanel implements ActionListener {

		private BasicArrowButton westArrow, eastArrow, northArrow, southArrow;
		private JLabel title;
		private CalendarMonth month;
		private CalendarGroup group;
		
		public CalendarView(Calendar date, ListSelectionModel selector, CalendarRenderer headRenderer, CalendarRenderer cellRenderer, CalendarGroup group) {
			this.group = group;
			setLayout( new BorderLayout() );
			setBorder( new EtchedBorder(EtchedBorder.LOWERED) );
			JPanel nav = new JPanel();
			nav.setLayout( new BorderLayout() );
			// The title starts from the date given here; after that it comes from the month's own
			// Calendar.
			nav.add( "Center", title = new JLabel( formatLabel( date ) ) );
			title.setHorizontalAlignment( JLabel.CENTER );
			title.setBorder( new EtchedBorder(EtchedBorder.RAISED) );
			JPanel p = new JPanel();
			p.setLayout( new BorderLayout() );
			p.add( "West", westArrow = new BasicArrowButton(BasicArrowButton.WEST) );
			p.add( "East", eastArrow = new BasicArrowButton(BasicArrowButton.EAST) );
			westArrow.setToolTipText( ResourceManager.get( "component.calendar.month.previous", "Previous Month " ) );
			eastArrow.setToolTipText( ResourceManager.get( "component.calendar.month.next",     "Next Month " ) );
			nav.add( "West", p );
			p = new JPanel();
			p.setLayout( new BorderLayout() );
			// South steps a year back and north a year forward, matching their tooltips; west and
			// east step months.
			p.add( "West", southArrow = new BasicArrowButton(BasicArrowButton.SOUTH) );
			p.add( "East", northArrow = new BasicArrowButton(BasicArrowButton.NORTH) );
			southArrow.setToolTipText( ResourceManager.get( "component.calendar.year.previous",  "Previous Year " ) );
			northArrow.setToolTipText( ResourceManager.get( "component.calendar.year.next",      "Next Year" ) );
			nav.add( "East", p );
			northArrow.addActionListener( this );
			southArrow.addActionListener( this );
			eastArrow.addActionListener( this );
			westArrow.addActionListener( this );
			JPanel header = new JPanel();
			header.setLayout(new BorderLayout());
			header.add("North", nav);
			header.add("South", new CalendarHeader(headRenderer));
			add("North", header);
			// Creating the month adds it to the shared group as the active index.
			add("Center", month = new CalendarMonth(date, selector, cellRenderer, group));
			month.addActionListener( this );
		}

		private String formatLabel(Calendar calendar) {
			// quasi locale sensitive
			String year = "" + calendar.get( Calendar.YEAR );
			int month = calendar.get( Calendar.MONTH );
			// Names come from monthNames. With the 12 default names, index 12 shows the one-based
			// number instead: "13/" followed by the year.
			if (month >= 0 && month < monthNames.length)
				return monthNames[month] + " " + year;
			return (month + 1) + "/" + year;
		}
	
		public BasicArrowButton getWestArrow() {
			return westArrow;
		}

		public BasicArrowButton getEastArrow() {
			return eastArrow;
		}
	
		public BasicArrowButton getNorthArrow() {
			return northArrow;
		}
	
		public BasicArrowButton getSouthArrow() {
			return southArrow;
		}

		/**
		 * Steps the group without a parent repaint, then sets the title from this view's month and
		 * repaints the view.
		 */
		public void nextMonth() {
			group.nextMonth(false);
			Calendar date = month.getDate();
			title.setText(formatLabel( date ));
			repaint();
		}

		public void prevMonth() {
			group.prevMonth(false);
			Calendar date = month.getDate();
			title.setText(formatLabel( date ));
			repaint();
		}

		public void actionPerformed( ActionEvent event ) {
			Object source = event.getSource();
			// Every event from the month refreshes the title, so Next and Prev from group steps
			// keep the title in line with the grid.
			if (source == month) {
				Calendar date = this.month.getDate();
				title.setText( formatLabel(date) );
				title.repaint();
				String command = event.getActionCommand();
				if (command.equals(ACTION_ENTER) || command.equals(ACTION_CLICK)) {
					// For Click and Enter, one accept event goes out, chosen in this order: a
					// nonzero exceptionValue gives an EXCEPTION key, otherwise a nonzero
					// terminationValue gives a TERMINATION key, otherwise a CMD_CLICKED event.
					// Each carries the source event, the day of month and the one-based month.
					if ( LCalendar.this.exceptionValue != 0 ) 
						LCalendar.this.processAcceptKey( new AcceptEvent(LCalendar.this.getHandle(),
																				  AcceptEvent.EXCEPTION,
																				  LCalendar.this.exceptionValue,
																				  event,
																				  LCalendar.this.getDayOfMonth(),
																				  LCalendar.this.getMonth()) );
					else if ( LCalendar.this.terminationValue != 0 ) 
					LCalendar.this.processAcceptKey( new AcceptEvent(LCalendar.this.getHandle(),
																	 AcceptEvent.TERMINATION,
																	 LCalendar.this.terminationValue,
																	 event,
																	 LCalendar.this.getDayOfMonth(),
																	 LCalendar.this.getMonth()) );
					else
						LCalendar.this.processAcceptEvent(new AcceptEvent(LCalendar.this.getHandle(),
																		  AcceptEvent.EVENT,
																		  AcceptEvent.CMD_CLICKED, 
																		  event, 
																		  LCalendar.this.getDayOfMonth(), 
																		  LCalendar.this.getMonth() ) );
				}
				
			} else if ( source == westArrow ) {
				// Arrow clicks step the whole group with a repaint; title updates come back
				// through the months' Next and Prev events.
				group.prevMonth( true );
			} else if ( source == eastArrow ) {
				group.nextMonth( true );
			} else if ( source == northArrow ) {
				group.nextYear( true );
			} else if ( source == southArrow ) {
				group.prevYear( true );
			}
		}

		/**
		 * Used by LCalendar.setDate, which changes the date without a Next or Prev event.
		 */
		public void setTitle() {
			title.setText( formatLabel( this.month.getDate() ) );
		}
	}

	/**
	 * Framed label stamp: one instance serves every cell and resets its text, border and colors on
	 * each call. Selected cells swap the two cell colors on a lowered border; other cells are
	 * raised, with black text on gray for the header and on cellUnselected for days.
	 */
	class DefaultCalendarRenderer extends JLabel implements CalendarRenderer {

		private boolean isHeader = false;
		private final Border raised = new EtchedBorder(EtchedBorder.RAISED);
		private final Border lowered = new EtchedBorder(EtchedBorder.LOWERED);

		public DefaultCalendarRenderer( boolean isHeader ) {
			setOpaque( true );
			setBorder( raised );
			setVerticalAlignment( JLabel.TOP );
			setHorizontalAlignment( isHeader ? JLabel.CENTER : JLabel.LEFT );
			// 22 by 18 is the per-cell size that the header and grid multiply by 7 and 6.
			Dimension size = new Dimension( 22, 18 );
			setPreferredSize( size );
			setMinimumSize( size );
			this.isHeader = isHeader;
		}

		/**
		 * Fills the grid before the cells are drawn, so empty cells show the unselected color.
		 */
		public Color getBackdrop() {
			return LCalendar.this.getCellUnselected();
		}

		public Component getCalendarRendererComponent(JComponent parent, Object value, boolean isSelected, boolean hasFocus) {
			setText( value.toString() );
			if ( isSelected ) {
				setBorder( lowered );
				setBackground( LCalendar.this.getCellForeground() );
				setForeground( LCalendar.this.getCellBackground() );
			} else {
				setBorder( raised );
				setBackground( isHeader ? Color.gray : LCalendar.this.getCellUnselected() );
				setForeground( Color.black );
			}
			return this;
		}
	}

	/**
	 * Flat label stamp used by the constructor that takes two booleans. It keeps the last cell's
	 * selection and focus for paintComponent, which draws a dashed outline on the focused selected
	 * day and a bottom rule under header cells.
	 */
	class PopupCalendarRenderer extends JLabel implements CalendarRenderer {

		private boolean hasFocus = false;
		private boolean isSelected = false;
		private boolean isHeader = false;

		public PopupCalendarRenderer(boolean isHeader) {
			setOpaque(true);
			setBorder(null);
			setVerticalAlignment(JLabel.TOP);
			setHorizontalAlignment(JLabel.CENTER);
			Dimension size = new Dimension(22, 18);
			setPreferredSize(size);
			setMinimumSize(size);
			this.isHeader = isHeader;
		}

		public Color getBackdrop() {
			return LCalendar.this.getCellUnselected();
		}

		public Component getCalendarRendererComponent(JComponent parent, Object value, boolean isSelected, boolean hasFocus) {
			this.hasFocus = hasFocus;
			this.isSelected = isSelected;
			setText(value.toString());
			// Selected cells get cellBackground text on cellForeground; unselected cells get
			// cellForeground text on cellUnselected.
			setBackground( isSelected ? LCalendar.this.getCellForeground() : LCalendar.this.getCellUnselected() );
			setForeground( isSelected ? LCalendar.this.getCellBackground() : LCalendar.this.getCellForeground() );
			return this;
		}

		public void paintComponent(Graphics g) {
			// The label paints first, so the outline and rule are drawn on top of it.
			super.paintComponent(g);
			int w = getSize().width;
			int h = getSize().height;
			if (!isHeader && hasFocus & isSelected) {
				g.setColor( LCalendar.this.getCellBackground() );
				BasicGraphicsUtils.drawDashedRect(g, 0, 0, w, h);
			}
			if (isHeader)
				g.drawLine(0, h-1, w, h-1);
		}
	}


	
	/**
	 * Called by addNotify after the peer is created, and by removeNotify before the peer is
	 * removed.
	 */
	public void addConstantListeners() {
    }

    public void removeConstantListeners() {
    }

	public void addNotify() {
		super.addNotify();
		addConstantListeners();
	}

	/**
	 * The hooks are removed before super.removeNotify, the reverse of addNotify's order.
	 */
	public void removeNotify() {
		removeConstantListeners();
		super.removeNotify();
	}


} // public class LCalendar
