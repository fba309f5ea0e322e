/*
 * Renders combo list entries as a JLabel. When the list's model is an LListComboModel with column
 * layout vectors, it paints each entry's text split into fixed-width columns instead of as one
 * label. getListCellRendererComponent runs first for each cell: it sets text, colors, font and
 * enabled state, and caches the list's model in listModel. paint then reads that cached model's
 * dataColumns, displayColumns, alignments, dividers and separators to slice the text and place
 * each slice. Without such a model, or with all five vectors null, painting falls back to ordinary
 * label painting, and errors at either stage are swallowed.
 */
package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

final class LListComboCellRenderer extends JLabel implements ListCellRenderer<Object>
{
	/**
	 * The renderer is one label reused for every cell, so this holds whatever model the most
	 * recent getListCellRendererComponent call saw, and paint relies on that call coming first.
	 */
	private LListComboModel listModel=null;
	/**
	 * Source of the forced upper or lower case setting; if it is null, the case step throws and
	 * its catch skips it.
	 */
	private LComponent parentComponent;
	public LListComboCellRenderer(LComponent parent)
	{
		super();
		parentComponent=parent;
	}

	public Component getListCellRendererComponent(
		javax.swing.JList<?> list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
	{
		// String.valueOf turns a null entry into the text "null" rather than failing.
		String s=String.valueOf(value);
		//----------------------------
		// Check for forced upper or lower
		//----------------------------
		try
		{
			// Upper case is checked first, so it wins when both settings are on.
			if (parentComponent.isUpper())
				s=s.toUpperCase();
			else if (parentComponent.isLower())
				s=s.toLowerCase();
			}
		catch (Throwable t)
		{
			//----------------------------
			// Ignore this error
			//----------------------------
			}
		//----------------------------
		// Set the text here
		//----------------------------
		setOpaque(true);
		setText(s);
		Color background=null;
		Color foreground=null;
	    if (isSelected)
		{
			background=list.getSelectionBackground();
			foreground=list.getSelectionForeground();
			}
		else
		{
			background=list.getBackground();
			foreground=list.getForeground();
		    }
        setBackground(background);
        setForeground(foreground);
        setEnabled(list.isEnabled());
        Font f=list.getFont();
        setFont(f);
		//----------------------------
		// Set the list model here
		//----------------------------
		try
		{
			// A model of any other type throws ClassCastException here, leaving listModel null so
			// paint draws a plain label.
			listModel=(LListComboModel)list.getModel();
			}
		catch (Throwable t)
		{
			//----------------------------
			// Ignore these errors
			//----------------------------
			listModel=null;
			}
        //----------------------------
        // Return the result
        //----------------------------
		return this;
		}
	public void paint(Graphics g)
	{
		// No columnar model was seen for this cell, so draw it as an ordinary label.
		if (listModel==null)
		{
			super.paint(g);
			return;
			}
		try
		{
			Font f=getFont();
			FontMetrics fm=g.getFontMetrics(f);
			// The width of the digit zero is the unit for every column position and width, as in a
			// fixed-pitch grid; e.g. at 7 pixels per unit, display column 10 starts at x=70.
			int unitWidth=fm.charWidth('0');
			Color color1=null;
			Color color2=null;
			Color colors=null;
			// Disabled text is drawn twice, in a brighter and a darker shade of the background, to
			// give an engraved look.
			if (isEnabled())
			    color1=getForeground();
			else
			{
				color1=getBackground().brighter();
				color2=getBackground().darker();
				}
			//----------------------------
			// The separator default is a
			// special variation of
			// the foreground color, unless
			// that color is black or white
			//----------------------------
			if ((color1.getRGB()&0xFFFFFF)==0)
				colors=Color.darkGray;
			else if ((color1.getRGB()&0xFFFFFF)==0xFFFFFF)
				colors=Color.lightGray;
			else
				colors=color1.brighter();
			Vector<Integer> dataColumns=listModel.dataColumns;
			Vector<Integer> displayColumns=listModel.displayColumns;
			Vector<Integer> alignments=listModel.alignments;
			Vector<Integer> dividers=listModel.dividers;
			Vector<Integer> separators=listModel.separators;
			// With no layout vectors at all, only the label body is painted; paintComponent skips
			// the border and children that paint would draw.
			if (dataColumns==null
			&& displayColumns==null
			&& alignments==null
			&& dividers==null
			&& separators==null)
			{
				try
				{
					super.paintComponent(g);
					}
				catch (Throwable t)
				{
					}
				return;
				}
			Rectangle r=getBounds();
			//----------------------------
			// Fill in the background for
			// the entire region
			//----------------------------
			g.setColor(getBackground());
			// Clear the whole cell first, since the column slices and gaps do not cover it.
			g.fillRect(0,0,r.width,r.height);
			Rectangle oldClip=null;
			int size=0;
			int displayColumn;
			int dataColumn;
			int alignment;
			int divider;
			int separator;
			Object obj=null;
			int xtracker=0;
			String subtext=null;
			String text;
			if (dataColumns!=null)
			{
				size=dataColumns.size();
				dataColumn=0;
				displayColumn=0;
				alignment=0;
				divider=0;
				separator=0;
				text=getText();
				int y;
				int displayWidth=0;
				// Each pass handles column i. Any exception inside, such as displayColumns being
				// null or shorter than dataColumns, skips just that column through the catch at
				// the end of the loop body.
				for (int i=0;i<size;i++)
				{
					//----------------------------
					// Set the defaults
					//----------------------------
					dataColumn=-1;
					displayColumn=-1;
					// 2 means left, as in the switch below; missing alignment, divider or
					// separator entries keep these defaults.
					alignment=2;
					divider=0;
					separator=0;
					//----------------------------
					// Load the parameters
					//----------------------------
					try
					{
						obj=dataColumns.elementAt(i);
						dataColumn=((Integer)obj).intValue();
						obj=displayColumns.elementAt(i);
						displayColumn=((Integer)obj).intValue();
						try
						{
							//----------------------------
							// May not be present
							//----------------------------
							if (alignments!=null)
							{
								if (i<alignments.size())
								{
									obj=alignments.elementAt(i);
									if (obj!=null)
									{
										alignment=((Integer)obj).intValue();
										}
									}
								}
							}
						catch (Exception e)
						{
							}
						try
						{
							//----------------------------
							// May not be present
							//----------------------------
							if (dividers!=null)
							{
								if (i<dividers.size())
								{
									obj=dividers.elementAt(i);
									if (obj!=null)
									{
										divider=((Integer)obj).intValue();
										}
									}
								}
							}
						catch (Exception e)
						{
							}
						if (separators!=null)
						{
							if (i<separators.size())
							{
								obj=separators.elementAt(i);
								if (obj!=null)
								{
									separator=((Integer)obj).intValue();
									}
								}
							}
						// e.g. 15 tenths at 8 pixels per unit gives 12 pixels.
						if (separator>0)
						{
							//----------------------------
							// The separator is given in
							// tenths of a character
							//----------------------------
							separator=(int)(unitWidth*(separator/10.0));
							}
						//----------------------------
						// Get the x position
						//----------------------------
						int individualSize=displayColumn*unitWidth;
						// xtracker is the left edge of this column's field, and the clip and
						// divider below reuse it.
						xtracker=individualSize;
						//----------------------------
						// Get the width of the field
						//----------------------------
						displayWidth=0;
						try
						{
							int currentWidth=0;
							if (i>=0&&i<displayColumns.size())
							{
								obj=displayColumns.elementAt(i);
								currentWidth=((Integer)obj).intValue();
								}
							int nextWidth=0;
							if ((i+1)>=0&&(i+1)<displayColumns.size())
							{
								obj=displayColumns.elementAt(i+1);
								if (obj!=null)
									nextWidth=((Integer)obj).intValue();
								}
							// The width runs to the next display column; e.g. columns 10 and 25 at
							// 7 pixels give (25-10)*7=105. For the last column nextWidth stays 0,
							// the result is negative, and the check below stretches the field to
							// the right edge of the cell.
							displayWidth=(nextWidth-currentWidth)*unitWidth;
							}
						catch (Exception e)
						{
							}
						if (displayWidth<=0)
							displayWidth=r.width-xtracker;
						//----------------------------
						// Get the string to print
						//----------------------------
						oldClip=null;
						// Text shorter than this column's start draws nothing, but the divider is
						// still painted.
						if (dataColumn<text.length())
						{
							int nextColumn=-1;
							try
							{
								// For the last column elementAt(i+1) throws and the catch takes
								// the rest of the text; a next start past the end of the text also
								// throws from substring and falls back the same way.
								obj=dataColumns.elementAt(i+1);
								if (obj!=null)
								{
									nextColumn=((Integer)obj).intValue();
									subtext=text.substring(dataColumn,nextColumn);
									}
								else
									subtext=text.substring(dataColumn);
								}
							catch (Exception e)
							{
								subtext=text.substring(dataColumn);
								}
							// Trimming drops padding, so alignment works on the visible characters
							// only.
							subtext=subtext.trim();
							int textWidth=SwingUtilities.computeStringWidth(fm,subtext);
							//----------------------------
							// Figure out the alignment
							//----------------------------
							int calcWidth=displayWidth;
							// Separator and divider space come off the field width before
							// aligning, so text stays clear of the divider strip; e.g. width 105,
							// separator 12 and divider 2 leave 91.
							calcWidth-=separator;
							calcWidth-=divider;
							int x=0;
							// The case values 0, 2 and 4 match SwingConstants CENTER, LEFT and
							// RIGHT; any other value places the text at the field's left edge with
							// no padding.
							switch (alignment)
							{
								case 0:
									// center
									x=(calcWidth-textWidth)/2;
									break;
								// e.g. calcWidth 91 and a text 40 pixels wide give x=50 before
								// xtracker is added.
								case 4:
									// right
									x=calcWidth-textWidth-1;
									break;
								// Left-aligned columns after the first get one pixel of padding
								// after the preceding divider.
								case 2:
									// left
									if (i>0)
										x++;
									break;
								default:
									// do default
									break;
								}
							x+=xtracker;
							oldClip=g.getClipBounds();
							// clipRect intersects with the current clip, so long text is cut at
							// this field's usable width and cannot spill into the next column.
							g.clipRect(xtracker,0,calcWidth,r.height);
							//----------------------------
							// Build the text components
							//----------------------------
							y=fm.getAscent();
							// The baseline sits at the font ascent, so the text starts at the top
							// of the cell.
							if (isEnabled())
							{
								g.setColor(color1);
								g.drawString(subtext,x,y);
								}
							else
							{
								g.setColor(color1);
								g.drawString(subtext,x,y);
								// The second pass, offset one pixel down and right, forms the
								// engraved shadow.
								g.setColor(color2);
								g.drawString(subtext,x+1,y+1);
								}
							}
						// The earlier clip is restored only when one was recorded, and before the
						// divider is drawn across the full cell height.
						if (oldClip!=null)
							g.setClip(oldClip.x,oldClip.y,oldClip.width,oldClip.height);
						//----------------------------
						// Draw the divider in the
						// separator color
						//----------------------------
						g.setColor(colors);
						// The divider fills the rightmost divider pixels of the field; e.g. a
						// field from 70 that is 105 wide, with divider 2, fills x=173 and 174.
						if (divider>0)
							g.fillRect(xtracker+displayWidth-divider,0,divider,r.height);
						}
					catch (Throwable t)
					{
						}
					}
				}
			}
		catch (Throwable t)
		{
			}
		}
	}
