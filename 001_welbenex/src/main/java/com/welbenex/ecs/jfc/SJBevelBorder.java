package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/*******************************************************************************
	A bevel border with separately adjustable horizontal and vertical
	thicknesses.
*******************************************************************************/
class SJBevelBorder extends AbstractBorder {
	private final int RAISED = 0;
	private final int LOWERED = 1;
	private int bevelType;        
	private int hthickness = 2;
	private int vthickness = 2;

/***************************************************************************************
    This is constructor which builds a bevel border.
***************************************************************************************/
    public SJBevelBorder(int bevelTypee) {
        bevelType = bevelTypee;
    }

/***************************************************************************************
    This is constructor which builds a lowered bevel border.
***************************************************************************************/
    public SJBevelBorder() {
        // 1 is LOWERED.
        this(1);
    }

/***************************************************************************************
    This method sets the border thickness to the value given. This method also
    sets both borders to be the same thickness.
***************************************************************************************/
	public void setBorderThickness(int n) {
		vthickness = n;
		hthickness = n;
	}

/***************************************************************************************
    This method returns the border thickness value. If the thicknesses are different,
    the value returned is the greater of the two values.
***************************************************************************************/
    public int getBorderThickness() {
		// Example: with an hthickness of 3 and a vthickness of 1, this returns 3.
		// setBorderThickness(3) would then make both equal to 3.
		return Math.max(hthickness, vthickness);
    }

/***************************************************************************************
    This method sets the border raised or lowered based on the flag passed.
***************************************************************************************/
    public void setBorderRaised(boolean raised) {
		bevelType = raised ? RAISED : LOWERED;
    }

/***************************************************************************************
    This method returns true if the border is raised or false if it is lowered.
***************************************************************************************/
    public boolean getBorderRaised() {
		return bevelType == RAISED;
    }

/***************************************************************************************
    This method sets the thickness in the horizontal direction.
***************************************************************************************/
    public void setBorderHThickness(int n) {
		hthickness = n;
    }

/***************************************************************************************
    This method gets the thickness in the horizontal direction.
***************************************************************************************/
    public int getBorderHThickness() {
		return hthickness;
    }

/***************************************************************************************
    This method sets the thickness in the vertical direction.
***************************************************************************************/
   	public void setBorderVThickness(int n) {
		vthickness = n;
	 }

/***************************************************************************************
    This method gets the thickness in the vertical direction.
***************************************************************************************/
    public int getBorderVThickness() {
		return vthickness;
    }
    
/***************************************************************************************
    This method paints the set of bevels around the edge of the container frame.
***************************************************************************************/
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Any bevelType other than RAISED or LOWERED paints nothing, yet getBorderInsets still
        // reserves the space.
        if (bevelType == RAISED) {
			paintRaisedBevel(c, g, x, y, width, height);
        } else if (bevelType == LOWERED) {
			paintLoweredBevel(c, g, x, y, width, height);
        }
    }

/***************************************************************************************
    This method returns the rectangle that the bevel fits within.
***************************************************************************************/
    public Insets getBorderInsets(Component c) {
        // Top and bottom use vthickness; left and right use hthickness.
        return new Insets(vthickness, hthickness, vthickness, hthickness);
    }

/***************************************************************************************
    This method returns the rectangle that the bevel fits within by filling in the
    values of the given rectangle. Faster than getBorderInsets(Component) since it 
    doesn't allocate a new Insets object.
***************************************************************************************/
    public Insets getBorderInsets(Component c, Insets ins) {
        // This fills in and returns the caller's Insets object rather than a new one.
        ins.left = ins.right = hthickness;
        ins.top = ins.bottom = vthickness;
		return ins;
    }
    
    /**
     * Each channel is scaled by 1.414 and capped at 255, so 100 becomes 141 and 200 becomes 255.
     * Black stays black. Alpha is dropped, and the result is always opaque.
     */
    public Color brighter(Color color)
	{
		double INVFACTOR = 1.414;
		int r = (int) (color.getRed() * INVFACTOR);
		if (r>255) r = 255;
		int g = (int)(color.getGreen() * INVFACTOR);
		if (g>255) g = 255;
		int b =  (int)(color.getBlue() * INVFACTOR);
		if (b>255) b = 255;
		return new Color(r,g,b);
	}

	/**
	 * 100 becomes 200, and anything at 128 or above is capped at 255.
	 */
	public Color doublebrighter(Color color)
	{
		double INVFACTOR = 2.0;
		int r = (int) (color.getRed() * INVFACTOR);
		if (r>255) r = 255;
		int g = (int)(color.getGreen() * INVFACTOR);
		if (g>255) g = 255;
		int b =  (int)(color.getBlue() * INVFACTOR);
		if (b>255) b = 255;
		return new Color(r,g,b);
	}
	
	/**
	 * The factor is below 1, so the cap never applies. 200 becomes 141.
	 */
	public Color darker(Color color)
	{
		double INVFACTOR = 0.707;
		int r = (int) (color.getRed() * INVFACTOR);
		if (r>255) r = 255;
		int g = (int)(color.getGreen() * INVFACTOR);
		if (g>255) g = 255;
		int b =  (int)(color.getBlue() * INVFACTOR);
		if (b>255) b = 255;
		return new Color(r,g,b);
	}

	public Color doubledarker(Color color)
	{
		// 200 becomes 100, and 1 becomes 0 through integer truncation.
		double INVFACTOR = 0.5;
		int r = (int) (color.getRed() * INVFACTOR);
		if (r>255) r = 255;
		int g = (int)(color.getGreen() * INVFACTOR);
		if (g>255) g = 255;
		int b =  (int)(color.getBlue() * INVFACTOR);
		if (b>255) b = 255;
		return new Color(r,g,b);
	}
    
    /**
     * These overloads read the component's current background on every call, so the bevel follows
     * background changes.
     */
    public Color getHighlightOuterColor(Component c) {
		Color color = c.getBackground();
		return doublebrighter(color);
    }

    public Color getHighlightInnerColor(Component c) {
		Color color = c.getBackground();
		return brighter(color);
    }

    public Color getShadowInnerColor(Component c) {
		Color color = c.getBackground();
		return darker(color);
    }

    public Color getShadowOuterColor(Component c) {
		Color color = c.getBackground();
		return doubledarker(color);
    }
    
    public Color getHighlightOuterColor(Color color) {
		return doublebrighter(color);
    }

    public Color getHighlightInnerColor(Color color) {
		return brighter(color);
    }

    public Color getShadowInnerColor(Color color) {
		return darker(color);
    }

    public Color getShadowOuterColor(Color color) {
		return doubledarker(color);
    }
    
	public int getBevelType() {
		return bevelType;
	}

    public boolean isBorderOpaque() { 
    	return true; 
    }

/***************************************************************************************
    This method draws the inside of each of the edges of a raised bevel. This method
    also paints each edge by paths of constant color.
***************************************************************************************/	
	protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height)
	{
		// Nothing is drawn unless at least one thickness is 1 or more. Each edge gets at most two
		// pixel lines, so larger thicknesses only reserve space.
		if(hthickness < 1 && vthickness < 1) return;

		Color oldColor = g.getColor();
		int h = height;
		int w = width;
	
		// Drawing uses coordinates relative to the border's corner. The translation and the colour
		// are both restored at the end, so the caller's Graphics is left as it was.
		g.translate(x, y);

		Color bg = c.getBackground();

		g.setColor(getHighlightOuterColor(bg));
		if (vthickness > 0) g.drawLine(0, 0, 0, h-1);
		if (hthickness > 0) g.drawLine(1, 0, w-1, 0);

		g.setColor(getHighlightInnerColor(bg));
		// The inner raised lines need a thickness of 2 or more; a thickness of 1 draws only the
		// outer lines on the top and left edges.
		if (vthickness > 1) g.drawLine(1, 1, 1, h-2);
		if (hthickness > 1) g.drawLine(2, 1, w-2, 1);

		g.setColor(getShadowOuterColor(bg));
		if (hthickness > 1) g.drawLine(1, h-1, w-1, h-1);
		if (vthickness > 1) g.drawLine(w-1, 1, w-1, h-2);

		g.setColor(getShadowInnerColor(bg));
		if (hthickness > 1) g.drawLine(2, h-2, w-2, h-2);
		if (vthickness > 1) g.drawLine(w-2, 2, w-2, h-3);
	
		g.translate(-x, -y);
		g.setColor(oldColor);
	}

/***************************************************************************************
    This method draws the insides of a bevel which is lowered.
***************************************************************************************/	
	protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height)
	{
		if(hthickness < 1 && vthickness < 1) return;
	
		Color oldColor = g.getColor();
		int h = height;
		int w = width;

		g.translate(x, y);
	
		Color bg = c.getBackground();
	
		g.setColor(getShadowInnerColor(bg));
		if (vthickness > 0) g.drawLine(0, 0, 0, h-1);
		if (hthickness > 0) g.drawLine(1, 0, w-1, 0);

		g.setColor(getShadowOuterColor(bg));
		if (vthickness > 1) g.drawLine(1, 1, 1, h-2);
		if (hthickness > 1) g.drawLine(2, 1, w-2, 1);

		g.setColor(getHighlightOuterColor(bg));
		if (vthickness > 0) g.drawLine(1, h-1, w-1, h-1);
		if (hthickness > 0) g.drawLine(w-1, 1, w-1, h-2);
		
		g.setColor(getHighlightInnerColor(bg));
		if (vthickness > 1) g.drawLine(2, h-2, w-2, h-2);
		if (hthickness > 1) g.drawLine(w-2, 2, w-2, h-3);
	
		g.translate(-x, -y);
		g.setColor(oldColor);
	}
}
