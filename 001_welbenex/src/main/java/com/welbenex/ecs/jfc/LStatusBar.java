package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/**
 * Define text panels in the status bar. Each panel can have its own width,
 * style and text. Panels can be drawn flat, lowered or raised.
 */
public final class LStatusBar extends LComponent implements KeyListener {
  /** There is nothing special about the panel */
  public static final int FLAT = 0;
  /** The panel appears to be depressed or lowered */
  public static final int LOWERED = 1;
  /** This panel protrudes above the others */
  public static final int RAISED = 2;
  private int styleIndex = 1;
  private int widthIndex = 1;
  private int textIndex = 1;
  /**
   * Vector.setSize pads gaps with null. In paint, a null width or style means the previous panel's
   * value is reused.
   */
  private final Vector<Integer> styles = new Vector<>();
  private final Vector<Integer> widths = new Vector<>();
  private final Vector<String> text = new Vector<>();
  /**
   * This is kept as a field, so a null style on the first panel reuses the last style from the
   * previous paint.
   */
  private int currentStyle;
  /** Color scheme for lowered or raised panels */
  private Color highlightOuter;
  /** Color scheme for lowered or raised panels */
  private Color highlightInner;
  /** Color scheme for lowered or raised panels */
  private Color shadowOuter;
  /** Color scheme for lowered or raised panels */
  private Color shadowInner;

  /**
   * Create the status bar.
   */
  public LStatusBar() {
    super();
    lines = 1.0;
  }

  public void keyPressed(final KeyEvent event) {
  }

  public void keyReleased(final KeyEvent event) {
    processKey(this, event);
  }

  public void keyTyped(final KeyEvent event) {
  }

  /**
   * Each call registers the listener once more. addNotify and removeNotify call these in pairs so
   * a component that is re-added does not stack listeners.
   */
  public void addConstantListeners() {
    addKeyListener(this);
  }

  public void removeConstantListeners() {
    removeKeyListener(this);
  }

  @Override
  public int getControlType() {
    return 1004;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    this.addConstantListeners();
    // Reapplying the background derives the bevel colours from the inherited background once the
    // bar is attached.
    this.setBackground(super.getBackground());
  }

  @Override
  public void removeNotify() {
    this.removeConstantListeners();
    super.removeNotify();
  }

  @Override
  public boolean isFocusTraversable() {
    return false;
  }

  @Override
  public boolean isAcceptable() {
    return false;
  }

  /**
   * Dependent upon the paint callback to function
   */
  @Override
  public boolean isSpecialDisplay() {
    return true;
  }

  public void setCleanTitle(final String value) {
    setPanelText(value);
  }

  public boolean isGrip() {
    return isStyle(1);
  }

  public int getGrip() {
    return isGrip() ? 1 : 0;
  }

  public void setGrip() {
    setStyleOn(1);
  }

  public void setGrip(final boolean state) {
    setStyle(1, state);
  }

  /**
   * Properties 1 to 4 are width, style, text and index. Each write stores at the current index and
   * advances it.
   */
  @Override
  public void setProperty(final int number, final Object property) {
    switch (number) {
      case 1:
        setPanelWidths(getInt(property));
        break;
      case 2:
        setPanelStyle(getInt(property));
        break;
      case 3:
        setPanelText(getString(property));
        break;
      case 4:
        setPanelIndex(getInt(property));
        break;
      default:
        super.setProperty(number, property);
        break;
    }
  }

  @Override
  public String getProperty(final int number) {
    switch (number) {
      case 1:
        return (String.valueOf(getPanelWidths()));
      case 2:
        return (String.valueOf(getPanelStyle()));
      case 3:
        return (String.valueOf(getPanelText()));
      case 4:
        return (String.valueOf(getPanelIndex()));
      default:
        return super.getProperty(number);
    }
  }

  /**
   * Set the panel width in cells for the current panel.
   * A negative value resets the width index.
   * @param value width to set in cells
   */
  public void setPanelWidths(final int value) {
    if (value >= 0) {
      // For example, after setPanelIndex(5) the list is padded to 5 entries and slots 0 to 3 stay
      // null.
      if (widths.size() < widthIndex) {
        widths.setSize(widthIndex);
      }
      widths.ensureCapacity(widthIndex + 1);
      // If widthIndex is below 1, this throws. The same holds for the style and text writes.
      widths.setElementAt(Integer.valueOf(value), widthIndex - 1);
      widthIndex++;
    } else {
      widthIndex = 1;
    }
  }

  /**
   * Width index so far
   */
  public int getPanelWidths() {
    return widthIndex;
  }

  /**
   * Set the style for this panel: flat, lowered or raised.
   * Any other value resets the style index.
   * @param value a flat, lowered or raised constant
   */
  public void setPanelStyle(final int value) {
    if ((value >= FLAT) && (value <= RAISED)) {
      if (styles.size() < styleIndex) {
        styles.setSize(styleIndex);
      }
      styles.setElementAt(Integer.valueOf(value), styleIndex - 1);
      styleIndex++;
    } else {
      styleIndex = 1;
    }
  }

  /**
   * Style index
   */
  public int getPanelStyle() {
    return styleIndex;
  }

  /**
   * Set the current text
   * @param value the text to set, if null the index is reset
   */
  public void setPanelText(final String value) {
    // Only text changes trigger a repaint. Widths and styles should be set before the text so this
    // repaint already shows them.
    if (value != null) {
      if (text.size() < textIndex) {
        text.setSize(textIndex);
      }
      text.setElementAt(value, textIndex - 1);
      textIndex++;
    } else {
      textIndex = 1;
    }
    repaint();
  }

  /**
   * Text index
   */
  public int getPanelText() {
    return textIndex;
  }

  /**
   * Set the text, width and style indexes
   * @param value the index to set
   */
  public void setPanelIndex(final int value) {
    textIndex = value;
    widthIndex = value;
    styleIndex = value;
  }

  /**
   * Get the highest of the text, width and style indexes
   */
  public int getPanelIndex() {
    int max = styleIndex;
    if (widthIndex > max) {
      max = widthIndex;
    }
    if (textIndex > max) {
      max = textIndex;
    }
    return max;
  }

  @Override
  public Dimension getPreferredSize() {
    // The bar is 256 cells wide. The extra 4 pixels leave room for the 2-pixel bevel at the top
    // and bottom.
    return (new Dimension(getCellWidth() * 256, getCellHeight() + 4));
  }

  @Override
  public Dimension getMaximumSize() {
    return (getPreferredSize());
  }

  @Override
  public Dimension getMinimumSize() {
    return (getPreferredSize());
  }

  @Override
  public void setBackground(final Color c) {
    // c must not be null. The two outer colours are one step further from c than the inner pair.
    highlightOuter = doubleBrighter(c);
    highlightInner = c.brighter();
    shadowOuter = doubleDarker(c);
    shadowInner = c.darker();
    super.setBackground(c);
  }

  @Override
  public void paint(final Graphics g) {
    super.paint(g);
    final Color oldColor = g.getColor();
    final Color fore = getForeground();
    final Color back = getBackground();
    final Font f = getFont();
    final FontMetrics fm = g.getFontMetrics(f);
    final int widthSize = widths.size();
    int w = 0;
    int x = 0;
    final int y = fm.getHeight() - 3;
    final int styleSize = styles.size();
    final int textSize = text.size();
    String textValue;
    Object o;
    /* we need checks in case we run past the end of any of these */
    textValue = null;
    final int h;
    int fullHeight = h = getSize().height;
    int fullWidth = getSize().width;
    g.setColor(back);
    g.fillRect(0, 0, fullWidth, fullHeight);
    // Only panels that have a text entry are drawn, even when more widths or styles were set.
    for (int i = 0; i < textSize; i++) {
      try {
        if (i < widthSize) {
          o = widths.elementAt(i);
          if (o != null) {
            w = ((Integer) o).intValue();
            // For example, widths {10, null} with an 8-pixel cell give 80 pixels for each of the
            // first two panels.
            w *= getCellWidth();
          }
          /* null indicates use last width */
        } else {
          // A panel past the last width spans the full width of the parent.
          w = getParent().getSize().width;
        }
      } catch (Exception e) {
        w = -1;
      }
      try {
        if (i < styleSize) {
          o = styles.elementAt(i);
          if (o != null) {
            currentStyle = ((Integer) o).intValue();
          }
          /* null indicates use last style */
        }
      } catch (final Exception e) {}
      if (w >= 0) {
        try {
          switch (currentStyle) {
            // Lowered panels are dark on the top and left and light on the bottom and right.
            // Raised panels swap these.
            case LOWERED:
              g.setColor(shadowInner);
              g.drawLine(x, 0, x, h - 1);
              g.drawLine(x + 1, 0, x + w - 1, 0);
              g.setColor(shadowOuter);
              g.drawLine(x + 1, 1, x + 1, h - 2);
              g.drawLine(x + 2, 1, x + w - 2, 1);
              g.setColor(highlightOuter);
              g.drawLine(x + 1, h - 1, x + w - 1, h - 1);
              g.drawLine(x + w - 1, 1, x + w - 1, h - 2);
              g.setColor(highlightInner);
              g.drawLine(x + 2, h - 2, x + w - 2, h - 2);
              g.drawLine(x + w - 2, 2, x + w - 2, h - 3);
              break;
            case RAISED:
              g.setColor(highlightOuter);
              g.drawLine(x, 0, x, h - 1);
              g.drawLine(x + 1, 0, x + w - 1, 0);
              g.setColor(highlightInner);
              g.drawLine(x + 1, 1, x + 1, h - 2);
              g.drawLine(x + 2, 1, x + w - 2, 1);
              g.setColor(shadowOuter);
              g.drawLine(x + 1, h - 1, x + w - 1, h - 1);
              g.drawLine(x + w - 1, 1, x + w - 1, h - 2);
              g.setColor(shadowInner);
              g.drawLine(x + 2, h - 2, x + w - 2, h - 2);
              g.drawLine(x + w - 2, 2, x + w - 2, h - 3);
              break;
            default:
              /* case FLAT: nothing to draw */
              break;
          }
        } catch (Throwable e) {}
      }
      textValue = null;
      try {
        if (i < textSize) {
          o = text.elementAt(i);
          if (o != null) {
            textValue = o.toString();
          }
        }
      } catch (Exception e) {}
      if (textValue != null) {
        g.setColor(fore);
        g.drawString(textValue, x + 2, y);
      }
      x += w;/* skip by width */
    }
    g.setColor(oldColor);
  }
}
