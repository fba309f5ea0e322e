package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** LSLIDER is the Swing-based implementation of the LSlider control.
<p>The LSLIDER control wraps a JSlider and reports slider changes as accept events.
<p>The preferred, minimum and maximum sizes are those of the JSlider it contains.
<p>The initial minimum width and height are the smaller of the preferred width and height of the JSlider plus 4 pixels. */

public final class LSlider extends LComponent
  implements FocusListener, ChangeListener, KeyListener
{

  /* The enclosed JSlider. */
  private JSlider slider;

  /** Constructs a new vertical slider.  It is empty at first. */
  public LSlider()
  {
    // Create the JSlider
    setLayout (new BorderLayout());
    // JSlider starts with its default range of 0 to 100 and value 50.
    slider = new JSlider (JSlider.VERTICAL);
    // This add overload takes the constraint first; the slider fills the panel.
    add (BorderLayout.CENTER, slider);

    // Get the appropriate size
    Dimension d = slider.getPreferredSize();
    // This is the smaller side plus 4, as in LScrollBar. A preferred size of 31 by 200 gives
    // minimums of 35.
    int min = Math.min (d.width, d.height);
    minimumWidth = min + 4;
    minimumHeight = min + 4;
    lines = 1.0; size = 1.0;
  } // LSlider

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
    // Filter events from slider
    if (event.getModifiers() == 0)
    {

      // Intercept UP arrow
      int ic = event.getKeyCode();
      // With no modifier held, the four arrow keys are not passed to processKey and are left to
      // the slider itself. Arrows with any modifier, and every other key, go to processKey.
      if (ic == KeyEvent.VK_UP) return;
      // Intercept DOWN arrow
      if (ic == KeyEvent.VK_DOWN) return;
      // Intercept LEFT arrow
      if (ic == KeyEvent.VK_LEFT) return;
      // Intercept RIGHT arrow
      if (ic == KeyEvent.VK_RIGHT) return;
    }
    // The wrapper, not the inner JSlider, is passed as the source.
    processKey (this, event);
  } // keyReleased

  /** Invoked when a key has been typed.
      @param event the event to be processed
  */
  public void keyTyped (final KeyEvent event)
  {
  } // keyTyped

  /** Invoked when JSlider value changes.
      @param event the event to be processed
  */
  public void stateChanged (final ChangeEvent event)
  {
    // Precedence runs in this order. A nonzero exceptionValue raises an exception key; otherwise a
    // nonzero terminationValue raises a terminate key. Only when both are zero is a value event
    // raised.
    updateValue();
    if (exceptionValue != 0)
    {
      processAcceptKey (new AcceptEvent (getHandle(), AcceptEvent.EXCEPTION, exceptionValue, event));
    } // generate exception key
    else if (terminationValue != 0)
    {
      processAcceptKey (new AcceptEvent (getHandle(), AcceptEvent.TERMINATION, terminationValue, event));
    } // generate a terminate key
    else if (slider.getValueIsAdjusting())
    {
      // While the slider is adjusting, an event is raised only with the track-thumb style on.
      // Every change made while not adjusting, including the end of a drag, raises the
      // final-value code.
      if (isTrackThumb())
      {
        // The slider's value is reported as is, without the + 1 that LScrollBar adds.
        processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                             AcceptEvent.MSG_SB_THUMBTRACK, event, 0, slider.getValue()));
      } // showing value as you go
    } // track thumb
    else
    {
      processAcceptEvent (new AcceptEvent (getHandle(), AcceptEvent.EVENT,
                                           AcceptEvent.MSG_SB_THUMB, event, 0, slider.getValue()));
    } // final value
  } // stateChanged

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
      // wrapper, not the inner slider.
      requestFocus(); // keep focus
      return; // keep the focus
    } // manage focus integrity
  } // focusLost

  /** Adds the real listeners. */
  public void addConstantListeners()
  {
    try
    {
      // The listeners go on the inner JSlider, which is the component that receives focus, keys
      // and changes. Any Throwable while adding them is ignored.
      slider.addFocusListener (this);
      slider.addChangeListener (this);
      slider.addKeyListener (this);
    } // add focus, change and key listeners
    catch (final Throwable th)
    {
    } // ignore errors
  } // addConstantListeners

  /** Removes the real listeners. */
  public void removeConstantListeners()
  {
    try
    {
      slider.removeFocusListener (this);
      slider.removeChangeListener (this);
      slider.removeKeyListener (this);
    } // remove focus, change and key listeners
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
    // Focus goes to the inner slider, which carries the key listener.
    slider.requestFocus();
  } // requestChildFocus

  /** Someone wants to know if one of the children has focus. 
      @return true if the slider or this component has focus
  */
  public boolean hasFocusChild()
  {
    return (hasFocus() || slider.hasFocus());
  } // hasFocusChild

  /** Finds out what type of control this is based on the control type constants.
      @return the control type constant for a slider
  */
  public int getControlType()
  {
    return 1000;
  } // getControlType

  /** Returns the underlying JSlider control.  <p>Useful for attaching listeners to the Swing control
      @return JSlider
  */
  public JSlider getJSlider()
  {
    return slider;
  } // getJSlider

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
    slider.setToolTipText (title);
  } // setCleanTitle

  /** Sets the value from a numeric string.
      @param s the string version of an integer
  */
  public void setValue (final String s)
  {
    setValue (Integer.parseInt (s.trim()));
  } // setValue

  /** Sets the value of the slider.
      @param value the integer value
  */
  public void setValue (final int value)
  {
    // JSlider keeps the value within its range. With range 0 to 100, setValue(150) leaves 100.
    slider.setValue (value);
  } // setValue

  /** Gets the value of the slider.
      @return the integer value as a string
  */
  public String getValue()
  {
    return String.valueOf (slider.getValue());
  } // getValue

  /** Sets the minimum value of the slider.
      @param value the integer value
  */
  public void setMinVal (final int value)
  {
    // Raising the minimum above the maximum carries the maximum and the value with it. With range
    // 0 to 100 at value 50, setMinVal(120) leaves minimum, maximum and value all at 120.
    slider.setMinimum (value);
  } // setMinVal

  /** Sets the maximum value of the slider.
      @param value the integer value
  */
  public void setMaxVal (final int value)
  {
    // Lowering the maximum below the minimum carries the minimum and the value down with it. With
    // range 0 to 100 at value 50, setMaxVal(-10) leaves all three at -10.
    slider.setMaximum (value);
  } // setMaxVal

  /** Gets the minimum value of the slider.
      @return the minimum value
  */
  public int getMinVal()
  {
    return slider.getMinimum();
  } // getMinVal

  /** Gets the maximum value of the slider.
      @return the maximum value
  */
  public int getMaxVal()
  {
    return slider.getMaximum();
  } // getMaxVal

  /** Determines whether the control is horizontal.
      @return true if horizontal
  */
  public boolean isHorizontal()
  {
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
      @return 1 if the thumb generates intermediate events as the slider is moved; 0 otherwise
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
    // super.setStyle runs. For style 0 and mask 1 the change is 1, so the slider turns horizontal.
    int change = style ^ mask;
    if ((change & 1) == 1)
    {
      if ((mask & 1) == 1)
      {
        slider.setOrientation (JSlider.HORIZONTAL);
      } // going horizontal
      else
      {
        slider.setOrientation (JSlider.VERTICAL);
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
      // Codes 1000 to 1006 are slider-only settings, each set through its int setter. For the
      // flags, nonzero means true; for the ticks, the number is the spacing. Code 3 is not handled
      // here and falls through to super.
      case 1000: setPaintLabels (getInt (property)); break;
      case 1001: setPaintTicks (getInt (property)); break;
      case 1002: setPaintTrack (getInt (property)); break;
      case 1003: setSnapToTicks (getInt (property)); break;
      case 1004: setInverted (getInt (property)); break;
      case 1005: setMajorTick (getInt (property)); break;
      case 1006: setMinorTick (getInt (property)); break;
      case 1: setMinVal (getInt (property)); break;
      case 2: setMaxVal (getInt (property)); break;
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
      // Flags come back as 1 or 0, and tick spacings as the number itself.
      case 1000: return String.valueOf (getPaintLabels());
      case 1001: return String.valueOf (getPaintTicks());
      case 1002: return String.valueOf (getPaintTrack());
      case 1003: return String.valueOf (getSnapToTicks());
      case 1004: return String.valueOf (getInverted());
      case 1005: return String.valueOf (getMajorTick());
      case 1006: return String.valueOf (getMinorTick());
      case 1: return String.valueOf (getMinVal());
      case 2: return String.valueOf (getMaxVal());
      default: return super.getProperty (number); // other common properties
    } // get the property's field
  } // getProperty

  /**
   * The int and String overloads below all end here. The String form trims and parses, so " 1 "
   * turns labels on and "0" turns them off; a non-numeric string throws NumberFormatException.
   */
  public void setPaintLabels (final boolean state) { slider.setPaintLabels (state); } // setPaintLabels
  /** Sets the paint labels state.
      @param value if non-zero then the labels are shown
  */
  public void setPaintLabels (final int value) { setPaintLabels (value != 0); } // setPaintLabels
  /** Sets the paint labels state.
      @param value to parse for an integer.  Zero is false; non-zero is true
  */
  public void setPaintLabels (final String value) { setPaintLabels (Integer.parseInt (value.trim())); } // setPaintLabels
  /** Returns the label state.
      @return 0 if off or 1 if on
  */
  public int getPaintLabels() { return (slider.getPaintLabels() ? 1 : 0); } // getPaintLabels

  public void setPaintTicks (final boolean state) { slider.setPaintTicks (state); } // setPaintTicks
  /** Sets the ticks state.
      @param value if non-zero then the ticks are shown
  */
  public void setPaintTicks (final int value) { setPaintTicks (value != 0); } // setPaintTicks
  /** Sets the ticks state.
      @param value to parse for an integer.  Zero is false; non-zero is true
  */
  public void setPaintTicks (final String value) { setPaintTicks (Integer.parseInt (value.trim())); } // setPaintTicks
  /** Returns the tick state.
      @return 0 if off or 1 if on
  */
  public int getPaintTicks() { return (slider.getPaintTicks() ? 1 : 0); } // getPaintTicks

  public void setPaintTrack (final boolean state) { slider.setPaintTrack (state); } // setPaintTrack
  /** Sets the paint track state.
      @param value if non-zero then the track is shown
  */
  public void setPaintTrack (final int value) { setPaintTrack (value != 0); } // setPaintTrack
  /** Sets the paint track state.
      @param value to parse for an integer.  Zero is false; non-zero is true
  */
  public void setPaintTrack (final String value) { setPaintTrack (Integer.parseInt (value.trim())); } // setPaintTrack
  /** Returns the paint track state.
      @return 0 if off or 1 if on
  */
  public int getPaintTrack() { return (slider.getPaintTrack() ? 1 : 0); } // getPaintTrack

  public void setSnapToTicks (final boolean state) { slider.setSnapToTicks (state); } // setSnapToTicks
  /** Sets the snap to ticks state.
      @param value if non-zero then the slider snaps to ticks
  */
  public void setSnapToTicks (final int value) { setSnapToTicks (value != 0); } // setSnapToTicks
  /** Sets the snap to ticks state.
      @param value to parse for an integer.  Zero is false; non-zero is true
  */
  public void setSnapToTicks (final String value) { setSnapToTicks (Integer.parseInt (value.trim())); } // setSnapToTicks
  /** Returns the snap to ticks state.
      @return 0 if off or 1 if on
  */
  public int getSnapToTicks() { return (slider.getSnapToTicks() ? 1 : 0); } // getSnapToTicks

  public void setInverted (final boolean state) { slider.setInverted (state); } // setInverted
  /** Sets the inverted state.
      @param value if non-zero then the slider is inverted
  */
  public void setInverted (final int value) { setInverted (value != 0); } // setInverted
  /** Sets the inverted state.
      @param value to parse for an integer.  Zero is false; non-zero is true
  */
  public void setInverted (final String value) { setInverted (Integer.parseInt (value.trim())); } // setInverted
  /** Returns the inverted state.
      @return 0 if off or 1 if on
  */
  public int getInverted() { return (slider.getInverted() ? 1 : 0); } // getInverted

  /** Sets the major tick space.
      @param value the space between major ticks
  */
  public void setMajorTick (final int value) { slider.setMajorTickSpacing (value); } // setMajorTick
  /** Sets the major tick space.
      @param value to parse for an integer for the space between major ticks
  */
  public void setMajorTick (final String value) { setMajorTick (Integer.parseInt (value.trim())); } // setMajorTick
  /** Returns the major tick space.
      @return the space between major ticks
  */
  public int getMajorTick() { return (slider.getMajorTickSpacing()); } // getMajorTick

  /** Sets the minor tick space.
      @param value the space between minor ticks
  */
  public void setMinorTick (final int value) { slider.setMinorTickSpacing (value); } // setMinorTick
  /** Sets the minor tick space.
      @param value to parse for an integer for the space between minor ticks
  */
  public void setMinorTick (final String value) { setMinorTick (Integer.parseInt (value.trim())); } // setMinorTick
  /** Returns the minor tick space.
      @return the space between minor ticks
  */
  public int getMinorTick() { return (slider.getMinorTickSpacing()); } // getMinorTick

  /** Determines the preferred size of the component
      @return as computed by the underlying JSlider
  */
  public Dimension getPreferredSize()
  {
    // Sizes come straight from the inner slider.
    return slider.getPreferredSize();
  } // getPreferredSize

  /** Determines the minimum size of the component
      @return as computed by the underlying JSlider
  */
  public Dimension getMinimumSize()
  {
    return slider.getMinimumSize();
  } // getMinimumSize

  /** Determines the maximum size of the component
      @return as computed by the underlying JSlider
  */
  public Dimension getMaximumSize()
  {
    return slider.getMaximumSize();
  } // getMaximumSize

  /** Sets the background color so it shows up in the panel.
      @param c the color
  */
  public void setBackground (final Color c)
  {
    // Colors are applied always, unlike LScrollBar, which checks COMPATIBILITY first.
    slider.setBackground (c);
    super.setBackground (c);
  } // setBackground

  /** Sets the foreground color so it shows up in the panel.
      @param c the color
  */
  public void setForeground (final Color c)
  {
    slider.setForeground (c);
    super.setForeground (c);
  } // setForeground

  /** Overrides the opaque state so it is reflected in the panel.
      @param state the desired opaque state
  */
  public void setOpaque (final boolean state)
  {
    slider.setOpaque (state);
    super.setOpaque (state);
  } // setOpaque

  /** Overrides the font so it is correctly reflected.
      @param f the font
  */
  public void setFont (final Font f)
  {
    // Unlike the other setters here, the font is set on the wrapper before the slider.
    super.setFont (f);
    slider.setFont (f);
  } // setFont

  /** Overrides the enabled state so it is reflected in the panel.
      @param state the desired enabled state
  */
  public void setEnabled (final boolean state)
  {
    slider.setEnabled (state);
    super.setEnabled (state);
  } // setEnabled

} // LSlider
