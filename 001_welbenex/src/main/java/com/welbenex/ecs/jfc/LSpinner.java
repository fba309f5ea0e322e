package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.ThreadQueue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.plaf.basic.BasicArrowButton;

/**
  The LSPINNER class is a utility class made of an up and a down arrow button.  <P>It is ordinarily an internal class only used as part of implementing another control.  As such it does not meet all the criteria for an ordinary control.
  <P>When either button is released, the registered spinner listeners are told to increase or decrease.
 */
final class LSpinner extends LComponent
  implements MouseListener, SpinnerListener, KeyListener
{

  /** The up spinner */
  BasicArrowButton up;
  /** The down spinner */
  BasicArrowButton down;

  /** The value. */
  private int value;

  /** The minimum value. */
  private int minimumValue;
  /** The maximum value. */
  private int maximumValue;

  /** Whether the value is clamped between the minimum and maximum */
  private boolean limits;

  /** The listeners list */
  private final Vector<SpinnerListener> spinnerListeners = new Vector<SpinnerListener>   ();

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
    // Keys from either button reach processKey with the spinner as the source.
    processKey (this, event);
  } // keyReleased

  /** Invoked when a key has been typed.
      @param event the event to be processed
  */
  public void keyTyped (final KeyEvent event) 
  {
  } // keyTyped

  /** Identifies whether this object takes part in focus traversal.
      @return false since the spinner does not participate in the focus mechanism
  */
  public boolean isFocusTraversable() { return false; } // always excludes itself

  /** Identifies whether this object can have a non-terminating exit.
      @return false since the spinner is not sensitive to accepts
  */
  public boolean isAcceptable() { return false; } // never accepts

  /** Returns the component that will generate a spinnerIncrease event.
      @return the component that will generate a spinnerIncrease event.
  */
  public Component getIncreaseComponent()
  {
    return up;
  } // getIncreaseComponent

  /** Returns the component that will generate a spinnerDecrease event.
      @return the component that will generate a spinnerDecrease event.
  */
  public Component getDecreaseComponent()
  {
    return down;
  } // getDecreaseComponent

  /** Adds a spinner listener to the end of the queue.
      @param listener the spinner listener
  */
  public void addSpinnerListener (final SpinnerListener listener)
  {
    synchronized (spinnerListeners)
    {
      spinnerListeners.addElement (listener);
    }
  } // addSpinnerListener

  /** Removes a spinner listener from the queue.
      @param listener the spinner listener
  */
  public void removeSpinnerListener (final SpinnerListener listener)
  {
    synchronized (spinnerListeners)
    {
      spinnerListeners.removeElement (listener);
    }
  } // removeSpinnerListener

  /** LSPINNER constructor.
      <P>Creates a new spinner object.
      */
  public LSpinner()
  {

    setReverseOrder (false); 

    // Create the panel and buttons
    setLayout (new GridLayout (2, 1));
    // GridLayout(2, 1) puts up above down, each taking half the height.
    up = new BasicArrowButton (BasicArrowButton.NORTH);
    down = new BasicArrowButton (BasicArrowButton.SOUTH);
    // Each button asks for 15 by 16, so under the grid the spinner prefers 15 by 32 plus any
    // insets.
    up.setPreferredSize (new Dimension (15, 16));
    down.setPreferredSize (new Dimension (15, 16));
    up.setMaximumSize (new Dimension (15, 16));
    down.setMaximumSize (new Dimension (15, 16));
    add (up);
    add (down);

    // Listen to the buttons
    up.addMouseListener (this);
    // One mouse listener serves both buttons, and mouseReleased tells them apart by source.
    down.addMouseListener (this);
    up.addKeyListener (this);
    down.addKeyListener (this);
  } // LSpinner

  /** Overrides the minimum value of this spinner control.
      @param value the minimum numeric value
  */
  public void setMinimumValue (final int value)
  {
    // Only the bound changes; the current value is not checked against it.
    minimumValue = value;
  } // setMinimumValue

  /** Overrides the maximum value of this spinner control.
      @param value the maximum numeric value
  */
  public void setMaximumValue (final int value)
  {
    maximumValue = value;
  } // setMaximumValue

  /** Turns clamping of the value between the minimum and maximum on or off.
      @param state true to clamp the value
  */
  public void setLimits (final boolean state)
  {
    // The early return keeps this spinner from being added to its own listener list twice. The
    // Vector accepts duplicates, and a second copy would step the value twice per release.
    if (limits == state) return;
    limits = state;
    if (limits) addSpinnerListener (this);
    else removeSpinnerListener (this);    
  } // setLimits

  /** Clamps the value between the two values.
      @param min the min allowable value
      @param max the max allowable value
  */
  public void setLimits (final int min, final int max)
  {
    minimumValue = min;
    maximumValue = max;
    // The current value is not clamped here; it is brought into range by the next step.
    setLimits (true);
  } // setLimits

  /** Invoked when the mouse has been clicked on a component.
      @param event the event to be processed
  */
  public void mouseClicked (final java.awt.event.MouseEvent event) {}

  /** Invoked when the mouse has entered a component.
      @param event the event to be processed
  */
  public void mouseEntered (final java.awt.event.MouseEvent event) {}

  /** Invoked when the mouse has exited a component.
      @param event the event to be processed
  */
  public void mouseExited (final java.awt.event.MouseEvent event) {}

  /** Invoked when the mouse has been pressed on a component.
      @param event the event to be processed
  */
  public void mousePressed (final java.awt.event.MouseEvent event) {}

  /** Invoked when the mouse has been released on a component.
      @param event the event to be processed
  */
  public void mouseReleased (final java.awt.event.MouseEvent event)
  {
    if (spinnerListeners == null) return;
    int size = 0;
    SpinnerListener listener = null;
    synchronized (spinnerListeners)
    {
      // The count is taken once, and each element is read under the lock, but listeners are called
      // outside it. Any exception, whether from a listener or from the list shrinking during the
      // loop, ends the loop, and the remaining listeners are not told.
      size = spinnerListeners.size();
    }
    try
    {
      // Any source other than the up button counts as a decrease.
      boolean increase = (event.getSource() == up);
      for (int i = 0; i < size; i++)
      {
        synchronized (spinnerListeners)
        {
          listener = spinnerListeners.elementAt (i);
        }
        if (listener != null)
        {
          if (increase) listener.spinnerIncrease();
          else listener.spinnerDecrease();
        }
      }
    } // notify listeners
    catch (final Exception e)
    {
    } // ignore exceptions thrown by listeners
  } // mouseReleased

  /** Increments the value, keeping it at or below the maximum. */
  public void spinnerIncrease()
  {
    // The value is clamped after stepping: with a maximum of 5 and value 5, an increase leaves 5.
    // The spinner registers itself as a listener only while limits are on.
    value++;
    if (value > maximumValue) value = maximumValue;
  } // spinnerIncrease

  /** Decrements the value, keeping it at or above the minimum. */
  public void spinnerDecrease()
  {
    // With a minimum of 0 and value 0, a decrease leaves 0.
    value--;
    if (value < minimumValue) value = minimumValue;
  } // spinnerDecrease

  /** Finds out what type of control this is.
      @return the control type constant for a spinner
  */
  public int getControlType()
  {
    return 1005;
  } // getControlType

  /**
    This class implements a thread that allows the spinner control to keep firing events when the mouse button is held down in up or down mode. <P>The delay between the events is adjustable.
   */
  class SpinnerThread implements Runnable
  {

    /** The spinner listeners to be notified */
    private Vector<SpinnerListener> spinnerThreads = null;

    /** Whether the spinning has been stopped */
    private boolean stopThread = true; 

    /** Counts the threads started, so that only the latest one keeps running */
    private volatile int generation = 0;

    /** Direction of scrolling */
    private boolean increase = false; 

    /** Amount of time to wait before first auto-repeat of mouse */
    private int primaryDelay   = 500;

    /** Amount of time to wait before subsequent auto-repeats of mouse */
    private int secondaryDelay = 100; 

    /** Sets the delay before the first auto-repeat.
      @param value the delay
  */
    public void setPrimaryDelay (final int value) { primaryDelay = value; } // setPrimaryDelay

    /** Sets the delay between subsequent auto-repeats.
      @param value the delay
  */
    public void setSecondaryDelay (final int value) { secondaryDelay = value; } // setSecondaryDelay

    /** Retrieves the delay before the first auto-repeat.
      @return the delay
  */
    public int getPrimaryDelay () { return primaryDelay; } // getPrimaryDelay

    /** Retrieves the delay between subsequent auto-repeats.
      @return the delay
  */
    public int getSecondaryDelay () { return secondaryDelay; } // getSecondaryDelay

    /** Creates a spinner thread that notifies the given listeners.
      @param v the listeners to be notified
  */
    public SpinnerThread (final Vector<SpinnerListener> v)
    {
      // The given Vector is shared, not copied, so listeners added to it later are notified too.
      spinnerThreads = v;
    } // SpinnerThread

    /** Sets the vector.
      @param v the listeners to be notified
  */
    public void setVector (final Vector<SpinnerListener> v)
    {
      synchronized (spinnerThreads)
      {
        spinnerThreads = v;
      }
    } // setVector

    /** Repeatedly notifies the listeners until stopped. */
    public void run()
    {
      // Specify the default time period
      final int mine = generation;
      int delay = primaryDelay;
      int size = 0;
      SpinnerListener listener = null;

      // Delay
      try
      {
        // With the default delays, the first notification comes about 25 ms after start, the
        // second 500 ms later, then one every 100 ms.
        Thread.sleep (secondaryDelay / 4); // short initial delay
      }
      catch (final Exception e)
      {
        // An interrupted first sleep ends the thread only if it has already been stopped.
        if (stopThread) return;
      }
      // stopThread is checked only here, so nospin takes effect after the current round and sleep.
      // That can be up to 500 ms before the first repeat.
      while (stopThread == false && mine == generation)
      {
        // Notify listeners
        if (spinnerThreads != null)
        {
          synchronized (spinnerThreads)
          {
            size = spinnerThreads.size();
          }
          try
          {
            for (int i = 0; i < size; i++)
            {
              synchronized (spinnerThreads)
              {
                listener = spinnerThreads.elementAt (i);
              }
              if (listener != null)
              {
                if (increase) listener.spinnerIncrease();
                else listener.spinnerDecrease();
              }
            }
          } // for each listener
          catch (final Exception e)
          {
          } // listener error
        }
        // Delay
        try
        {
          Thread.sleep (delay);
        }
        catch (final Exception e)
        {
        }
        // Subsequent repeats use the shorter delay
        delay = secondaryDelay;
      } // keep firing until stopped
    } // run

    /** Keeps spinning up.  */
    public void up()
    {
      increase = true;
      if (stopThread) 
      {
        stopThread = false;
        generation++;
        // A new thread starts only when none is running. Calling up while spinning down just
        // reverses the running thread.
        Thread t = new ThreadQueue (this);
        t.start();
      }
    } // up

    /** Keeps spinning down.  */
    public void down()
    {
      increase = false;
      if (stopThread) 
      {
        stopThread = false;
        generation++;
        Thread t = new ThreadQueue (this);
        t.start();
      }
    } // down

    /** Stops spinning.  */
    public void nospin()
    {
      // This sets the flag only; the thread ends at its next loop check.
      stopThread = true;
    } // nospin
  } //  spinner thread

}
