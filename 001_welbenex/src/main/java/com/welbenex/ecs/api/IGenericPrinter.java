package com.welbenex.ecs.api;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;

public interface IGenericPrinter {

	/**
	 * Return codes: 0 means success, 1 cancelled, 2 error.
	 */
	public static final int PD_RETURN_OK = 0;
	public static final int PD_RETURN_CANCELLED = 1;
	public static final int PD_RETURN_ERROR = 2;
	
	/**
	 * Values accepted by setPitch.
	 */
	public static final int PITCH_NORMAL_VALUE = 0;
	public static final int PITCH_EXPANDED_VALUE = 1;
	public static final int PITCH_COMPRESSED_VALUE = 2;

	/**
	 * Connector flags combine by OR. Bits 0-3 are directions, 0x10 is shading, and bits 5-7 are
	 * line style. Example: a single-line horizontal joint is CONNECT_SINGLE | CONNECT_HORIZONTAL =
	 * 0x23.
	 */
	public static final int CONNECT_LEFT          = 0x01;
	public static final int CONNECT_RIGHT         = 0x02;
	public static final int CONNECT_UP            = 0x04;
	public static final int CONNECT_DOWN          = 0x08;
	/**
	 * HORIZONTAL is LEFT | RIGHT, VERTICAL is UP | DOWN, and ALL sets all four directions.
	 */
	public static final int CONNECT_HORIZONTAL    = 0x03;
	public static final int CONNECT_VERTICAL      = 0x0C;
	public static final int CONNECT_ALL           = 0x0F;
	public static final int CONNECT_SHADE         = 0x10;
	public static final int CONNECT_SINGLE        = 0x20;
	public static final int CONNECT_DOUBLE        = 0x40;
	public static final int CONNECT_ROUND         = 0x80;
	/**
	 * Masks the style bits SINGLE, DOUBLE and ROUND (0x20 | 0x40 | 0x80).
	 */
	public static final int CONNECT_TYPE          = 0xE0;

	public void clearDialog();
	
	public boolean displayDialog();
	
	public String getDialog(final String what);
	
	public void setDialog(final String o, final String v);
	
	public Component getComponent();

	public double getScaleX(final String units);

	public double getScaleY(final String units);

	public void draw(final Image i, final double x, final double y, final double width, final double height);

	public void draw(final Component c, final double x, final double y, final double width, final double height);

	public void drawBox(final double x, final double y, final double width, final double height, 
			final boolean sysColourFill, final boolean round, final boolean shade) ;

	public void drawBox(final double x, final double y, final double width, final double height,
			final boolean filled, final int penWidth, final int lineType);

	public void drawOval(final double x, final double y, final double width, final double height, final boolean fill) ;

	/**
	 * Start and sweep angles are whole degrees.
	 */
	public void drawArc(final double x, final double y, final double width, final double height, 
			final boolean radials, final int startDegrees, final int sweepDegrees);

	public void drawLine(final double startX, final double startY, final double endX, final double endY);
	
	public void drawLineFrom(final double x, final double y) ;
	
	public void drawLineTo(final double x, final double y) ;

	public void setShadeColor(final Color c);

	public Color getShadeColor();

	public void setPen(final int width, final double orient, final Color c);
	
	public double getPositionX();
	public double getPositionY();
	public void setPositionX(final double x);
	public void setPositionY(final double y);

	public void eject();

	public boolean open(final boolean existing, final boolean silentOpen, final String printerName);

	public void close();

	public void clearFont();

	public double getTextPositionX(final boolean set);
	public double getTextPositionY(final boolean set);
	
	public void setFont(final Font font, final boolean underline, final boolean strikeout, final boolean set);

	public boolean isFontUnderline();
	public boolean isFontStrikeOut();
	public Font getFont();
	public FontMetrics getFontMetrics();

	public void setLineExtend(final double extraSpace);

	public void setPitch(final int pitchType);

	public abstract void setTabStop(final double tabPosition);

	public Color getTextColor();
	
	public void setTextColor(final Color c);

	public void setTextPositionX(final double d, final boolean pel);
	public void setTextPositionY(final double d, final boolean pel);

	public void textOut(final String text, final double left, final double top, 
			final boolean align, final boolean transparent);

	public boolean write(final String text);

	public Dimension getTextExtent(final String text);

	public void setLeftMargin(final double left);
	public double getLeftMargin();
	public void setTopMargin(final double top);
	public double getTopMargin();
	public void setBottomMargin(final double bottom);
	public double getBottomMargin();

	public void setDeviceMode(final String deviceMode, final String driver);

	public String getDeviceCapability(final String capability);

	/**
	 * Set whether or not escape sequences are recognised in text.
	 */
	public void setEscapeSequences(final boolean on);

	/**
	 * Get information about the current printer. Currently supported options are:
	 * <pre>
	 * Name             The name of this printer
	 * LogicalDpiX      The x resolution in dpi in uniform units
	 * LogicalDpiY      The y resolution in dpi in uniform units
	 * FontPointPixels  The resolution of the points in fonts (probably Java standard of 
	 *                  72.27pt per inch, but if the printer drivers set a different standard,
	 *                  that could be used.
	 * Font:PPP:family  The resolution of a specific font named 
	 * Font:PhysicalWidthInch      The physical width of the paper in inches
	 * Font:PhysicalHeightInch     The physical height of the paper in inches
	 * Font:ScaleX      The scale factor to be applied to logical coordinates returned by the 
	 *                  getLogicalDpiX and getLogicalDpiY functions to get device coordinates
	 * Font:ScaleY      The scale factor to be applied to logical coordinates returned by the 
	 *                  getLogicalDpiX and getLogicalDpiY functions to get device coordinates
	 * PageCount        The number of pages that have been printed, or the number that are 
	 *                  known in advance.
	 * </pre>
	 * These can be used to help with coordinate conversion.
	 */
	public String getPrinterInfo(final String optionName);

	/**
	 * Set the thickness of connector lines.
	 */
	public void setConnectorThickness(final int connectorThickness);

	/**
	 * Set style for drawing intersecting connector lines.
	 */
	public void setConnector(final double x, final double y, final int type);

	/**
	 * Set a graphical context to use Xor mode rather than Copy mode.
	 */

	public void setXORMode(final Color c);

	/**
	 * Put a graphical context in Copy mode.
	 */
	public void setPaintMode();

	public String command(final String commandName);
}
