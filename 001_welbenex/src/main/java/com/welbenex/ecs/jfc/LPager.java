/*
 * Shows a vertical column of four arrow buttons (step up, page up, page down, step down) and turns
 * presses on them into calls on registered PageListeners. Pressing a button starts a
 * SpinnerThread, run on a ThreadQueue, that repeats the step or page call until the mouse is
 * released; a shifted press on the step buttons jumps once to the first or last position instead.
 * The pager can also act as a listener itself: setLimits(true) adds it to its own list, so its
 * value moves between minimumValue and maximumValue and is clamped at both ends. The listener list
 * is a Vector guarded by its own monitor; the spinner thread reads it while the event thread may
 * add or remove entries.
 */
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

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

final class LPager extends LComponent implements MouseListener, PageListener, KeyListener {

    BasicArrowButton up;
    BasicArrowButton down;
    DoubleArrowButton pageUp;
    DoubleArrowButton pageDown;

    public void keyPressed( KeyEvent event ) {
    }

    /**
     * Key releases on any of the four buttons go to processKey, with this pager as the component.
     */
    public void keyReleased( KeyEvent event ) {
        processKey( this, event );
    }
    
    public void keyTyped( KeyEvent event ) {
    }
    
    /**
     * Returns false so that focus traversal skips the pager.
     */
    public boolean isFocusTraversable() {
        return false;
    }
    
    public boolean isAcceptable() {
        return false;
    }

    public Component getIncreaseComponent() {
        return (Component)up;
    }

    public Component getDecreaseComponent() {
        return (Component)down;
    }

    public Component getPageIncreaseComponent() {
        return (Component)pageUp;
    }

    public Component getPageDecreaseComponent() {
        return (Component)pageDown;
    }

    /**
     * Shared with the SpinnerThread, which reads it from another thread; every access here
     * synchronizes on the vector itself.
     */
    private final Vector spinnerListeners = new Vector();

    public void addPageListener( PageListener listener ) {
        synchronized ( spinnerListeners ) {
            spinnerListeners.addElement(listener);
        }
    }

    public void removePageListener( PageListener listener ) {
        synchronized ( spinnerListeners ) {
            spinnerListeners.removeElement(listener);
        }
    }

    private SpinnerThread spinnerThread;
    /**
     * Amount that pageIncrease and pageDecrease move value by on each paged repeat.
     */
    private int pageSize = 10;
    
    public LPager() {
	super();
	
	setReverseOrder( false );

	// Four rows, one per button, filled top to bottom in the order the buttons are added: up, page
	// up, page down, down.
	setLayout( new GridLayout( 4, 1 ) );

	up       = new BasicArrowButton( SwingConstants.NORTH );
	down     = new BasicArrowButton( SwingConstants.SOUTH );
	pageUp   = new DoubleArrowButton( SwingConstants.NORTH );
	pageDown = new DoubleArrowButton( SwingConstants.SOUTH );

	up      .setPreferredSize( new Dimension( 15, 16 ) );
	down    .setPreferredSize( new Dimension( 15, 16 ) );
	pageUp  .setPreferredSize( new Dimension( 15, 16 ) );
	pageDown.setPreferredSize( new Dimension( 15, 16 ) );
	
	up      .setMaximumSize( new Dimension( 15, 16 ) );
	down    .setMaximumSize( new Dimension( 15, 16 ) );
	pageUp  .setMaximumSize( new Dimension( 15, 16 ) );
	pageDown.setMaximumSize( new Dimension( 15, 16 ) );
	
	add( up );
	add( pageUp );
	add( pageDown );
	add( down );

        // The pager listens to its own buttons for mouse and key events; the source checks in
        // mousePressed and mouseReleased tell the buttons apart.
        up.       addMouseListener( this );
        down.     addMouseListener( this );
        pageUp.   addMouseListener( this );
        pageDown. addMouseListener( this );

        up.       addKeyListener( this );
        down.     addKeyListener( this );
        pageUp.   addKeyListener( this );
        pageDown. addKeyListener( this );
        
    }
    
    private int value;
    private int minimumValue;
    private int maximumValue;
    
    public void setMinimumValue( int value ) {
        minimumValue = value;
    }

    public void setMaximumValue( int value ) {
        maximumValue = value;
    }

    private boolean limits = false;
    
    /**
     * Returns early when the state is unchanged, so the pager is never added to its own listener
     * list twice.
     */
    public void setLimits( boolean state ) {
	if ( limits == state ) return;
	limits = state;
	if ( limits == true ) {
	    addPageListener( this );
	}
	else {
	    removePageListener( this );
	}
    }

    /**
     * Sets the range and turns limits on; min and max are not checked against each other.
     */
    public void setLimits( int min , int max ) {
	minimumValue = min;
	maximumValue = max;
	setLimits( true );
    }

    public void mouseClicked(MouseEvent event) {
    }
    
    public void mouseEntered(MouseEvent event) {
    }
    
    public void mouseExited(MouseEvent event) {
    }
    
    /**
     * Creates the spinner lazily and passes it the live listener Vector, so listeners added later
     * are seen. A plain press on up or down starts stepping and a press on a page button starts
     * paging; a shifted press on up or down calls first or last once, on this thread, without
     * starting a run.
     */
    public void mousePressed(MouseEvent event) {
        if ( spinnerThread == null ) {
            spinnerThread = new SpinnerThread(spinnerListeners);
        }

	if ( event.getSource() == (Object)up ) {
            if ( event.isShiftDown() ) {
                spinnerThread.first();
            }
            else {
                spinnerThread.up();
            }
        }
	else if ( event.getSource() == (Object)down ) {
            if ( event.isShiftDown() ) {
                spinnerThread.last();
            }
            else {
                spinnerThread.down();
            }
        }
        else if ( event.getSource() == (Object)pageUp ) {
            spinnerThread.pageUp();
        }
        else if ( event.getSource() == (Object)pageDown ) {
            spinnerThread.pageDown();
        }
    }

    /**
     * A release on any of the four buttons stops the repeat; a release before any press still
     * creates the spinner, so nospin has a target.
     */
    public void mouseReleased(MouseEvent event ) {
        if ( spinnerThread == null ) {
            spinnerThread = new SpinnerThread(spinnerListeners);
        }

	if ( event.getSource() == (Object)up ) {
            spinnerThread.nospin();
        }
        else if ( event.getSource() == (Object)down ) {
            spinnerThread.nospin();
        }
        else if ( event.getSource() == (Object)pageUp ) {
            spinnerThread.nospin();
        }
        else if ( event.getSource() == (Object)pageDown ) {
            spinnerThread.nospin();
        }
    }

    public void setPageSize( int value ) {
        pageSize = value;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Clamped to maximumValue after each step; value is changed only by these listener callbacks.
     */
    public void spinnerIncrease() {
        ++value;
        
        if ( value > maximumValue ) {
            value = maximumValue;
        }
    }

    public void spinnerDecrease() {
        --value;

        if ( value < minimumValue ) {
            value = minimumValue;
        }
    }

    /**
     * With pageSize 10, maximumValue 100 and value 95, the sum 105 is clamped to 100; pageDecrease
     * clamps the same way at minimumValue.
     */
    public void pageIncrease() {
        value += pageSize;
        
        if ( value > maximumValue ) {
            value = maximumValue;
        }
    }

    public void pageDecrease() {
        value -= pageSize;

        if ( value < minimumValue ) {
            value = minimumValue;
        }
    }

    public void pageFirst() {
        value = minimumValue;
    }

    public void pageLast() {
        value = maximumValue;
    }

    public int getControlType() {
        return 1007;
    }

    /**
     * A new ThreadQueue runs this on each start. running being false means no run is active.
     */
    class SpinnerThread implements Runnable {

        /**
         * The same Vector object as the pager's listener list; its monitor guards every read here.
         */
        private Vector spinnerThreads = null;
        /**
         * stopThread requests a stop and running records whether a run is active; both change only
         * under this object's lock.
         */
        private boolean stopThread = true;
        private boolean running = false;
        /**
         * increase and paged choose which of the four listener calls each repeat makes; a press
         * during an active run only changes these flags, and the running loop follows them on its
         * next pass.
         */
        private boolean increase = false;
        private boolean paged = false;
        /**
         * Milliseconds between the first and second repeat, then secondaryDelay between each later
         * repeat.
         */
        private int primaryDelay = 500;
        private int secondaryDelay = 100;

        public void setPrimaryDelay( int value ) {
            primaryDelay = value;
        }

        public void setSecondaryDelay( int value ) {
            secondaryDelay = value;
        }

        public int getPrimaryDelay() {
            return primaryDelay;
        }

        public int getSecondaryDelay() {
            return secondaryDelay;
        }

        public SpinnerThread( Vector v ) {
            spinnerThreads = v;
        }

        public void setVector(Vector v) {
            synchronized(spinnerThreads) {
                spinnerThreads = v;
            }
        }
        
        /**
         * Turns a stop request into running = false, so the next press sees no active run and
         * starts a new thread.
         */
        private synchronized boolean keepRunning() {
            if ( stopThread ) {
                running = false;
            }
            return running;
        }

        /**
         * With the default delays, the first call comes after 25 ms (secondaryDelay / 4), the
         * second 500 ms later, and then one every 100 ms until a stop is seen at the top of the
         * loop.
         */
        public void run() {
            int delay = primaryDelay;
            int size = 0;
            int i = 0;
            PageListener listener = null;
            
            try {
                Thread.sleep(secondaryDelay/4);
            }
            catch ( Exception e ) {
                if ( !keepRunning() ) {
                    return;
                }
            }

            while( keepRunning() ) {
		if ( spinnerThreads != null ) {
		    // The size is read once per pass and each element is then fetched under the lock
		    // separately; a removal during the pass throws and is swallowed, which ends that pass
		    // early.
		    synchronized( spinnerThreads ) {
			size = spinnerThreads.size();
			i = 0;
		    }
		    
		    try {
			for ( i = 0; i < size; ++i ) {
			    synchronized( spinnerThreads ) {
				listener = (PageListener)spinnerThreads.elementAt(i);
			    }

			    if (listener != null) {
				if ( paged == true ) {
				    if ( increase == true ) {
					listener.pageIncrease();
				    }
				    else {
					listener.pageDecrease();
				    }
				}
				else {
				    if ( increase == true ) {
					listener.spinnerIncrease();
				    }
				    else {
					listener.spinnerDecrease();
				    }
				}
			    }
			}
		    }
		    catch (Exception e) {
		    }
		}
                
                try {
                    Thread.sleep(delay);
                }
                catch (Exception e) {
                }
                
                delay = secondaryDelay;
            }
        }

        /**
         * Each of the four starters sets the direction and mode, clears the stop request and
         * starts a new ThreadQueue only when no run is active.
         */
        public synchronized void pageUp() {
            increase = true;
            paged = true;
            stopThread = false;
            if ( running == false ) {
                running = true;
                Thread t = new ThreadQueue(this);
                t.start();
            }
        }

        public synchronized void pageDown() {
            increase = false;
            paged = true;
            stopThread = false;
            if ( running == false ) {
                running = true;
                Thread t = new ThreadQueue(this);
                t.start();
            }
        }

        public synchronized void up() {
            increase = true;
            paged = false;
            stopThread = false;
            if ( running == false ) {
                running = true;
                Thread t = new ThreadQueue(this);
                t.start();
            }
        }

        public synchronized void down() {
            increase = false;
            paged = false;
            stopThread = false;
            if ( running == false ) {
                running = true;
                Thread t = new ThreadQueue(this);
                t.start();
            }
        }

        /**
         * Runs once on the calling thread and tells each listener to jump to its first position;
         * an exception from one listener skips the rest.
         */
        public void first() {
            PageListener listener = null;
            int size = 0;
            int i = 0;
            
            synchronized( spinnerThreads ) {
                size = spinnerThreads.size();
                i = 0;
            }
            
            try {
                for ( i = 0; i < size; ++i ) {
                    synchronized( spinnerThreads ) {
                        listener = (PageListener)spinnerThreads.elementAt(i);
                    }
                    
                    listener.pageFirst();
                }
            }
            catch (Exception e) {
            }
        }

        /**
         * Same as first, but calls pageLast.
         */
        public void last() {
            PageListener listener = null;
            int size = 0;
            int i = 0;
            
            synchronized( spinnerThreads ) {
                size = spinnerThreads.size();
                i = 0;
            }
            
            try {
                for ( i = 0; i < size; ++i ) {
                    synchronized( spinnerThreads ) {
                        listener = (PageListener)spinnerThreads.elementAt(i);
                    }
                    
                    listener.pageLast();
                }
            }
            catch (Exception e) {
            }
        }

        /**
         * Only requests the stop; the loop ends the next time keepRunning is checked, after the
         * current sleep.
         */
        public synchronized void nospin() {
            stopThread = true;
        }

    }
    
}
