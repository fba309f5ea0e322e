/*
 * Keeps one shared offset, stepped by 24 pixels under the class lock, so successive calls give
 * cascading positions.
 */
package com.welbenex.ecs.exec;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Places new frames in a cascade: each one a step down and to the right of the one before, starting
 * again at the top left when a frame would leave the screen.
 */
class Tiler
{
	private static final int STEP = 24;
	private static int next = 0;

	static synchronized Point getNextLocation(int width, int height)
	{
		Rectangle screen;
		try
		{
			screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		}
		catch (Throwable headless)
		{
			// Without a usable display, a 1024 by 768 screen is assumed.
			screen = new Rectangle(0, 0, 1024, 768);
		}
		// E.g. width 500 on a 1024-wide screen wraps when next reaches 528; offset 0 is used even
		// for a frame too big.
		if (next > 0 && (next + width > screen.width || next + height > screen.height))
			next = 0;
		Point p = new Point(screen.x + next, screen.y + next);
		next += STEP;
		return p;
	}
}
