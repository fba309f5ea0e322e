/*
 * A flat button look: installDefaults turns off the standard border and focus painting, and paint
 * fills the face itself before the basic UI draws text and icon. A one-pixel frame then goes on
 * top, in the foreground colour while the mouse is over the button or it has focus, otherwise in a
 * darker face colour.
 */
package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The flat look of a direct button: no raised border, a thin frame in the foreground colour, and
 * the face darkened while the button is pressed.
 */
class LButtonUI extends BasicButtonUI {
  @Override
  public void installDefaults(final AbstractButton b) {
    super.installDefaults(b);
    b.setBorderPainted(false);
    b.setFocusPainted(false);
    // Rollover must be enabled for isRollover to change, which decides the frame colour in paint.
    b.setRolloverEnabled(true);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    final AbstractButton b = (AbstractButton) c;
    final Color face = b.getBackground();
    // The face darkens only while armed and pressed, that is, while the mouse is still over the
    // pressed button.
    g.setColor(b.getModel().isArmed() && b.getModel().isPressed() ? face.darker() : face);
    g.fillRect(0, 0, c.getWidth(), c.getHeight());
    // The face is filled first so the basic UI's text and icon are drawn over it.
    super.paint(g, c);
    g.setColor(b.getModel().isRollover() || b.hasFocus() ? b.getForeground() : face.darker());
    g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
  }
}
