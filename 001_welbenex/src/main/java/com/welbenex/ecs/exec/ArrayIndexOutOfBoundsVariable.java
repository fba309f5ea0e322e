package com.welbenex.ecs.exec;

import com.welbenex.ecs.api.IDatatype;

import java.math.BigDecimal;

/**
 * Stand-in Variable for a table element addressed with an out of bounds
 *     subscript. Reads return zero or null, from statements are discarded,
 *     and move attempts are reported according to the quiet mode.
 **/
public class ArrayIndexOutOfBoundsVariable extends Numeric
{
  static final long serialVersionUID = 1L;
  /**
   * Static, so one setQuietMode call governs every out of bounds access, including the shared
   * garbage instance.
   */
  static int mode = 0;

  public ArrayIndexOutOfBoundsVariable ()
  {
    super("0");
    // Backed by zero-length memory at address 0 rather than by any table storage.
    pointerMemory = new Memory(0);
    pointerAddress = 0;
  }
  
  /**
   * Defaults to throwing a TABLE INDEX BOUND EXCEPTION error.
   * @param modeVal integer as follows: 0=default, throw an error
   * 1=log a warning, then throw the error.
   * 2=Continue, silently and discard data.
   */
  public static void setQuietMode (int modeVal)
  {
    mode = modeVal;
  }
  
  //Report an attempt to modify the value
  private void invalid()
  {
    // The warning is written only in mode 1 and only when info logging is on. The error below is
    // still raised afterwards.
    if (mode == 1 && LogSetup.IS_LOGGING_INFO)
    {
      // Element 0 is invalid itself and element 1 is the move or getAddress override that called
      // it. Element 2 is the code that attempted the change.
      StackTraceElement stack[] = new Throwable().getStackTrace();
      StackTraceElement caller = stack[2];
      LogSetup.LOGGER.info("Warning! Attempt to modify value returned by ArrayIndexOutofBounds at line [" +
          caller.getLineNumber() + "] in method [" + caller.getMethodName() +
          "]. \nSource file:" + caller.getFileName() + "\n\n");
    }
    // Every mode except 2 raises the error, including unrecognised values.
    if (mode != 2)
      CobolException.runtimeError("*** TABLE INDEX BOUND EXCEPTION ***",null);
  }
  
  //Move attempts are reported, the value never changes
  public Variable move (char [] x)
  {
    invalid();
    return this;
  }
  public Variable move (char [] x, int l)
  {
    invalid();
    return this;
  }
  public Variable move (char [] x, int o, int l)
  {
    invalid();
    return this;
  }
  public Variable move (byte [] x)
  {
    invalid();
    return this;
  }
  public Variable move (byte [] x, int l)
  {
    invalid();
    return this;
  }
  public Variable move (byte [] x, int o, int l)
  {
    invalid();
    return this;
  }
  public Variable move (String x)
  {
    invalid();
    return this;
  }
  public Variable move (Variable x)
  {
    invalid();
    return this;
  }
  public Variable move (Numeric x)
  {
    invalid();
    return this;
  }
  //Return no actual address
  public int getAddress ()
  {
    // Asking for the address is reported like a move, and the caller then gets 0.
    invalid();
    return 0;
  }
  
  public int getType ()
  {
    return -1;
  }
  
  //Absorb and ignore attempts to put a value into the data item
  //Reads return zero or null
  public int toInt ()
  {
    return 0;
  }
  
  public int getLength()
  {
    return 0;
  }
  public int getDecimalPositions()
  {
    return 0;
  }
  public byte [] toByteArray() {return null;}
  public void toByteArray(byte [] memArea, int offset, int size) {}
  public void fromByteArray(byte [] area, int offset, int length){}
  public boolean toBoolean() {return false;}
  public byte toByte() {return 0;}
  public char toChar() {return 0;}
  public short toShort() {return 0;}
  public long toLong(){return 0;}
  public float toFloat() {return 0f;}
  public double toDouble(){return 0.0;}
  /**
   * Reads that return objects give null rather than a zero value, so callers must accept null.
   */
  public BigDecimal toBigDecimal(){return null;}
  /**
   * Returns itself, so converting to a datatype keeps yielding this out of bounds item.
   */
  public IDatatype toDatatype(){return this;}
  public String toText() {return null;}
  
  public void fromBoolean(boolean a) {}
  public void fromByte(byte a) {}
  public void fromChar(char a) {}
  public void fromShort(short a) {}
  public void fromInt(int a) {}
  public void fromLong(long a) {}
  public void fromFloat(float a) {}
  public void fromDouble(double a) {}
  public void fromBigDecimal(BigDecimal a) {}
  public void fromDatatype(IDatatype a) {}
  public void fromText(String a) {}
  public Object[] getElements(){ return null; }
  
  //The dummy instance
  public static final ArrayIndexOutOfBoundsVariable garbage = new ArrayIndexOutOfBoundsVariable();

}
