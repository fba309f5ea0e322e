/*
 * Renders the text of a document owned by an SJTextArea through WrappedPlainView. A field gets a
 * width so large that its line never wraps, while an area wraps by word when its owner asks for
 * that. Underline and echo character are read from the owning SJTextArea when the view is built,
 * and the setters can change them later. Both draw hooks go through decorate, which draws echo
 * characters in place of the text when an echo character is set, then underlines the span drawn.
 */
package com.welbenex.ecs.jfc;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.WrappedPlainView;

/**
 * The view of an entry field's text: wrapped lines for an area, one unbroken line for a field,
 * the text underlined and/or shown as echo characters as the field's style asks.
 */
class SJCustomView extends WrappedPlainView {
  private final boolean isField;
  private boolean underline;
  private char echoChar;

  public SJCustomView(final Element elem, final boolean isField) {
    // owner(elem) is called twice because the super call must come first; a document that is not
    // an SJCustomDocument wraps by character.
    super(elem, owner(elem) != null && owner(elem).getWrapStyleWord());
    this.isField = isField;
    final SJTextArea f = owner(elem);
    if (f != null) {
      underline = f.getUnderline();
      // Echo is on only for a password field; 0 means the real text is drawn.
      echoChar = f.getPasswordField() ? f.getPasswordChar() : 0;
    }
  }

  private static SJTextArea owner(final Element elem) {
    final Document d = elem.getDocument();
    // Any other document type has no owner, so the view keeps its defaults: no underline and no
    // echo.
    return d instanceof SJCustomDocument ? ((SJCustomDocument) d).owner : null;
  }

  public void setUnderline(final boolean state) {
    underline = state;
  }

  /** Shows each character as c; 0 shows the text itself. */
  public void setEchoChar(final char c) {
    echoChar = c;
  }

  /** A field never breaks its line, whatever its width. */
  @Override
  public void setSize(final float width, final float height) {
    // Half of Integer.MAX_VALUE is a width wide enough that the wrapped view never breaks a
    // field's line.
    super.setSize(isField ? Integer.MAX_VALUE / 2 : width, height);
  }

  @Override
  protected float drawUnselectedText(final Graphics2D g, final float x, final float y, final int p0, final int p1)
      throws BadLocationException {
    // With an echo character set, the superclass draws nothing, and -1 tells decorate to draw the
    // echo itself.
    return decorate(g, x, y, p0, p1, echoChar == 0 ? super.drawUnselectedText(g, x, y, p0, p1) : -1, false);
  }

  @Override
  protected float drawSelectedText(final Graphics2D g, final float x, final float y, final int p0, final int p1)
      throws BadLocationException {
    return decorate(g, x, y, p0, p1, echoChar == 0 ? super.drawSelectedText(g, x, y, p0, p1) : -1, true);
  }

  /**
   * Draws the echo characters when the text was not drawn (end below 0), each where its own
   * character would stand so that the caret keeps its place, then the underline.
   */
  private float decorate(final Graphics2D g, final float x, final float y, final int p0, final int p1, float end,
      final boolean selected) throws BadLocationException {
    if (end < 0) {
      final JTextComponent host = (JTextComponent) getContainer();
      g.setColor(!host.isEnabled() ? host.getDisabledTextColor()
          : selected ? host.getSelectedTextColor() : host.getForeground());
      final FontMetrics fm = g.getFontMetrics();
      final Segment s = new Segment();
      getDocument().getText(p0, p1 - p0, s);
      end = x;
      // Each echo character advances by the width of the real character, not of the echo, so
      // positions match the underlying text; for "iW" the pen moves by charWidth('i') and then by
      // charWidth('W').
      for (char c = s.first(); c != Segment.DONE; c = s.next()) {
        // A newline gets no echo but still advances by its width.
        if (c != '\n') g.drawString(String.valueOf(echoChar), end, y);
        end += fm.charWidth(c);
      }
    }
    // end > x skips empty spans; the line sits one pixel below the baseline and stops one pixel
    // short of end.
    if (underline && end > x) {
      g.drawLine((int) x, (int) y + 1, (int) end - 1, (int) y + 1);
    }
    return end;
  }
}
