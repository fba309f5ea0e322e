/*
 * Paints a Swing border in one of five styles chosen by the integer type: plain lines in the
 * component's foreground (0), raised (1) or lowered (2) bevels, and engraved (3) or rimmed (4)
 * etched rings. The constructor or the setters fix the style, the line width in thickness and the
 * highlight and shadow colours. paintBorder first moves the area down by verticalOffset, then
 * dispatches on type. When no colour has been set, each colour getter falls back to a shade of the
 * component background, so null colours are allowed.
 */
package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

class LBorder extends AbstractBorder {
    public static final int RAISED = 0;
    public static final int LOWERED = 1;

    protected int etchType;

    protected Color highlightOuter;
    protected Color highlightInner;
    protected Color shadowInner;
    protected Color shadowOuter;
    protected Color lineColor;
    /**
     * Style code read by paintBorder: 0 plain, 1 raised, 2 lowered, 3 engraved, 4 rimmed; any
     * other value paints nothing.
     */
    protected int type;

    /**
     * Line width in pixels; also the inset reported on every side and the number of rings drawn by
     * the plain and bevel styles.
     */
    protected int thickness = 1;
    /**
     * Only for the plain style: draws just the outermost and innermost rings instead of every
     * ring.
     */
    protected boolean alternate = false;
    protected boolean roundedCorners = false;
    /**
     * Pixels by which paintBorder moves the top edge down.
     */
    protected int verticalOffset = 0;
    
    /**
     * The outer highlight is one step brighter than the given colour and the inner one is the
     * colour itself; null clears both so the getters fall back to background shades.
     */
    public void setHighlight (Color value) {
      highlightOuter=value;
      if (highlightOuter != null)
        highlightOuter=highlightOuter.brighter();
      highlightInner=value;
    }

    /**
     * The outer shadow is the given colour and the inner one a step brighter, so the outer ring is
     * the darker; null clears both.
     */
    public void setShadow (Color value) {
      shadowOuter=value;
      shadowInner=value;
      if (shadowInner != null)
        shadowInner=shadowInner.brighter();
    }

    /**
     * These setters and is-tests map the style names onto the codes that paintBorder checks.
     */
    public void setNormal () {
        type=0;	
    }

    public void setRaised () {
        type=1;	
    }
    
    public void setLowered () {
        type=2;	
    }
    
    public void setEngraved () {
        type=3;	
    }
    
    public void setRimmed () {
        type=4;	
    }

    public boolean isNormal () {
        return type==0;	
    }

    public boolean isRaised () {
        return type==1;	
    }

    public boolean isLowered () {
        return type==2;	
    }

    public boolean isEngraved () {
        return type==3;	
    }

    public boolean isRimmed () {
        return type==4;	
    }

    /**
     * Thickness presets of 1, 2 and 3 pixels; the is-tests compare for exactly these values, so
     * any other thickness answers false to all three.
     */
    public void setDefault () {
    	thickness=1;	
    }

    public void setHeavy () {
    	thickness=2;	
    }

    public void setVeryHeavy () {
    	thickness=3;	
    }

    public boolean isDefault () {
    	return thickness==1;	
    }

    public boolean isHeavy () {
    	return thickness==2;	
    }

    public boolean isVeryHeavy () {
    	return thickness==3;	
    }    
    
    public void setAlternate (boolean state) {
        alternate=state;	
    }

    public boolean isAlternate () {
        return alternate;	
    }	

	/**
	 * Colours pass through setHighlight and setShadow so that their derived inner and outer shades
	 * are set; thickness is stored unchecked.
	 */
	public LBorder(int verticalOffset, int type, Color lineColor, Color highlight, Color shadow, int thickness, boolean alternate, boolean roundedCorners) {
		this.verticalOffset = verticalOffset;
		this.lineColor = lineColor;
		this.type = type;
		setHighlight(highlight);
		setShadow(shadow);
		this.thickness=thickness;
		this.alternate=alternate;
		this.roundedCorners=roundedCorners;
	}
	
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Shift the border down by the vertical offset when there is room for it
    	if (height>verticalOffset) {
    		// With offset 5 and height 30, drawing starts 5 pixels lower and spans 25; with height
    		// 5 or less no shift is applied.
    		y+=verticalOffset;
    		height-=verticalOffset;
    	}
        // Plain style: concentric rectangles in the component's foreground colour, each inset one
        // pixel more, with the graphics colour restored afterwards.
        if (type==0) {
        	Color oldColor=g.getColor();
        	g.setColor(c.getForeground());
        	if (!roundedCorners) {
        		if (alternate) {
        			g.drawRect(x, y, width-1, height-1);
        			// Thickness 3 draws rings at insets 0 and 2, leaving a one-pixel gap at inset
        			// 1; with thickness 1 both calls draw the same ring.
        			int i=thickness-1;
        			g.drawRect(x+i, y+i, width-i-i-1, height-i-i-1);
        		} else {
        			for (int i=0; i<thickness; i++)
        				g.drawRect(x+i, y+i, width-i-i-1, height-i-i-1);
        		}
        	} else {
        		// Same ring layout as above, but with corner arcs of 2 pixels.
        		if (alternate) {
        			g.drawRoundRect(x, y, width-1, height-1, 2, 2);
        			int i=thickness-1;
        			g.drawRoundRect(x+i, y+i, width-i-i-1, height-i-i-1, 2, 2);
        		} else {
        			for (int i=0; i<thickness; i++)
        				g.drawRoundRect(x+i, y+i, width-i-i-1, height-i-i-1, 2, 2);
        		}
        	}
        	g.setColor(oldColor);
        } else if (type==1) {
        	paintRaisedBevel(c, g, x, y, width, height, thickness);
        } else if (type==2) {
        	paintLoweredBevel(c, g, x, y, width, height, thickness);
        } else if (type==3 || type==4) {
            // Etched styles: rings in the first colour sit at offsets half to thickness-1, then
            // rings in the second colour at offsets 0 to half-1, all of size w-thickness by
            // h-thickness, so they overlap shifted diagonally. Thickness 2 gives half=1: one ring
            // at (1,1), then one at (0,0). With thickness 1 only the first colour is drawn.
            // Engraved puts the highlight on the shifted ring; rimmed swaps the two colours.
            int w = width;
            int h = height;
            g.translate(x, y);
            int half=thickness/2;
            int i=0;
            g.setColor(type==4?getShadowColor(c):getHighlightColor(c));
            for (i=half; i<thickness; i++)
            	g.drawRect(i, i, w-thickness, h-thickness);
            g.setColor(type==4?getHighlightColor(c):getShadowColor(c));
            for (i=0; i<half; i++)
            	g.drawRect(i, i, w-thickness, h-thickness);
            g.translate(-x, -y);
        }
    }

    /**
     * Uniform inset equal to thickness on each side.
     */
    public Insets getBorderInsets(Component c) {
        return new Insets(thickness, thickness, thickness, thickness);
    }
    
	/**
	 * Fills and returns the caller's Insets object instead of allocating a new one.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
        Insets newInsets = insets;
        int thickness = this.thickness; 
        newInsets.bottom = thickness;
        newInsets.right = thickness;
        newInsets.top = thickness;
        newInsets.left = thickness;
        return newInsets;
	}
    public boolean isBorderOpaque() {
    	return true;
    }

    /**
     * Uses highlightInner, or else one step brighter than the component background.
     */
    public Color getHighlightColor(Component c) {
        return highlightInner != null ? highlightInner : c.getBackground().brighter();
    }

    public Color getShadowColor(Component c) {
        return shadowOuter != null ? shadowOuter : c.getBackground().darker();
    }
    
    /**
     * Outer ring: outer highlight on left and top, outer shadow on bottom and right. Each further
     * ring i from 1 to thickness-1 repeats this with the inner colours, inset i pixels, so
     * thickness 1 draws the outer ring only. The origin is translated to (x, y), and both the
     * translation and the colour are restored.
     */
    protected void paintRaisedBevel(Component c, Graphics g, int x, int y,
                                    int width, int height, int thickness) {
        Color oldColor = g.getColor();
        int h = height;
        int w = width;

        g.translate(x, y);

        g.setColor(getHighlightOuterColor(c));
        g.drawLine(0, 0, 0, h-1);
        g.drawLine(1, 0, w-1, 0);

        g.setColor(getShadowOuterColor(c));
        g.drawLine(1, h-1, w-1, h-1);
        g.drawLine(w-1, 1, w-1, h-2);

        for (int i=1; i<thickness; i++) {
            g.setColor(getHighlightInnerColor(c));
            g.drawLine(i, i, i, h-1-i);
            g.drawLine(i+1, i, w-1-i, i);

            g.setColor(getShadowInnerColor(c));
            g.drawLine(i+1, h-i-1, w-i-1, h-i-1);
            g.drawLine(w-i-1, i+1, w-i-1, h-i-2);
        }

        g.translate(-x, -y);
        g.setColor(oldColor);
    }

    /**
     * Mirror of the raised bevel: the inner shadow colours the outer top and left, the outer
     * highlight the bottom and right, and inner rings use outer shadow and inner highlight.
     */
    protected void paintLoweredBevel(Component c, Graphics g, int x, int y,
                                    int width, int height, int thickness) {
    	Color oldColor = g.getColor();
        int h = height;
        int w = width;

        g.translate(x, y);

        g.setColor(getShadowInnerColor(c));
        g.drawLine(0, 0, 0, h-1);
        g.drawLine(1, 0, w-1, 0);

        g.setColor(getHighlightOuterColor(c));
        g.drawLine(1, h-1, w-1, h-1);
        g.drawLine(w-1, 1, w-1, h-2);

        for (int i=1; i<thickness; i++) {
            g.setColor(getShadowOuterColor(c));
            g.drawLine(i, i, i, h-i-1);
            g.drawLine(i+1, i, w-i-1, i);

            g.setColor(getHighlightInnerColor(c));
            g.drawLine(i+1, h-i-1, w-i-1, h-i-1);
            g.drawLine(w-i-1, i+1, w-i-1, h-i-2);
        }

        g.translate(-x, -y);
        g.setColor(oldColor);
    }
    /**
     * Without a set colour these four getters derive from the component background: outer shades
     * go two steps brighter or darker, inner shades one step.
     */
    public Color getHighlightOuterColor(Component c) {
        return highlightOuter != null ? highlightOuter :
            c.getBackground().brighter().brighter();
    }
    
    public Color getHighlightInnerColor(Component c) {
        return highlightInner != null ? highlightInner : c.getBackground().brighter();
    }

    public Color getShadowInnerColor(Component c) {
        return shadowInner != null ? shadowInner : c.getBackground().darker();
    }

    public Color getShadowOuterColor(Component c) {
        return shadowOuter != null ? shadowOuter :
            c.getBackground().darker().darker();
    }
}
