/*
 * Implements the IO device contract for AS/400 data areas by refusing every screen request: each
 * display overload returns false, accept returns false or null, and getChar and getScreenHandler
 * return null. String and Variable displays go through inner_display into the five-argument
 * display, so changing that one method changes the result for both paths.
 */
package com.welbenex.ecs.exec;

import com.welbenex.term.KeyValue;
import com.welbenex.term.ScreenHandler;

/** IO device for AS/400 data areas; screen operations are not supported */
public class AS400DataArea extends IO 
{   
	public static final boolean debugMode = false;
    /**
     * Prints to standard output with the class-name prefix on every call; it does not check
     * debugMode itself.
     */
    public static void debug(String s)
    {
        System.out.println("AS400DataArea: " + s);  
    }
    
    // stubs for unsupported methods
    @Override
    public boolean display(String methodStr, String FOR, String message, boolean report, int RPG400)
    {
    	return false;
    }
    
    /**
     * Sends text to the five-argument overload with null FOR and message, no report and zero
     * RPG400, so that overload alone decides the result, currently false.
     */
    private boolean inner_display(String str)
    {
    	return display(str, null, null, false, 0);
    }
    
    @Override
    public boolean display(String cobolStr, float line, float col, boolean report, ScreenProperty sp)
    {
        return inner_display(cobolStr);
    }
    
    @Override
    public boolean display(Variable v, float line, float col, boolean report)
    {
        // A null Variable is turned away here, before toDisplayString would be called on it.
        if (v != null)
            return inner_display(v.toDisplayString());
        else
            return false;
    }
    
    @Override
    public boolean display(Handle h)
    {
        return false;
    }
    
    @Override
    public boolean display(Handle h, float line, float col)
    {
        return false;
    }
    
    @Override
    public boolean display(Handle h, float line, float col, ScreenProperty sp)
    {
        return false;
    }
    
    @Override
    public boolean acceptOmitted(long flags)
    {
        return false;
    }
    
    @Override
    public boolean accept(Variable v, float line, float col, long flags)
    {
        return false;
    }
    
    @Override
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
    	// The aspect argument is ignored; each call gives a new, independent device.
    	return new AS400DataArea();
    }

	@Override
	public boolean isGraphical() 
	{
		return false;
	}
}
