/*
 * Drives LWindow's controls with java.awt.Robot in a shown window and checks the AcceptEvent each
 * action queues, and also checks some controls used without a window. show() builds one window
 * holding a scroll bar, a horizontal slider and a spinner, and shares them and one Robot across
 * tests that run in no fixed order. next() reads the window's event queue and throws away every
 * event it is not waiting for.
 */
package com.welbenex.ecs.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.welbenex.ChildJvm;
import com.welbenex.ecs.exec.AcceptEvent;
import com.welbenex.ecs.exec.KeyStroke;
import com.welbenex.ecs.exec.KeyStrokeAction;

/** The controls in a shown window, driven by java.awt.Robot (needs a display, e.g. Xvfb). */
class ControlsTest {
	static LWindow window;
	static LScrollBar scrollBar;
	static LSlider slider;
	static LSpinner spinner;
	static Robot robot;

	@BeforeAll
	static void show() throws Exception {
		// Without a display the whole class is skipped rather than failing.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		KeyStrokeAction f2 = new KeyStrokeAction();
		f2.setException(2);
		// A key stroke that raises exception 2; the F2 press below is expected to arrive as an
		// EXCEPTION event with value 2.
		KeyStroke.defineKeyStroke("k2", f2);
		// invokeAndWait builds and shows the window on the event thread and returns only once it
		// exists, so the Robot can target it.
		SwingUtilities.invokeAndWait(() -> {
			window = new LWindow(40, 12, false);
			scrollBar = new LScrollBar();
			window.display(scrollBar, 1, 1);
			slider = new LSlider();
			slider.setHorizontal();
			window.display(slider, 1, 5);
			spinner = new LSpinner();
			window.display(spinner, 6, 5);
			window.createContainingWindow("Controls");
		});
		robot = new Robot();
		robot.setAutoDelay(40);
		robot.waitForIdle();
	}

	/** The next queued event with the value, skipping others; fails after 5 seconds. */
	static AcceptEvent next(int value) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (AcceptEvent e; System.currentTimeMillis() < end;) {
			// getEvent(100) is polled until the deadline, and events with another value are
			// consumed and lost.
			if ((e = window.getEvent(100)) != null && e.getValue() == value) return e;
		}
		return fail("no event " + value);
	}

	static void click(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	@Test
	void clicksAndHotKeysRaiseAcceptEvents() throws Exception {
		scrollBar.setValue(4);
		assertEquals(5, next(AcceptEvent.MSG_SB_THUMB).getEventData2()); // the value, counted from 1
		JScrollBar bar = scrollBar.getJScrollBar();
		click(bar, 8, bar.getHeight() * 3 / 4); // on the track below the thumb: a page down
		AcceptEvent e = next(AcceptEvent.MSG_SB_THUMB);
		assertEquals(AcceptEvent.EVENT, e.getType());
		assertSame(scrollBar, e.getControlHandle().getComponent());
		// The event reports the bar's value after the page step, plus one.
		assertEquals(bar.getValue() + 1, e.getEventData2());

		click(slider, slider.getWidth() - 4, slider.getHeight() / 2); // towards the right
		assertSame(slider, next(AcceptEvent.CMD_GOTO).getControlHandle().getComponent());
		// getValue is compared with the event data as text, without the plus one that the scroll
		// bar adds.
		assertEquals(slider.getValue(), "" + next(AcceptEvent.MSG_SB_THUMB).getEventData2()); // the value as it is
		robot.keyPress(KeyEvent.VK_F2);
		robot.keyRelease(KeyEvent.VK_F2);
		// The F2 event names the slider, the control clicked last.
		e = next(2);
		assertEquals(AcceptEvent.EXCEPTION, e.getType());
		assertSame(slider, e.getControlHandle().getComponent());

		// WINDOW_CLOSING sent to the containing frame is reported as CMD_CLOSE from the LWindow
		// itself.
		SwingUtilities.invokeAndWait(() -> window.getContainingWindow().dispatchEvent(
				new WindowEvent(window.getContainingWindow(), WindowEvent.WINDOW_CLOSING)));
		assertSame(window, next(AcceptEvent.CMD_CLOSE).getControlHandle().getComponent());
	}

	@Test
	void aTrackingSliderReportsAKeyedStepAsItsFinalValue() throws Exception {
		slider.setTrackThumb(true);
		SwingUtilities.invokeAndWait(() -> slider.getJSlider().setValue(30)); // as an arrow key does
		AcceptEvent e = next(AcceptEvent.MSG_SB_THUMB);
		// Tracking is switched back off before the assertion, since the slider is shared with the
		// other tests.
		slider.setTrackThumb(false);
		assertEquals(30, e.getEventData2());
	}

	@Test
	void theExampleEndsOnF10AtItsStart() throws Exception {
		// ChildJvm.run blocks until the child ends, so it runs on its own thread while this one
		// keeps pressing F10.
		FutureTask<ChildJvm> run = new FutureTask<>(() -> ChildJvm.run(List.of(), null, ControlsExample.class, "40000"));
		new Thread(run).start();
		for (int i = 0; i < 30 && !run.isDone(); i++) { // pressed until the example's window takes it
			Thread.sleep(1000);
			robot.keyPress(KeyEvent.VK_F10);
			robot.keyRelease(KeyEvent.VK_F10);
		}
		// The child's output must end with the line its LSlider prints for the F10.
		assertTrue(run.get().out.endsWith("10 type 1 from LSlider" + System.lineSeparator()), run.get().out);
	}

	@Test
	void helpersTellTheirListeners() throws Exception {
		List<String> calls = new ArrayList<>();
		spinner.addSpinnerListener(new SpinnerListener() {
			public void spinnerIncrease() { calls.add("up"); }
			public void spinnerDecrease() { calls.add("down"); }
		});
		click(spinner.getIncreaseComponent(), 5, 5);
		assertEquals(List.of("up"), calls);

		LPager pager = new LPager();
		pager.setLimits(0, 100);
		pager.setPageSize(10);
		pager.addPageListener(new PageListener() {
			public void spinnerIncrease() { calls.add("next"); }
			public void spinnerDecrease() { calls.add("previous"); }
			public void pageIncrease() { calls.add("next page"); }
			public void pageDecrease() { calls.add("previous page"); }
			public void pageFirst() { calls.add("first"); }
			public void pageLast() { calls.add("last"); }
		});
		Component up = pager.getIncreaseComponent();
		// The shared list already holds up from the spinner click; a shift-press on the increase
		// button then reaches the page listener as first.
		pager.mousePressed(new MouseEvent(up, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 1, 1, 1, false));
		assertEquals(List.of("up", "first"), calls);
		Component pageUp = pager.getPageIncreaseComponent();
		pager.mousePressed(new MouseEvent(pageUp, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		// The page-increase button is held for 700 ms before release, and only the first call it
		// records is checked.
		Thread.sleep(700);
		pager.mouseReleased(new MouseEvent(pageUp, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		assertEquals("next page", calls.get(2)); // repeated while held
	}

	@Test
	void aYearStepKeepsTheThirtyFirstOfJanuary() {
		LCalendar calendar = new LCalendar(new GregorianCalendar(2024, Calendar.JANUARY, 31));
		calendar.nextYear(false);
		// Stepping a year forward and back from the 31st keeps day 31 both times.
		assertEquals(31, calendar.getDayOfMonth());
		calendar.prevYear(false);
		assertEquals(31, calendar.getDayOfMonth());
	}

	@Test
	void masterWindowPaintsItsGradientInPaletteColours() {
		LMasterWindow m = new LMasterWindow();
		m.setColumnCount(4);
		m.setLineCount(2);
		m.setGradientForeground(2);
		m.setGradientBackground(16);
		m.setGradient(true);
		m.setSize(m.getPreferredSize());
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		m.paint(img.getGraphics());
		// getRGB includes alpha, so the mask keeps only red, green and blue; the top and bottom
		// pixels of the left edge are checked against fixed colours.
		assertEquals(0x0000d0, img.getRGB(0, 0) & 0xffffff);
		assertEquals(0xf7f7fd, img.getRGB(0, 31) & 0xffffff);
	}
}
