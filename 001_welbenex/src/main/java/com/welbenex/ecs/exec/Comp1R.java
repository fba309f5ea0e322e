/*
 * Keeps a COMP-1 float in reversed form in pointerMemory at pointerAddress through getFloatReverse
 * and setFloatReverse. Failures go to CobolException.runtimeError with the item's qualified name.
 */
package com.welbenex.ecs.exec;

public class Comp1R extends Comp1
{
    @Override
    public final String getClassName ()
    {
    	return "com.welbenex.ecs.exec.Comp1R";
    }
	
	@Override
	public final String getUsage ()
	{
		return ("Comp1R");
	}

	@Override
	public final void fillFromMemoryNow()
	{
	    try
		{
	        // Calls flushToMemory before the read, so its write lands in memory before floatValue
	        // is replaced.
	        flushToMemory ();
			floatValue = pointerMemory.getFloatReverse (pointerAddress);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-1R retrieval of " + getQualifiedCobolName(), e);
		}
	}

	@Override
	public final void flushToMemoryNow()
	{
		try
		{
			pointerMemory.setFloatReverse (pointerAddress, floatValue);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-1R storage of " + getQualifiedCobolName(), e);
		}
	}

    @Override
	public int getType()
	{
		// Passes 240 to getBasicType, the same value that Comp2R passes.
		return getBasicType(240);
	}	

    @Override
    public void initData()
    {
        // Writes 0.0 to memory only, leaving floatValue as it was.
        pointerMemory.setFloatReverse (pointerAddress, 0.0f);
    }
}
