package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.Utilities;

import java.awt.Color;
import java.awt.Window;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * A secondary window arranged as a toolbar. A toolbar has a border and is
 * usually relatively small, as in being one row high.
 */
public final class LToolBar extends LWindow {
  private int borderStyle;
  /** Array of borders suitable for use with toolbars */
  final Border border[] = {new EmptyBorder(0, 0, 0, 0),
    new EtchedBorder(EtchedBorder.RAISED), new EtchedBorder(EtchedBorder.LOWERED),
    new BevelBorder(BevelBorder.RAISED), new BevelBorder(BevelBorder.LOWERED),
    new LineBorder(Color.black, 1), new LineBorder(Color.black, 2)};

  /**
   * Create the tool bar, one row high and as wide as the screen columns.
   */
  public LToolBar() {
    super(Utilities.getColumns(), 1, true);
    // A non-null border must be present here, because setBorderStyle only replaces a border that
    // already exists.
    setBorder(new EmptyBorder(0, 0, 0, 0));
  }

  /**
   * This is designed to be attached to the other dialogs so return true.
   */
  @Override
  public boolean isSecondaryWindow() {
    return true;
  }

  /**
   * Dependent upon the paint notification.
   */
  @Override
  public boolean isSpecialDisplay() {
    return true;
  }

  /**
   * Return the border style index
   */
  public int getBorderStyle() {
    return borderStyle;
  }

  /**
   * Return the control type
   */
  @Override
  public int getControlType() {
    return 1001;
  }

  /**
   * Set the border style index. The border is only replaced if one is already set.
   */
  public void setBorderStyle(final int value) {
    // Values out of range are ignored, and both the stored index and the border stay as they were.
    if ((value >= 0) && (value < border.length)) {
      try {
        borderStyle = value;
        if (getBorder() != null) {
          setBorder(border[value]);
        }
      } catch (Exception e) {/* ignored */}
    }
  }

  /**
   * Get the window containing the owning window
   * @return reference to the containing window or null on failure
   */
  @Override
  public Window createContainingWindow(final String defaultTitle) {
    try {
      // This returns null if window is not an LWindow or is null.
      final LWindow theWindow = (LWindow) window;
      final Window containingWindow = theWindow.getContainingWindow();
      return (containingWindow);
    } catch (Throwable t) {
      return (null);
    }
  }
}
