/*
 * Draws its own button face: a background fill, a light-and-dark bevel that swaps when pressed,
 * and two triangles of the button's direction placed one after the other. The pair is centred in
 * the button and nudged one pixel down and right while pressed.
 */
package com.welbenex.ecs.jfc;

import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/** An arrow button showing two arrow heads in a row, as for paging a whole page at a time. */
class DoubleArrowButton extends BasicArrowButton {
  public DoubleArrowButton(final int direction) {
    super(direction);
  }

  @Override
  public void paint(final Graphics g) {
    final int w = getWidth();
    final int h = getHeight();
    final boolean pressed = getModel().isPressed();
    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);
    g.setColor(pressed ? UIManager.getColor("controlShadow") : UIManager.getColor("controlHighlight"));
    g.drawLine(0, 0, w - 1, 0);
    g.drawLine(0, 0, 0, h - 1);
    g.setColor(pressed ? UIManager.getColor("controlHighlight") : UIManager.getColor("controlDkShadow"));
    g.drawLine(w - 1, 0, w - 1, h - 1);
    g.drawLine(0, h - 1, w - 1, h - 1);
    // Below 5 pixels in either direction, only the frame is drawn.
    if (h < 5 || w < 5) return;
    // Each triangle is a third of the smaller inner size, at least 2. A 20 by 20 button gives (20
    // − 4) / 3 = 5.
    final int size = Math.max(Math.min((h - 4) / 3, (w - 4) / 3), 2);
    final boolean vertical = direction == NORTH || direction == SOUTH;
    // The pair is shifted back half a triangle so it stays centred. For a horizontal 20-pixel
    // button with size 5: x = 7 − 2 = 5, and the second triangle sits at 10.
    final int x = (w - size) / 2 - (vertical ? 0 : size / 2);
    final int y = (h - size) / 2 - (vertical ? size / 2 : 0);
    final int dx = vertical ? 0 : size;
    final int dy = vertical ? size : 0;
    // The pressed offset is undone after painting so later drawing on g is not shifted.
    g.translate(pressed ? 1 : 0, pressed ? 1 : 0);
    paintTriangle(g, x, y, size, direction, isEnabled());
    paintTriangle(g, x + dx, y + dy, size, direction, isEnabled());
    g.translate(pressed ? -1 : 0, pressed ? -1 : 0);
  }
}
