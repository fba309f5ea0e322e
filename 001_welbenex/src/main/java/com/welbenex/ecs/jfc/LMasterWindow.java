/*
 * Sizes the main window to a grid of columnCount by lineCount character cells, using the cell
 * width and height kept by LComponent, and reports that grid size as its preferred, minimum,
 * maximum and current size. Changing the counts or the cell size recomputes and applies the size
 * through updateSize. While attached, it listens to its own key releases and passes every key
 * except Tab to processKey. In gradient mode it paints a vertical blend from fromColor to toColor,
 * with an optional border, before its children; determineGradient caches the channel values this
 * uses whenever setGradient(true) or a colour setter runs.
 */
package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * An <code>LMasterWindow</code> provides the main window.
 * Its size is always a whole number of character cells.
 */
public final class LMasterWindow
extends LComponent
implements KeyListener
{
	//-----------------------------------------------------
	// Listener interfaces
	//--------------------------------------------------------
	// isFocusable
	//--------------------------------------------------------
	private boolean overrideFocusTraversable=false;
	/**
	 * Returns true once after snatchFocus, clearing the flag on that call, so only the next focus
	 * check is forced; later checks use the normal rule.
	 */
	public boolean isFocusable()
	{
		if (overrideFocusTraversable)
		{
			overrideFocusTraversable=false;
			return true;
			}
		return super.isFocusable();
		}
	/**
	 * Forces this master window to gain focus, even when it would
	 * not normally be focusable.
	 */
	public void snatchFocus()
	{
		// The flag must be set before requestFocus for the override to apply to this request.
		overrideFocusTraversable=true;
		requestFocus();
		}
	//--------------------------------------------------------
	// keyPressed
	//--------------------------------------------------------
	public void keyPressed(KeyEvent keyEvent)
	{
		}
	//--------------------------------------------------------
	// keyReleased
	//--------------------------------------------------------
	public void keyReleased(KeyEvent e)
	{
		//---------------------------
		// Process hot keys.
		//---------------------------
		int i=e.getKeyCode();
		// Tab releases are not handed to processKey; every other released key is.
		if (i==KeyEvent.VK_TAB)
		      return;
		processKey(this,e);
		}
	//--------------------------------------------------------
	// keyTyped
	//--------------------------------------------------------
	public void keyTyped(KeyEvent e)
	{
		}
	//--------------------------------------------------------
	// addConstantListeners
	//--------------------------------------------------------
	/**
	 * Called by addNotify to add the key listener.
	 */
	public void addConstantListeners()
	{
		addKeyListener(this);
		}
	//--------------------------------------------------------
	// removeConstantListeners
	//--------------------------------------------------------
	/**
	 * Called by removeNotify to remove the key listener.
	 */
	public void removeConstantListeners()
	{
		removeKeyListener(this);
		}

	//--------------------------------------------------------
	// Control functionality
	//--------------------------------------------------------
	public int getControlType()
	{
		return 1009;
		}
	//--------------------------------------------------------
	// Base class functions
	//--------------------------------------------------------
	public void addNotify()
	{
		super.addNotify();
		// The listener is added on each addNotify and removed on each removeNotify, so re-adding
		// the window does not register it twice.
		addConstantListeners();
		repaint();
		}
	public void removeNotify()
	{
		// The listener is removed before super.removeNotify, the reverse of the order in
		// addNotify.
		removeConstantListeners();
		super.removeNotify();
	    }

	public boolean isManagingFocus()
	{
		return true;
		}
	//--------------------------------------------------------
	// Column count
	//--------------------------------------------------------
	private int columnCount=80;
	private int lineCount=25;
	public void setColumnCount(int x)
	{
		if (x<=0)
			return;
		columnCount=x;
		updateSize();
		}
	public void setLineCount(int y)
	{
		if (y<=0)
			return;
		lineCount=y;
		updateSize();
		}
	public void setColumnLineCount(int x, int y)
	{
		// A non-positive value leaves that count unchanged; if both are non-positive, nothing is
		// resized.
		if (x<=0&&y<=0)
			return;
		if (x>0)
			columnCount=x;
		if (y>0)
			lineCount=y;
		updateSize();
		}
	public int getColumnCount()
	{
		return columnCount;
		}
	public int getLineCount()
	{
		return lineCount;
		}

	public void setCellWidth(int size)
	{
		super.setCellWidth(size);
		updateSize();
	    }
	public void setCellHeight(int size)
	{
		super.setCellHeight(size);
		updateSize();
	    }
	public void setCellSize(Dimension d)
	{
		super.setCellSize(d);
		updateSize(d.width,d.height);
		}
	public void setCellSize(int w, int h)
	{
		super.setCellSize(w,h);
		updateSize(w,h);
		}

	private void updateSize()
	{
		updateSize(getCellWidth(),getCellHeight());
		}
	private void updateSize(int charx, int chary)
	{
		// e.g. cells of 8 by 16 pixels with the default 80 columns and 25 lines give 640 by 400.
		setSize(charx*columnCount,chary*lineCount);
		}

	public Dimension getPreferredSize()
	{
		return new Dimension(getCellWidth()*columnCount,getCellHeight()*lineCount);
		}
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
		}
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
		}
	/**
	 * Returns the grid size, not the actual bounds, so paintGradient fills the grid area even if
	 * the layout gave the window a different size.
	 */
	public Dimension getSize()
	{
		return getPreferredSize();
		}

	//--------------------------------------------------------
	// Gradient painting
	//--------------------------------------------------------
	private boolean gradient=false;
	private Color fromColor=Color.black;
	private Color toColor=Color.blue;
	private int fromRed;
	private int fromGreen;
	private int fromBlue;
	private int toRed;
	private int toGreen;
	private int toBlue;
	private int baseRed;
	private int baseGreen;
	private int baseBlue;
	private int differenceRed;
	private int differenceGreen;
	private int differenceBlue;
	private boolean autoBorder=true;
	private int borderThickness=0;
	private Color borderColor=Color.black;
	//--------------------
	// setGradient
	//--------------------
	public void setGradient(int state)
	{
		// The int form only sets the flag and does not reload the channel values; they stay as the
		// colour setters or an earlier setGradient(true) left them.
		gradient=(state!=0);
		}
	public void setGradient(boolean state)
	{
		gradient=state;
		if (state)
		{
			try
			{
				// A null fromColor becomes blue and a null toColor black, the reverse of the
				// fields' initial values.
				if (fromColor==null)
					fromColor=Color.blue;
				fromRed=fromColor.getRed();
				fromGreen=fromColor.getGreen();
				fromBlue=fromColor.getBlue();
				}
			catch (Exception ex)
			{
				}
			try
			{
				if (toColor==null)
					toColor=Color.black;
				toRed=toColor.getRed();
				toGreen=toColor.getGreen();
				toBlue=toColor.getBlue();
				}
			catch (Exception ex)
			{
				}
			determineGradient();
			}
		}
	/**
	 * Caches the start channels and the per-channel differences that paintGradient scales by row;
	 * with autoBorder on, the border colour becomes the channel average, e.g. black and blue give
	 * (0,0,127).
	 */
	private void determineGradient()
	{
			baseRed=fromRed;
			baseGreen=fromGreen;
			baseBlue=fromBlue;
			differenceRed=toRed-fromRed;
			differenceGreen=toGreen-fromGreen;
			differenceBlue=toBlue-fromBlue;
			if (autoBorder==true)
			{
				int intensityRed=(fromRed+toRed)/2;
				int intensityGreen=(fromGreen+toGreen)/2;
				int intensityBlue=(fromBlue+toBlue)/2;
				borderColor=new Color(intensityRed,intensityGreen,intensityBlue);
				}
			repaint();
	    }
	public boolean isGradient()
	{
		return gradient;
		}
	public int getGradient()
	{
		return gradient?1:0;
		}
	//--------------------
	// setGradientForeground
	//--------------------
	public void setGradientForeground(Color c)
	{
		// Sets the top-row colour and refreshes the cached values; a null colour throws
		// NullPointerException here.
		fromColor=c;
		fromRed=c.getRed();
		fromGreen=c.getGreen();
		fromBlue=c.getBlue();
		determineGradient();
		}
	public Color getGradientForeground()
	{
		return fromColor;
		}
	public void setGradientForeground(int color)
	{
		Color c=colorArray[adjustForeground(color)];
		setGradientForeground(c);
		}
	//--------------------
	// setGradientBackground
	//--------------------
	public void setGradientBackground(Color c)
	{
		// Sets the bottom-row colour and refreshes the cached values the same way.
		toColor=c;
		toRed=c.getRed();
		toGreen=c.getGreen();
		toBlue=c.getBlue();
		determineGradient();
		}
	public Color getGradientBackground()
	{
		return toColor;
		}
	public void setGradientBackground(int color)
	{
		Color c=colorArray[adjustForeground(color)];
		setGradientBackground(c);
		}
	//--------------------
	// borderThickness
	//--------------------
	public int getBorderThickness()
	{
		return borderThickness;
		}
	/**
	 * No range check; a value of 0 or less draws no border.
	 */
	public void setBorderThickness(int n)
	{
		borderThickness=n;
		repaint();
		}
	//--------------------
	// setGradientBorder
	//--------------------
	public boolean isGradientBorder()
	{
		return autoBorder;
		}
	public int getGradientBorder()
	{
		return autoBorder?1:0;
		}
	public void setGradientBorder(boolean state)
	{
		// Only the flag changes; the border colour is recomputed at the next determineGradient
		// call, made by setGradient(true) or a gradient colour setter.
		autoBorder=state;
		}
	public void setGradientBorder(int state)
	{
		autoBorder=(state!=0);
		}
	//--------------------
	// borderColor
	//--------------------
	public Color getBorderColor()
	{
		return borderColor;
		}
	public void setBorderColor(Color c)
	{
		borderColor=c;
		repaint();
		}
	public void setBorderColor(int color)
	{
		Color c=colorArray[adjustForeground(color)];
		setBorderColor(c);
		}
	//--------------------
	// paintChildren
	//--------------------
	public void paintChildren(Graphics g)
	{
		// Painting the gradient here, after the component's own background and before the
		// children, puts it beneath every child; an exception is swallowed and also skips the
		// children for that paint.
		try
		{
			if (gradient)
			{
				paintGradient(g);
				}
			super.paintChildren(g);
			}
		catch (Exception x)
		{
			}
		}
	//--------------------
	// paintGradient
	//--------------------
	private void paintGradient(Graphics g)
	{
		Dimension size=getSize();
		// drawLine endpoints are inclusive, so width-1 is the last pixel column.
		int width=size.width-1;
		int height=size.height;
		// Per-row step; e.g. black to blue over 400 rows adds 255/400 blue per row, so row 200 is
		// (0,0,127) and the last row, 254, falls just short of full blue.
		double gradationRed=(double)differenceRed/height;
		double gradationGreen=(double)differenceGreen/height;
		double gradationBlue=(double)differenceBlue/height;
		int i;
		int intensityRed;
		int intensityGreen;
		int intensityBlue;
		Color color;
		double di;
		for (i=0;i<height;i++)
		{
			di=i;
			intensityRed=(int)(baseRed+(gradationRed*di));
			intensityGreen=(int)(baseGreen+(gradationGreen*di));
			intensityBlue=(int)(baseBlue+(gradationBlue*di));
			color=new Color(intensityRed,intensityGreen,intensityBlue);
			g.setColor(color);
			g.drawLine(0,i,width,i);
			}
		try
		{
			if (borderThickness>0)
			{
				// The bottom line index becomes height-1 because coordinates are inclusive; each
				// pass i draws a rectangle inset by i, so thickness 3 draws three nested outlines.
				height--;
				g.setColor(borderColor);
				for (i=0;i<borderThickness;i++)
				{
					g.drawLine(i,i,width-i,i);
					g.drawLine(i,height-i,width-i,height-i);
					g.drawLine(i,i,i,height-i);
					g.drawLine(width-i,i,width-i,height-i);
					}
				}
			}
		catch (Exception x)
		{
			}
		// Leaves the Graphics set to the foreground colour rather than the last gradient or border
		// colour.
		g.setColor(getForeground());
		}
	}
