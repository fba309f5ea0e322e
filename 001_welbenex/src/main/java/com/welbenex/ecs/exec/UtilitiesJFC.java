/*
 * Attaches a terminal text pane to a window and keeps that window registered as the program's main
 * window through Utilities. addTextPaneToSomething first gives the pane to the currently
 * registered LWindow. For an applet with no main console, it then records that handle as the main
 * window and resets. Otherwise it makes sure a containing window exists, and if none can be
 * obtained it falls back to createGenericWindow, which builds a UtilitiesJFCFrame. reset later
 * puts the main LWindow into a tracking panel and shows the outer panel.
 */
package com.welbenex.ecs.exec;

import com.welbenex.ecs.jfc.LWindow;
import com.welbenex.term.ScreenHandler;

import java.awt.BorderLayout;
import java.awt.Container;

class UtilitiesJFC {
  public UtilitiesJFC() {
  }

  /**
   * Always returns true, because every failure from a cast or a window call is caught and ignored.
   */
  public boolean addTextPaneToSomething(String defaultTitle, ScreenHandler term, Container textPane, boolean mainConsoleExists, boolean useWindowColor) {
    Handle handle = null;
    handle = IO.getCurrentlyRegisteredWindow();

    if (handle != null) {
      // The cast throws when the registered component is not an LWindow, and the empty catch lets
      // non-JFC windows continue to the branch below.
      try {
        ((LWindow)handle.getComponent()).setTextPane(term, textPane);
      } catch (Throwable e) {
      }
    }

    // An applet without a main console does not get a frame of its own; the handle, if present,
    // becomes the main window.
    if (!mainConsoleExists && Utilities.isApplet()) {
      if (handle != null) {
        Utilities.setMainWindowHandle(handle);
      }

      Utilities.reset();
    } else {
      boolean created = false;

      if (handle != null) {
        try {
          LWindow w = (LWindow)handle.getComponent();

          // A secondary window counts as already placed, so a containing window is only created
          // for a primary one.
          if (!w.isSecondaryWindow()) {
            created = w.createContainingWindow(defaultTitle) != null;
          } else {
        	created = true;
          }
        } catch (Throwable e) {
        }
      }

      // Reached with no handle, with a failed cast, or when createContainingWindow returned null.
      if (!created) {
        createGenericWindow(defaultTitle, textPane, useWindowColor);
      }
    }
	
    return true;
  } // addTextPaneToSomething()

  public void createGenericWindow(String defaultTitle, Container textPane, boolean useWindowColor) {
    String useTitle = defaultTitle;

    // A null, empty or all-blank title falls back to the default title built from "Application".
    if (useTitle == null || useTitle.trim().length() == 0) {
      useTitle = Utilities.getDefaultTitle("Application");
    }

    Utilities.setMainWindow(new UtilitiesJFCFrame(useTitle, textPane, useWindowColor), true, Utilities.getIconImage());
  } // createGenericWindow()

  public void createGenericWindow(String defaultTitle, Container textPane) {
    createGenericWindow(defaultTitle, textPane, false);
  } // createGenericWindow()

  public void reset(Container panel, Container trackPanel) {
    Handle mainWindowHandle = Utilities.getMainWindowHandle();

    if (mainWindowHandle == null) {
      return; // Frame does not exist yet, cannot reset
    }

    try {
      LWindow w = (LWindow)mainWindowHandle.getComponent();
      trackPanel.add(w, BorderLayout.CENTER);
      w.revalidate();
      w.repaint();
    } catch (Throwable e) { // Did not create a jfc-based window
    }

    // The panel is shown even when the cast above failed and nothing was added to trackPanel.
    panel.setVisible(true);
    panel.repaint();
  } // reset()

} // class UtilitiesJFC
