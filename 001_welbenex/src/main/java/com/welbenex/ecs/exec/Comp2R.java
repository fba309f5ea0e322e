/*
 * Keeps a COMP-2 double in reversed form in pointerMemory at pointerAddress through
 * getDoubleReverse and setDoubleReverse. Failures go to CobolException.runtimeError naming the
 * item.
 */
package com.welbenex.ecs.exec;

public class Comp2R extends Comp2
{
    @Override
    public final String getClassName ()
    {
    	return "com.welbenex.ecs.exec.Comp2R";
    }
	
	@Override
	public final String getUsage ()
	{
		return ("Comp2R");
	}

	@Override
	public final void fillFromMemoryNow()
	{
	    try
		{
	        // Calls flushToMemory before the read, so its write is in memory before doubleValue is
	        // replaced.
	        flushToMemory ();
			doubleValue = pointerMemory.getDoubleReverse (pointerAddress);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-2-R retrieval of " + getQualifiedCobolName(), e);
		}
	}

	@Override
	public final void flushToMemoryNow()
	{
		try
		{
			pointerMemory.setDoubleReverse (pointerAddress, doubleValue);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-2-R storage of " + getQualifiedCobolName(), e);
		}
	}

    @Override
	public int getType()
	{
		// Passes 240 to getBasicType, the same value that Comp1R passes.
		return getBasicType(240);
	}	

    @Override
    public void initData()
    {
        // Writes 0.0 to memory directly, leaving doubleValue unchanged.
        pointerMemory.setDoubleReverse (pointerAddress, 0.0d);
    }
}
