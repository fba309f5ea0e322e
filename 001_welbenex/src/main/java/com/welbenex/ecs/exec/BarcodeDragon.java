package com.welbenex.ecs.exec;

import com.dragontechnology.barcode.BarcodeStrategy;
import com.dragontechnology.barcode.JBarcodeBean;
import com.welbenex.ecs.api.IGenericBarcode;

import java.awt.Color;

/**
 * <p>Title: BarcodeDragon</p>
 * <p>Description: Interface to the <code>com.dragontechnology.barcode</code>
 *     package.</p>
 * Property values are converted leniently: numbers that cannot be
 * parsed become 0, and booleans given as text are decided by their
 * first character.
 */
public class BarcodeDragon implements IGenericBarcode
{
  private JBarcodeBean barcodeBean;
  private Class<?> defaultBarCodeClass;
  //Extract a trimmed String value from an object.
  private String getString(Object a)
  {
    if( a == null  ) return null;
    return String.valueOf(a).trim();
  }
  //Booleans are taken as they are, numbers are compared against zero (0),
  //anything else is decided by its first character.
  private boolean getBoolean(Object a)
  {
    if( a instanceof Boolean )
      return ((Boolean) a).booleanValue();
    else if( a instanceof Number )
      return ((Number) a).intValue() != 0;
    else
    {
      String val = this.getString(a);
      if( val != null && val.length() > 0 )
      {
        // Only the first character counts. "Yes", "true", "J" and "1" give true, while "No", "0"
        // or any other start gives false.
        switch( val.charAt(0) )
        {
        case 'Y':
        case 'T':
        case 'y':
        case 't':
        case 'J':
        case 'j':
        case '1': return true;
        default:  return false;
        }
      }
    }
    return false;
  }
  //Get an int value from an object, zero (0) if it cannot be converted.
  private int getInt(Object a)
  {
    try
    {
      // Text is trimmed first, so " 42 " gives 42. Text such as "4.2" or null fails to parse and
      // gives 0, and a Number such as 4.9 truncates to 4.
      return ( a instanceof Number ) ? ((Number) a).intValue() : Integer.parseInt(this.getString(a));
    }
    catch(Exception ne) { return 0; }
  }
  //Get a double precision value from an object, zero (0) if it cannot be converted.
  private double getDouble(Object a)
  {
    try
    {
      // Null or unparsable text makes the Double constructor throw, and the result is 0.0.
      return ( a instanceof Number ) ? ((Number) a).doubleValue() : new Double(this.getString(a)).doubleValue();
    }
    catch(Exception ne) { return 0.0; }
  }
  //Set a property on the barcode bean, creating the bean on first use.
  public void setProperty(String nameProp,Object value)
  {
    // Whatever property comes first creates the bean with white backgrounds. Later
    // BACKGROUND_COLOR or BARCODE_BACKGROUND_COLOR calls can replace those colors.
    if( this.barcodeBean == null )
    {
      (this.barcodeBean = new JBarcodeBean()).setBackground(Color.white);
      this.barcodeBean.setBarcodeBackground(Color.white);
    }
    if( "TYPE".equals(nameProp) )
    {
      String a = this.getString(value);
      if( a == null ) return;
      //Class names use underscores where type names may use '-' or ' '
      a = a.replace('-','_').replace(' ','_');
      try
      {
        this.defaultBarCodeClass = Class.forName("com.dragontechnology.barcode." + a);
        // The class must implement BarcodeStrategy and have an accessible no-argument constructor.
        // Otherwise the throwable is swallowed and the bean keeps its previous code type.
        BarcodeStrategy bcs = (com.dragontechnology.barcode.BarcodeStrategy) this.defaultBarCodeClass.newInstance();
        this.barcodeBean.setCodeType(bcs);
      }
      catch(Throwable t)
      {
        //Unknown types are ignored
      }
    }
    else if( "VALUE".equals(nameProp) || "CODE".equals(nameProp) )
      this.barcodeBean.setCode(this.getString(value));
    else if( "CHECK_DIGIT_BOOL".equals(nameProp) )
    {
      try
      {
        this.barcodeBean.setCheckDigit(this.getBoolean(value));
      }
      catch(Throwable mie)
      {
        //Failures to set the check digit are ignored
      }
    }
    else if( "SHOW_TEXT_BOOL".equals(nameProp) )
      this.barcodeBean.setShowText(this.getBoolean(value));
    else if( "NARROWEST_BAR_WIDTH_INT".equals(nameProp) )
      this.barcodeBean.setNarrowestBarWidth(this.getInt(value));
    else if( "ANGLE_DEGREES_DOUBLE".equals(nameProp) )
      this.barcodeBean.setAngleDegrees(this.getDouble(value));
    else if( "BARCODE_HEIGHT_INT".equals(nameProp) )
      this.barcodeBean.setBarcodeHeight(this.getInt(value));
    else if( "BACKGROUND_COLOR".equals(nameProp) )
      this.barcodeBean.setBackground((Color)value);
    else if( "BARCODE_BACKGROUND_COLOR".equals(nameProp) )
      this.barcodeBean.setBarcodeBackground((Color)value);
    else
      ;//Unknown properties are ignored
  }
  //Return the underlying JBarcodeBean
  public Object getObject() { return this.barcodeBean; }
}
