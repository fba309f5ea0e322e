/*
 * Keeps a COMP-1 float in the 370 format that pointerMemory reads and writes. It moves floatValue
 * to and from pointerMemory at pointerAddress, and routes failures to CobolException.runtimeError
 * tagged with the item's qualified COBOL name.
 */
package com.welbenex.ecs.exec;

public class Comp1MVS extends Comp1
{
    @Override
    public final String getClassName ()
    {
    	return "com.welbenex.ecs.exec.Comp1MVS";
    }
	
	@Override
	public final String getUsage ()
	{
		return ("Comp1MVS");
	}

	@Override
	public final void fillFromMemoryNow()
	{
		try
		{
		    // Calls flushToMemory first, so whatever it writes reaches pointerMemory before the
		    // read overwrites floatValue.
		    flushToMemory ();
			floatValue = pointerMemory.getFloat370 (pointerAddress);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-1-MVS retrieval of " + getQualifiedCobolName(), e);
		}
	}

	@Override
	public final void flushToMemoryNow()
	{
		try
		{
			pointerMemory.setFloat370 (pointerAddress, floatValue);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-1-MVS storage of " + getQualifiedCobolName(), e);
		}
	}

	@Override
	public int getType()
	{
		// Passes 880 to getBasicType, the same value that Comp2MVS passes.
		return getBasicType(880);
	}
	
    @Override
    public final int compare (Numeric param)
    {
        // Always refreshes floatValue from memory before comparing.
        updateFromMemory (false);
        float paramn = param.toFloat ();
        int parami = Float.floatToIntBits (paramn);
        // Round-trips the parameter's IEEE bits through ConvertData's 370 conversion and back, so
        // the parameter carries whatever change that round trip makes before it is compared with
        // floatValue.
        parami = ConvertData.f370toIEEE (ConvertData.fIEEEto370 (parami));
        paramn = Float.intBitsToFloat (parami);
        if (floatValue < paramn)
        {
            return -1;
        }
        else if (floatValue > paramn)
        {
            return 1;
        }
        return 0;
    }
    
    @Override
    public void initData()
    {
        // Writes 0.0 straight to memory without changing floatValue.
        pointerMemory.setFloat370 (pointerAddress, 0.0f);
    }
}
