package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollBar;
import javax.swing.border.EtchedBorder;

/** LSCROLLBAR is the Swing-based implementation of the LScrollBar control.
<p>The LSCROLLBAR control wraps a JScrollBar and reports scrolling changes as accept events. <p>The preferred, minimum and maximum sizes are those of the JScrollBar it contains.
    <p>The initial minimum width and height are the smaller of the preferred width and height of the JScrollBar plus 4 pixels. */

public final class LScrollBar extends LComponent
  implements FocusListener, AdjustmentListener, KeyListener
{

  /* The enclosed JScrollBar. */
  private JScrollBar scrollbar;

  /* The current page size. */
  private int pageSize;

  /** Constructs a new vertical scrollbar.  It is empty at first. */
  public LScrollBar()
  {

    // set etched border
    setBorder(new EtchedBorder (EtchedBorder.LOWERED));

    // Create the JScrollBar
    scrollbar = new JScrollBar (JScrollBar.VERTICAL);
    // BorderLayout with the scrollbar in CENTER makes the scrollbar fill the whole panel inside
    // the etched border.
    setLayout (new BorderLayout());
    add (scrollbar, BorderLayout.CENTER);

    // Get the appropriate size
    Dimension d = scrollbar.getPreferredSize();
    // The smaller side is the bar's thickness whichever way it is later turned. For a preferred
    // size of 17 by 48, both minimums become 21.
    int min = Math.min (d.width, d.height);
    minimumWidth = min + 4;
    minimumHeight = min + 4;
    lines = 1.0; size = 1.0;

  } // LScrollBar

  /** Invoked when a key has been pressed.
      @param event the event to be processed
  */
  public void keyPressed (final KeyEvent event)
  {
  } // keyPressed

  /** Invoked when a key has been released.
      @param event the event to be processed
  */
  public void keyReleased (final KeyEvent event)
  {
    // Filter the events
    if (event.getModifiers() == 0)
    {

      // Intercept UP arrow
      int ic = event.getKeyCode();
      // With no modifier held, the four arrow keys are not passed to processKey and are left to
      // the scrollbar itself. Arrows with any modifier, and every other key, go to processKey.
      if (ic == KeyEvent.VK_UP) return;
      // Intercept DOWN arrow
      if (ic == KeyEvent.VK_DOWN) return;
      // Intercept LEFT arrow
      if (ic == KeyEvent.VK_LEFT) return;
      // Intercept RIGHT arrow
      if (ic == KeyEvent.VK_RIGHT) return;
    }
    // The wrapper, not the inner JScrollBar, is passed as the source.
    processKey (this, event);
  } // keyReleased

  /** Invoked when a key has been typed.
      @param event the event to be processed
  */
  public void keyTyped (final KeyEvent event)
  {
  } // keyTyped

  /** Invoked when JScrollbar value changes.
      @param event the event to be processed
  */
  public void adjustmentValueChanged (final AdjustmentEvent event)
  {
    // Precedence runs in this order. A nonzero exceptionValue raises an exception key; otherwise a
    // nonzero terminationValue raises a terminate key. Only when both are zero is the adjustment
    // mapped to an event code.
    updateValue();
    if (exceptionValue != 0)
    {
      processAcceptKey (new AcceptEvent (getHandle(), AcceptEvent.EXCEPTION, exceptionValue, event));
    } // generate exception key
    else if (terminationValue != 0)
    {
      processAcceptKey (new AcceptEvent (getHandle(), AcceptEvent.TERMINATION, terminationValue, event));
    } // generate a terminate key
    else
    {
      // Every code below reports event.getValue() + 1, so a scrollbar value of 0 is reported as 1
      // and 9 as 10. getValue() and LSlider report the raw value instead.
      switch (event.getAdjustmentType())
      {
        case AdjustmentEvent.UNIT_INCREMENT:
          processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                               AcceptEvent.MSG_SB_NEXT, event, 0, event.getValue() + 1));
          break;
        case AdjustmentEvent.UNIT_DECREMENT:
          processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                               AcceptEvent.MSG_SB_PREV, event, 0, event.getValue() + 1));
          break;
        // Block decrement is listed before block increment but has the larger code, so keep each
        // code with its adjustment type, not its position.
        case AdjustmentEvent.BLOCK_DECREMENT:
          processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                               AcceptEvent.MSG_SB_PREVPAGE, event, 0, event.getValue() + 1));
          break;
        case AdjustmentEvent.BLOCK_INCREMENT:
          processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                               AcceptEvent.MSG_SB_NEXTPAGE, event, 0, event.getValue() + 1));
          break;
        case AdjustmentEvent.TRACK:
          // While the thumb is being dragged, an event is raised only when the track-thumb style
          // is set. A TRACK change that arrives while not adjusting, including the end of a drag,
          // raises the final-value code.
          if (scrollbar.getValueIsAdjusting())
          {
            if (isTrackThumb())
            {
              processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                                   AcceptEvent.MSG_SB_THUMBTRACK, event, 0, event.getValue() + 1));
            } // showing value as you go
          } // track thumb
          else
          {
            processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                                 AcceptEvent.MSG_SB_THUMB, event, 0, event.getValue() + 1));
          } // final value
          break;
        // Any other adjustment type raises no event.
        default:
          break;
      }
    }
  } // adjustmentValueChanged

  /** Invoked when a component has gained input focus.
      @param event the event to be processed
  */
  public void focusGained (final FocusEvent event)
  {
    // In self-act mode, gaining focus raises no goto event.
    if (isSelfAct() == false)
    {
      if (processGotoEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                             AcceptEvent.CMD_GOTO, event))) return; // accept focus
    } // not in self-act mode
  } // focusGained

  /** Invoked when a component has lost input focus.
      @param event the event to be processed
  */
  public void focusLost (final FocusEvent event)
  {
    // Ignore very temporary focus loss
    if (event.isTemporary()) return; // ignore temporary focus loss

    // Manage focus integrity
    if (processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                             AcceptEvent.MSG_VALIDATE, event)))
    {
      // A true result from processAcceptEvent means focus must stay. The request goes to this
      // wrapper, not the inner scrollbar.
      requestFocus(); // keep focus
      return; // keep the focus
    } // manage focus integrity
  } // focusLost

  /** Adds the real listeners. */
  public void addConstantListeners()
  {
    try
    {
      // The listeners go on the inner JScrollBar, which is the component that receives focus, keys
      // and adjustments. Any Throwable while adding them is ignored.
      scrollbar.addFocusListener (this);
      scrollbar.addAdjustmentListener (this);
      scrollbar.addKeyListener (this);
    } // add focus, adjustment and key listeners
    catch (final Throwable th)
    {
    } // ignore errors
  } // addConstantListeners

  /** Removes the real listeners. */
  public void removeConstantListeners()
  {
    try
    {
      scrollbar.removeFocusListener (this);
      scrollbar.removeAdjustmentListener (this);
      scrollbar.removeKeyListener (this);
    } // remove focus, adjustment and key listeners
    catch (final Throwable th)
    {
    } // ignore errors
  } // removeConstantListeners

  /** Notifies this component that it has a parent component. */
  public void addNotify()
  {
    super.addNotify();
    // Listeners are added only after super.addNotify, and removeNotify takes them off again, so
    // re-adding the control to a parent does not register them twice.
    addConstantListeners();
  } // addNotify

  /** Notifies this component that it will no longer be displayed in any parent container. */
  public void removeNotify()
  {
    removeConstantListeners();
    super.removeNotify();
  } // removeNotify

  /** Determines whether this component manages focus for its children.
      @return true always
  */
  public boolean isManagingFocus() { return true; } // managing focus always

  /** Someone wants the focus on a child of this object--honor if possible. */
  public void requestChildFocus()
  {
    // Focus goes to the inner scrollbar, which carries the key listener.
    scrollbar.requestFocus();
  } // requestChildFocus

  /** Someone wants to know if one of the children has focus. 
      @return true if the scrollbar or this component has focus
  */
  public boolean hasFocusChild()
  {
    return (hasFocus() || scrollbar.hasFocus());
  } // hasFocusChild

  /** Finds out what type of control this is based on the control type constants.
      @return the control type constant for a scrollbar
  */
  public int getControlType()
  {
    return 6;
  } // getControlType

  /** Returns the underlying JScrollBar control.  <p>Useful for attaching listeners to the Swing control
      @return JScrollBar
  */
  public JScrollBar getJScrollBar()
  {
    return scrollbar;
  } // getJScrollBar

  /** Determines the width of the unit value.
      @return the width of a cell
  */
  public int getUnitWidth()
  {
    return getCellWidth();
  } // getUnitWidth

  /** Determines the height of the unit value.
      @return the height of a cell
  */
  public int getUnitHeight()
  {
    return getCellHeight();
  } // getUnitHeight

  /** Sets the title without any prepended font characters; it is shown as the tooltip.
      @param title the title
  */
  public void setCleanTitle (final String title)
  {
    scrollbar.setToolTipText (title);
  } // setCleanTitle

  /** Sets the value from a numeric string.
      @param s the string version of an integer
  */
  public void setValue (final String s)
  {
    // Surrounding blanks are trimmed first. An empty or non-numeric string throws
    // NumberFormatException.
    setValue (Integer.parseInt (s.trim()));
  } // setValue

  /** Sets the value of the scrollbar.
      @param value the integer value
  */
  public void setValue (final int value)
  {
    // JScrollBar keeps the value between the minimum and the maximum less the visible amount. With
    // range 0 to 100 and page size 10, setValue(95) leaves 90.
    scrollbar.setValue (value);
  } // setValue

  /** Gets the value of the scrollbar.
      @return the integer value as a string
  */
  public String getValue()
  {
    // This is the raw scrollbar value, without the + 1 applied to event values.
    return String.valueOf (scrollbar.getValue());
  } // getValue

  /** Sets the minimum value of the scrollbar.
      @param value the integer value
  */
  public void setMinVal (final int value)
  {
    scrollbar.setMinimum (value);
  } // setMinVal

  /** Sets the maximum value of the scrollbar.
      @param value the integer value
  */
  public void setMaxVal (final int value)
  {
    scrollbar.setMaximum (value);
  } // setMaxVal

  /** Gets the minimum value of the scrollbar.
      @return the minimum value
  */
  public int getMinVal()
  {
    return scrollbar.getMinimum();
  } // getMinVal

  /** Gets the maximum value of the scrollbar.
      @return the maximum value
  */
  public int getMaxVal()
  {
    return scrollbar.getMaximum();
  } // getMaxVal

  /** Sets the pagesize of the scrollbar.
      @param value the integer value
  */
  public void setPageSize (final int value)
  {
    // The requested size is kept even if the scrollbar narrows it. With range 0 to 100 at value 0,
    // setPageSize(150) makes the visible amount 100 while getPageSize returns 150.
    pageSize = value;
    scrollbar.setVisibleAmount (pageSize);
  } // setPageSize

  /** Gets the pagesize value of the scrollbar.
      @return the pagesize
  */
  public int getPageSize()
  {
    return pageSize;
  } // getPageSize

  /** Determines whether the control is horizontal.
      @return true if horizontal
  */
  public boolean isHorizontal()
  {
    // Style bit 1 is the horizontal flag and bit 2 the track-thumb flag.
    return isStyle (1);
  } // isHorizontal

  /** Determines whether the control is horizontal.
      @return 1 if horizontal, otherwise 0
  */
  public int getHorizontal()
  {
    return (isHorizontal() ? 1 : 0);
  } // getHorizontal

  /** Sets the horizontal flag on.  */
  public void setHorizontal()
  {
    setStyleOn (1);
  } // setHorizontal

  /** Sets whether the control is horizontal.
      @param state true if horizontal
  */
  public void setHorizontal (final boolean state)
  {
    setStyle (1, state);
  } // setHorizontal

  /** Determines if the tracking thumb generates events.
      @return true if the tracking thumb style is set
  */
  public boolean isTrackThumb()
  {
    return isStyle (2);
  } // isTrackThumb

  /** Determines if the tracking thumb generates events.
      @return 1 if the thumb generates intermediate events as the scrollbar is scrolled; 0 otherwise
  */
  public int getTrackThumb()
  {
    return (isTrackThumb() ? 1 : 0);
  } // getTrackThumb

  /** Turns on the tracking thumb.  */
  public void setTrackThumb()
  {
    setStyleOn (2);
  } // setTrackThumb

  /** Sets whether the tracking thumb generates events; choosing true here may generate a lot of events.
      @param state true if tracking enabled
  */
  public void setTrackThumb (final boolean state)
  {
    setStyle (2, state);
  } // setTrackThumb

  /** Sets the style at a particular bit value.
      @param mask the mask values with interesting bits set
  */
  public void setStyle (final int mask)
  {
    // XOR leaves only the bits that differ from the current style, which is read before
    // super.setStyle runs. For style 2 and mask 3 the change is 1, so the bar turns horizontal and
    // tracking stays on.
    int change = style ^ mask;
    if ((change & 1) == 1)
    {
      if ((mask & 1) == 1)
      {
        scrollbar.setOrientation (JScrollBar.HORIZONTAL);
      } // going horizontal
      else
      {
        scrollbar.setOrientation (JScrollBar.VERTICAL);
      } // going vertical
    } // horizontal mode changed
    super.setStyle (mask);
  } // setStyle
    
  /** Sets a Name-Value property pair for this control.
      @param number the constant identifying the property
      @param property the property value
  */
  public void setProperty (final int number, final Object property)
  {
    switch (number)
    {
      case 1: setMinVal (getInt (property)); break; // minimum value
      case 2: setMaxVal (getInt (property)); break; // maximum value
      case 3: setPageSize (getInt (property)); break; // page size
      default: super.setProperty (number, property); // other common properties
    } // set the property's field
  } // setProperty

  /** Gets a Name-Value property pair for this control.
      @param number the constant identifying the property
      @return the property as a string
  */
  public String getProperty (final int number)
  {
    switch (number)
    {
      case 1: return String.valueOf (getMinVal());
      case 2: return String.valueOf (getMaxVal());
      // Returns the kept page size, not the scrollbar's visible amount.
      case 3: return String.valueOf (getPageSize());
      default: return super.getProperty (number); // other common properties
    } // get the property's field
  } // getProperty

  /** Determines the preferred size of the component
      @return as computed by the underlying JScrollBar
  */
  public Dimension getPreferredSize()
  {
    // Sizes come straight from the inner scrollbar, so the etched border's insets are not added.
    return scrollbar.getPreferredSize();
  } // getPreferredSize

  /** Determines the minimum size of the component
      @return as computed by the underlying JScrollBar
  */
  public Dimension getMinimumSize()
  {
    return scrollbar.getMinimumSize();
  } // getMinimumSize

  /** Determines the maximum size of the component
      @return as computed by the underlying JScrollBar
  */
  public Dimension getMaximumSize()
  {
    return scrollbar.getMaximumSize();
  } // getMaximumSize

  /** Sets the background color so it shows up in the panel.
      @param c the color
  */
  public void setBackground (final Color c)
  {
    // When COMPATIBILITY is above 1, the call changes neither the scrollbar nor the panel. LSlider
    // applies colors always.
    if (COMPATIBILITY <= 1)
    {
      scrollbar.setBackground (c);
      super.setBackground (c);
    } // respect background colors only in compatible mode
  } // setBackground

  /** Sets the foreground color so it shows up in the panel.
      @param c the color
  */
  public void setForeground (final Color c)
  {
    if (COMPATIBILITY <= 1)
    {
      scrollbar.setForeground (c);
      super.setForeground (c);
    } // respect foreground colors only in compatible mode
  } // setForeground

  /** Overrides the opaque state so it is reflected in the panel.
      @param state the desired opaque state
  */
  public void setOpaque (final boolean state)
  {
    // The setting goes to the inner scrollbar first, then to the wrapper.
    scrollbar.setOpaque (state);
    super.setOpaque (state);
  } // setOpaque

  /** Overrides the font so it is correctly reflected.
      @param f the font
  */
  public void setFont (final Font f)
  {
    scrollbar.setFont (f);
    super.setFont (f);
  } // setFont

  /** Overrides the enabled state so it is reflected in the panel.
      @param state the desired enabled state
  */
  public void setEnabled (final boolean state)
  {
    scrollbar.setEnabled (state);
    super.setEnabled (state);
  } // setEnabled

} // LScrollBar
