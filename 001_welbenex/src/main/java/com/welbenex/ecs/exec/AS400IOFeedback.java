/*
 * Implements the IO device contract for AS/400 I/O feedback with no screen behaviour: every
 * display overload returns false, accept returns false or null, and getChar and getScreenHandler
 * return null. Here the string and Variable display paths end in a local inner_display that
 * returns false outright, rather than handing off to another display overload.
 */
package com.welbenex.ecs.exec;

import com.welbenex.term.KeyValue;
import com.welbenex.term.ScreenHandler;

/** IO device for AS/400 I/O feedback; screen operations are not supported */
public class AS400IOFeedback extends IO 
{   
	public static final boolean debugMode = false;
    /**
     * Prints with the class-name prefix on every call; debugMode is not consulted here.
     */
    public static void debug(String s)
    {
        System.out.println("AS400IOFeedback: " + s);  
    }
    
    // stubs for unsupported methods
    private boolean inner_display(String str)
    {
    	// The text is dropped, so the result is fixed at false.
    	return false;
    }
    
    public boolean display(String cobolStr, float line, float col, boolean report, ScreenProperty sp)
    {
        return inner_display(cobolStr);
    }
    
    public boolean display(Variable v, float line, float col, boolean report)
    {
        // A null Variable returns false without calling toDisplayString.
        if (v != null)
            return inner_display(v.toDisplayString());
        else
            return false;
    }
    
    public boolean display(Handle h)
    {
        return false;
    }
    
    public boolean display(Handle h, float line, float col)
    {
        return false;
    }
    
    public boolean display(Handle h, float line, float col, ScreenProperty sp)
    {
        return false;
    }
    
    public boolean acceptOmitted(long flags)
    {
        return false;
    }
    
    public boolean accept(Variable v, float line, float col, long flags)
    {
        return false;
    }
    
    public String accept(int size, long flags)
    {
        return null;
    }
    
    protected KeyValue getChar()
    {
    	return null;
    }
    
    public void end() 
    {
    }
    
    @Override
    public ScreenHandler getScreenHandler() 
    {
        return null;
    }
    
    @Override
    public IO newInstance(String aspect)
    {
    	// Ignores aspect and returns a fresh device on each call.
    	return new AS400IOFeedback();
    }

	@Override
	public boolean isGraphical() 
	{
		return false;
	}
}
