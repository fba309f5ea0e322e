/*
 * Drives LMessageBox from the keyboard with java.awt.Robot, as a user would. Each box is opened on
 * a pool thread because getValue waits for an answer. Tab and Space presses then pick a button,
 * and the returned string is compared with the expected one. Every test is skipped on a headless
 * machine.
 */
package com.welbenex.ecs.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** Answers the message box with the keyboard, as a user would (needs a display). */
class LMessageBoxTest {
	/** The answer to a box of the type when the button after tabs presses of Tab is pressed. */
	private static String answer(int type, int tabs) throws Exception {
		// getValue waits until a button is chosen, so the box runs on a pool thread and this
		// thread stays free to type; value.get() then waits for that answer.
		CompletableFuture<String> value = CompletableFuture.supplyAsync(() -> new LMessageBox("Save the file?", "Question", type).getValue());
		Robot robot = new Robot();
		robot.setAutoDelay(50);
		// The fixed delay and waitForIdle give the box time to appear and take focus before any
		// key is sent.
		robot.delay(800);
		robot.waitForIdle();
		for (int i = 0; i < tabs; i++) {
			robot.keyPress(KeyEvent.VK_TAB);
			robot.keyRelease(KeyEvent.VK_TAB);
		}
		robot.keyPress(KeyEvent.VK_SPACE);
		robot.keyRelease(KeyEvent.VK_SPACE);
		return value.get();
	}

	@Test
	void yesNoCancelAnswersAsPressed() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// Each Tab moves focus on by one button: for type 3, no Tab answers "1", one Tab "2" and
		// two Tabs "3".
		assertEquals("1", answer(3, 0));
		assertEquals("2", answer(3, 1));
		assertEquals("3", answer(3, 2));
	}

	@Test
	void okCancelAnswersCancelAsCancel() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		assertEquals("3", answer(2, 1));
	}

	@Test
	void twoOwnButtonsWithCancelAsDefaultStillShow() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		LMessageBox box = new LMessageBox("Print the list?", "Question", 0x2000); // Cancel preselected
		box.setOption("Print");
		box.setOption("Skip");
		// Space with no Tab presses the button that has focus when the box opens, and the expected
		// answer is "1", the first own button.
		CompletableFuture<String> value = CompletableFuture.supplyAsync(box::getValue);
		Robot robot = new Robot();
		robot.delay(800);
		robot.waitForIdle();
		robot.keyPress(KeyEvent.VK_SPACE);
		robot.keyRelease(KeyEvent.VK_SPACE);
		assertEquals("1", value.get());
	}
}
