/*
 * Keeps a COMP-2 double in the 370 format that pointerMemory reads and writes at pointerAddress.
 * Storage errors and retrieval errors are reported through CobolException.runtimeError with the
 * qualified COBOL name.
 */
package com.welbenex.ecs.exec;

public class Comp2MVS extends Comp2
{
    @Override
    public final String getClassName ()
    {
    	return "com.welbenex.ecs.exec.Comp2MVS";
    }
	
	@Override
	public final String getUsage ()
	{
		return ("Comp2MVS");
	}

	@Override
	public final void fillFromMemoryNow()
	{
		try
		{
		    // Calls flushToMemory before getDouble370, so its write reaches memory ahead of the
		    // read that replaces doubleValue.
		    flushToMemory ();
			doubleValue = pointerMemory.getDouble370 (pointerAddress);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-2-MVS retrieval of " + getQualifiedCobolName(), e);
		}
	}

	@Override
	public final void flushToMemoryNow()
	{
		try
		{
			pointerMemory.setDouble370 (pointerAddress, doubleValue);
		} catch (Exception e)
		{
			CobolException.runtimeError("Error in COMP-2-MVS storage of " + getQualifiedCobolName(), e);
		}
	}

    @Override
    public final int compare (Numeric param)
    {
        // Reloads from memory only when dirty is clear. When dirty is set, the current doubleValue
        // is compared as it stands.
        if (!dirty)
        {
            updateFromMemory (false);
        }
        double paramn = param.toDouble ();
        long paraml = Double.doubleToLongBits (paramn);
        // Round-trips the parameter's IEEE bits through the 370 conversion and back, so the
        // parameter carries whatever change that conversion makes before it is compared with
        // doubleValue.
        paraml = ConvertData.d370toIEEE (ConvertData.dIEEEto370 (paraml));
        paramn = Double.longBitsToDouble (paraml);
        if (doubleValue < paramn)
        {
            return -1;
        }
        else if (doubleValue > paramn)
        {
            return 1;
        }
        return 0;
    }
    
	@Override
	public int getType()
	{
		return getBasicType(880);
	}

    @Override
    public void initData()
    {
        // Writes 0.0 to memory without changing doubleValue.
        pointerMemory.setDouble370 (pointerAddress, 0.0d);
    }
}
