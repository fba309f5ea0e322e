/*
 * A window that sizes itself in character cells through LComponent and places controls with the
 * private CellLayout. A control's line and column are kept as a client property set by display.
 * createContainingWindow puts the window into a JFrame, or into a JDialog over the main window for
 * a secondary window. Closing it only queues CMD_CLOSE. Controls post events through postEvent,
 * often from the Swing event thread, and the program takes them with getEvent from its own thread
 * through the blocking queue.
 */
package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;
import com.welbenex.ecs.exec.IO;
import com.welbenex.ecs.exec.Utilities;
import com.welbenex.term.ScreenHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * LWindow is a window of a generated screen: a panel of columns by lines character cells that
 * holds the controls displayed at cell positions, or a terminal panel that fills it. It shows
 * in a frame of its own, or in a dialog over the main window when it is a secondary window.
 * <p>The events its controls raise wait in its queue for the program's ACCEPT (getEvent); closing
 * its frame raises CMD-CLOSE.</p>
 */
public class LWindow extends LComponent
{
	/**
	 * Client property key whose value is a double array of line then column, both counted from 1.
	 */
	private static final String POSITION = "LWindow.position";

	private final boolean secondary;
	private Window containingWindow;
	/**
	 * An unbounded thread-safe queue: postEvent never blocks, and getEvent waits on it.
	 */
	private final LinkedBlockingQueue<AcceptEvent> events = new LinkedBlockingQueue<AcceptEvent>();

	public LWindow()
	{
		this(80, 25, false);
	}

	public LWindow(int columns, int lines, boolean secondary)
	{
		// The preferred size follows from these counts and the cell size. The default 80 by 25 at
		// 8 by 16 pixels gives 640 by 400.
		this.size = columns;
		this.lines = lines;
		this.secondary = secondary;
		setLayout(new CellLayout());
		setOpaque(true);
	}

	@Override
	public LWindow getLWindow()
	{
		// The window is its own window, so controls' searches stop here and its own handle gets no
		// parent.
		return this;
	}

	/** Places the control with its top left corner in the cell at line and column, counted from 1. */
	public void display(JComponent control, double line, double column)
	{
		// Positions may be fractional because the layout multiplies them by the cell size.
		control.putClientProperty(POSITION, new double[] {line, column});
		if (control instanceof LComponent)
			((LComponent) control).setWindow(this);
		add(control);
		revalidate();
		repaint();
	}

	/** Puts a terminal's panel in the window, filling it. */
	public void setTextPane(ScreenHandler term, Container textPane)
	{
		// The panel gets no position property, so CellLayout stretches it over the whole window.
		add(textPane);
		revalidate();
		repaint();
	}

	public boolean isSecondaryWindow()
	{
		return secondary;
	}

	/**
	 * Shows the window in a frame, or a secondary window in a dialog over the main window, with
	 * the title given (the default title when none); null when there is no display.
	 */
	public Window createContainingWindow(String defaultTitle)
	{
		// Once shown, the same window is returned again and a new title is ignored.
		if (containingWindow != null)
			return containingWindow;
		String title = defaultTitle != null ? defaultTitle : Utilities.getDefaultTitle("Application");
		try
		{
			Window main = Utilities.getMainWindow();
			Window w;
			// A secondary window with no main window falls back to a frame of its own.
			if (secondary && main != null)
			{
				JDialog d = new JDialog(main, title);
				// With DO_NOTHING_ON_CLOSE, clicking close only queues CMD_CLOSE below, and the
				// program decides whether to close.
				d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				d.getContentPane().add(this);
				w = d;
			}
			else
			{
				JFrame f = new JFrame(title);
				f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				f.getContentPane().add(this);
				w = f;
			}
			w.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					postEvent(new AcceptEvent(getHandle(), AcceptEvent.CMD_CLOSE));
				}
			});
			// Only a main window is registered with IO.
			if (!secondary)
				IO.registerWindow(getHandle());
			w.pack();
			w.setLocationByPlatform(true);
			w.setVisible(true);
			containingWindow = w;
			return w;
		}
		catch (Throwable noDisplay)
		{
			return null;
		}
	}

	public Window getContainingWindow()
	{
		return containingWindow;
	}

	/** Queues an event of the window or one of its controls. */
	public void postEvent(AcceptEvent event)
	{
		events.add(event);
	}

	/** The next event, waiting at most timeout milliseconds for it; null when none came. */
	public AcceptEvent getEvent(long timeout) throws InterruptedException
	{
		// poll returns null once the timeout passes, and an interrupt while waiting is thrown to
		// the caller.
		return events.poll(timeout, TimeUnit.MILLISECONDS);
	}

	/** Lays controls out at their cells with their preferred sizes; anything else fills the window. */
	private class CellLayout implements LayoutManager
	{
		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void removeLayoutComponent(Component comp)
		{
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			// Both sizes come from the window's cell calculation, not from its children.
			return getPreferredSize();
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			return getPreferredSize();
		}

		public void layoutContainer(Container parent)
		{
			Insets in = getInsets();
			for (Component c : getComponents())
			{
				Object p = c instanceof JComponent ? ((JComponent) c).getClientProperty(POSITION) : null;
				if (p == null)
				{
					// A component without a position is stretched over the area inside the insets.
					c.setBounds(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
					continue;
				}
				double[] at = (double[]) p;
				Dimension d = c.getPreferredSize();
				c.setBounds(in.left + (int) ((at[1] - 1) * getCellWidth()), in.top + (int) ((at[0] - 1) * getCellHeight()),
					d.width, d.height);
			}
		}
	}
}
