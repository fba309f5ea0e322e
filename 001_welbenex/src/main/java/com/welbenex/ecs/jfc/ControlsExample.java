/*
 * Demo program that builds an LWindow of 100 columns by 35 lines, places one of each control at
 * cell positions, and shows it in a frame. It then polls the window's event queue as an ACCEPT
 * would. Each event is printed with its value name, type and source component class. The loop ends
 * on CMD_CLOSE, on a termination key, or when the optional millisecond limit in the first argument
 * runs out. The program always ends through System.exit.
 */
package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;
import com.welbenex.ecs.exec.KeyStroke;
import com.welbenex.ecs.exec.KeyStrokeAction;

import java.io.File;
import java.io.FileWriter;

/**
 * Example of the controls a generated screen uses: opens a window holding a tool bar, a master
 * window, a calendar, a date field, a scroll bar, a slider, a web browser on a local page and a
 * status bar, then acts as the program's ACCEPT: prints each event the controls raise until the
 * window is closed (or F10, a termination key, is pressed). Takes an optional first argument,
 * the milliseconds to run before it closes itself.
 */
public class ControlsExample
{
	public static void main(String[] args) throws Exception
	{
		// Binds the key named k10 to termination value 10, so that pressing it produces an event
		// for which isTermination is true and the loop below ends.
		KeyStrokeAction f10 = new KeyStrokeAction();
		f10.setTermination(10);
		KeyStroke.defineKeyStroke("k10", f10);

		// The window is not secondary, so createContainingWindow gives it a JFrame of its own.
		LWindow window = new LWindow(100, 35, false);
		LToolBar toolBar = new LToolBar();
		toolBar.setBorderStyle(3);
		window.display(toolBar, 1, 1);

		LMasterWindow master = new LMasterWindow();
		master.setColumnCount(30);
		master.setLineCount(6);
		master.setGradientForeground(2);
		master.setGradientBackground(12);
		master.setGradient(true);
		window.display(master, 3, 2);

		window.display(new LCalendar(), 3, 34);
		window.display(new LCalendarField(), 3, 60);

		LScrollBar scrollBar = new LScrollBar();
		scrollBar.setProperty(2, "100");
		scrollBar.setProperty(3, "10");
		scrollBar.getJScrollBar().setPreferredSize(new java.awt.Dimension(17, 160));
		window.display(scrollBar, 10, 2);

		LSlider slider = new LSlider();
		slider.setHorizontal();
		slider.setMaxVal(10);
		slider.setValue(3);
		slider.setMajorTick(5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		window.display(slider, 10, 6);

		// The page is written to a temporary file, deleted at exit, before its URI is handed to
		// the browser.
		File page = File.createTempFile("controls", ".html");
		page.deleteOnExit();
		try (FileWriter w = new FileWriter(page))
		{
			w.write("<html><body><h2>A local page</h2><p>Shown by LWebBrowser.</p></body></html>");
		}
		LWebBrowser browser = new LWebBrowser();
		browser.setPreferredSize(new java.awt.Dimension(440, 240));
		browser.setValue(page.toURI().toString());
		window.display(browser, 18, 6);

		LStatusBar statusBar = new LStatusBar();
		statusBar.setProperty(1, 30);
		statusBar.setProperty(3, "Ready");
		statusBar.setProperty(1, 40);
		statusBar.setProperty(3, "Close the window or press F10 to end");
		window.display(statusBar, 34, 1);

		// A null result means no display could be opened, for example when running headless.
		if (window.createContainingWindow("Controls") == null)
		{
			System.err.println("No display");
			System.exit(1);
		}
		slider.getJSlider().requestFocusInWindow(); // the calendar, first in line, keeps its keys
		// Without an argument the deadline is effectively never reached; an argument of 5000 runs
		// about five seconds.
		long end = args.length > 0 ? System.currentTimeMillis() + Long.parseLong(args[0]) : Long.MAX_VALUE;
		while (System.currentTimeMillis() < end)
		{
			// Each poll waits at most 200 ms, so the deadline is checked at least that often, and
			// an empty poll simply loops.
			AcceptEvent e = window.getEvent(200);
			if (e == null)
				continue;
			System.out.println(AcceptEvent.nameOfValue(e.getValue()) + " type " + e.getType() + " from "
				+ e.getControlHandle().getComponent().getClass().getSimpleName());
			if (e.getValue() == AcceptEvent.CMD_CLOSE || e.isTermination())
				break;
		}
		// An explicit exit is needed because the frame's close operation does nothing and the
		// Swing threads would keep the JVM running.
		System.exit(0);
	}
}
