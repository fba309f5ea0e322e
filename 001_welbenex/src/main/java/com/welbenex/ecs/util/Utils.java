/*
 * Gets font metrics without any visible component by using the graphics context of a one-pixel
 * offscreen image.
 */
package com.welbenex.ecs.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Utils {
	
	public static FontMetrics getFontMetrics(Font f) {
	    BufferedImage dummyImage = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
	    Graphics2D dummyGraphics = dummyImage.createGraphics();
	    FontMetrics fm = dummyGraphics.getFontMetrics(f);
	    dummyGraphics.dispose();
	    dummyImage = null;
	    return fm;
	}
}
