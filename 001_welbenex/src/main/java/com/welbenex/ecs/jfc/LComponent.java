/*
 * Base of the screen controls. It keeps a control's size in character cells and turns it into
 * pixels for layout. Every style change passes through setStyle(int), and properties a control
 * does not handle itself are stored here. Events take one path: a control's process methods call
 * post, which finds the owning LWindow and puts the event on that window's queue. A control not
 * inside any window drops its events.
 */
package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;
import com.welbenex.ecs.exec.ConvertData;
import com.welbenex.ecs.exec.Handle;
import com.welbenex.ecs.exec.KeyStroke;
import com.welbenex.ecs.exec.KeyStrokeAction;
import com.welbenex.ecs.exec.RuntimeEnvironment;
import com.welbenex.term.ScreenProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * LComponent is the base of the controls a generated screen places in an LWindow.
 * <p>A control is sized in character cells: <code>size</code> columns wide and <code>lines</code>
 * lines high. Its style is a word of bits whose meaning each control gives; every change of the
 * word goes through the overridable setStyle(int). Program colours are numbers counted from 1
 * into the 16-colour palette.</p>
 * <p>What the user does with a control reaches the program as AcceptEvents, which the control's
 * window queues for the ACCEPT that waits on it: events, goto events on gaining focus (except in
 * self-act mode), and exception or termination keys, including the hot keys KeyStroke defines.</p>
 * <p>It extends JComponent, not JPanel: JPanel installs its UI in its constructor, which calls the
 * overridden colour and font setters before the subclass has built its inner control.</p>
 */
public abstract class LComponent extends JComponent
{
	/** Compatibility level, the global parameter COMPATIBILITY; above 1 some controls keep their look's colours. */
	public static int COMPATIBILITY = ConvertData.parseInt(RuntimeEnvironment.getGlobalParameter("COMPATIBILITY"));

	/**
	 * Cell size in pixels until setCellWidth, setCellHeight or setCellSize changes it. With it, a
	 * control of 10 columns is 80 pixels wide.
	 */
	private static final int DEFAULT_CELL_WIDTH = 8;
	private static final int DEFAULT_CELL_HEIGHT = 16;

	/** Height in lines and width in columns. */
	protected double lines = 1, size = 1;
	/** The smallest size in pixels. */
	protected int minimumWidth, minimumHeight;
	/** The style bits. */
	protected int style;
	/** When nonzero, the control raises this exception key (or termination key) instead of its events. */
	protected int exceptionValue, terminationValue;
	/** The window the control belongs to. */
	protected Component window;
	/** The palette the program's colour numbers index. */
	protected Color[] colorArray = ScreenProperty.color;

	private int cellWidth = DEFAULT_CELL_WIDTH;
	private int cellHeight = DEFAULT_CELL_HEIGHT;
	private boolean selfAct;
	private boolean reverseOrder;
	private Handle handle;
	/**
	 * A Hashtable cannot hold null, which is why setProperty removes the entry when given null.
	 */
	private final Hashtable<Integer, Object> properties = new Hashtable<Integer, Object>();

	protected LComponent()
	{
	}

	// ------------------------------------------------------------ handle and window

	/** The handle the program knows this control by; made on first use. */
	public Handle getHandle()
	{
		// The handle is made on first use and kept. Its parent is the window's handle, or null for
		// a window itself or a control not yet in a window. A handle asked for before display
		// therefore keeps a null parent.
		if (handle == null)
		{
			LWindow w = getLWindow();
			handle = new Handle(this, 0, w == null || w == this ? null : w.getHandle());
		}
		return handle;
	}

	public void setHandle(Handle handle)
	{
		this.handle = handle;
	}

	/** The window this control belongs to: the one set, else the LWindow it lies in. */
	public LWindow getLWindow()
	{
		// A window given through setWindow wins. Otherwise the Swing parent chain is searched,
		// which gives null outside any LWindow.
		if (window instanceof LWindow)
			return (LWindow) window;
		return (LWindow) SwingUtilities.getAncestorOfClass(LWindow.class, this);
	}

	public void setWindow(Component window)
	{
		this.window = window;
	}

	/** The control's value as text; null for a control without one. */
	public String getValue()
	{
		return null;
	}

	/** Called before an event reports the control's value; a plain control has nothing to update. */
	public void updateValue()
	{
	}

	// ------------------------------------------------------------ events

	/** Queues the event for the window's ACCEPT; nothing is queued for a control outside a window. */
	private boolean post(AcceptEvent event)
	{
		LWindow w = getLWindow();
		// With no window, the event is dropped and false tells processAcceptKey's caller it was
		// not queued.
		if (w == null)
			return false;
		w.postEvent(event);
		return true;
	}

	/**
	 * Reports an event of the control. Returns true when the control must keep the focus, which
	 * it never must here: the program answers by later settings.
	 */
	public boolean processAcceptEvent(AcceptEvent event)
	{
		post(event);
		return false;
	}

	/** Reports that the control got the focus; returns true when it must keep it, as above. */
	public boolean processGotoEvent(AcceptEvent event)
	{
		// In self-act mode the goto event is not queued at all.
		if (!isSelfAct())
			post(event);
		return false;
	}

	/** Reports an exception or termination key; returns whether it was queued. */
	public boolean processAcceptKey(AcceptEvent event)
	{
		return post(event);
	}

	/** Turns a hot key (a key KeyStroke gives an exception or termination value) into an accept key. */
	public void processKey(Component source, KeyEvent event)
	{
		KeyStrokeAction action = KeyStroke.getKeyStrokeAction(event);
		// A key that is no hot key returns unconsumed, so it still reaches the control.
		if (action == null)
			return;
		if (action.isException())
			processAcceptKey(new AcceptEvent(getHandle(), AcceptEvent.EXCEPTION, action.getException(), event));
		else if (action.isTerminating())
			processAcceptKey(new AcceptEvent(getHandle(), AcceptEvent.TERMINATION, action.getTermination(), event));
		else
			return;
		// The key is consumed once it becomes an accept key, whether or not a window queued it.
		event.consume();
	}

	/** In self-act mode the control acts by itself and raises no goto events. */
	public boolean isSelfAct()
	{
		return selfAct;
	}

	/** Adds the listeners the control needs while it is displayed; addNotify calls it. */
	public void addConstantListeners()
	{
	}

	public void removeConstantListeners()
	{
	}

	// ------------------------------------------------------------ style

	public boolean isStyle(int bit)
	{
		return (style & bit) != 0;
	}

	/** Sets the whole style word; the other style setters come here. */
	public void setStyle(int mask)
	{
		style = mask;
		repaint();
	}

	public void setStyle(int bit, boolean state)
	{
		// Sets or clears one bit through the full setter. With style 0b101, setStyle(0b100, false)
		// gives 0b001.
		setStyle(state ? style | bit : style & ~bit);
	}

	public void setStyleOn(int bit)
	{
		setStyle(style | bit);
	}

	// ------------------------------------------------------------ properties

	/** Sets a property the control itself does not handle; it is kept for getProperty. */
	public void setProperty(int number, Object property)
	{
		if (property == null)
			properties.remove(number);
		else
			properties.put(number, property);
	}

	public String getProperty(int number)
	{
		Object value = properties.get(number);
		// Values are returned in text form through getString, which subclasses may override.
		return value == null ? null : getString(value);
	}

	/** A number from a property value: a Number as it is, true as 1, text leniently, else 0. */
	public int getInt(Object value)
	{
		// Booleans become 1 or 0. Any other non-null value is parsed from its toString by
		// ConvertData.parseInt, and null gives 0.
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		return value == null ? 0 : ConvertData.parseInt(value.toString());
	}

	public String getString(Object value)
	{
		return value == null ? null : value.toString();
	}

	// ------------------------------------------------------------ kind of control

	/** The control type constant; 0 for a plain control. */
	public int getControlType()
	{
		return 0;
	}

	/** Can the control take input? */
	public boolean isAcceptable()
	{
		return true;
	}

	/** Does the control rely on being painted rather than on its children? */
	public boolean isSpecialDisplay()
	{
		return false;
	}

	/** Is the text forced to upper (or lower) case: the keyboard CASE setting. */
	public boolean isUpper()
	{
		return KeyStroke.keyboardCase == KeyStroke.CASE_UPPER;
	}

	public boolean isLower()
	{
		return KeyStroke.keyboardCase == KeyStroke.CASE_LOWER;
	}

	/** Reverse order: the focus visits the control's children last to first. */
	public void setReverseOrder(boolean state)
	{
		reverseOrder = state;
	}

	// ------------------------------------------------------------ cells and colours

	public int getCellWidth()
	{
		return cellWidth;
	}

	public int getCellHeight()
	{
		return cellHeight;
	}

	public void setCellWidth(int width)
	{
		cellWidth = width;
		// revalidate makes the layout run again with the new cell size, since the preferred size
		// depends on it.
		revalidate();
	}

	public void setCellHeight(int height)
	{
		cellHeight = height;
		revalidate();
	}

	public void setCellSize(Dimension d)
	{
		setCellSize(d.width, d.height);
	}

	public void setCellSize(int width, int height)
	{
		cellWidth = width;
		cellHeight = height;
		revalidate();
	}

	/** The size in cells (or the size set), but never below the minimum. */
	@Override
	public Dimension getPreferredSize()
	{
		// A preferred size set explicitly takes precedence over the cell calculation.
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		// Fractional cell counts round up. For example, 10.3 columns of 8 pixels give ceil(82.4) =
		// 83, unless minimumWidth is larger.
		return new Dimension(Math.max(minimumWidth, (int) Math.ceil(size * cellWidth)),
			Math.max(minimumHeight, (int) Math.ceil(lines * cellHeight)));
	}

	/** The palette index of a program colour number: 1 to 16 give entries 0 to 15. */
	public int adjustForeground(int colour)
	{
		// The result is clamped to the palette: with 16 entries, colour 1 gives 0, 16 gives 15,
		// and 0 or less gives 0.
		return Math.max(0, Math.min(colorArray.length - 1, colour - 1));
	}

	/** Twice brighter: for the outer highlight of a raised edge. */
	public static Color doubleBrighter(Color c)
	{
		return c.brighter().brighter();
	}

	public static Color doubleDarker(Color c)
	{
		return c.darker().darker();
	}
}
