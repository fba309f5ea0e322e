/*
 * Character-conversion failure under EcData with default message "EC-DATA-CONVERSION"; it is not
 * fatal, because isFatal is inherited as false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcDataConversion extends EcData
{
   private static final long serialVersionUID = 2356742729089698880L;

   public EcDataConversion()            { super("EC-DATA-CONVERSION"); }
   public EcDataConversion(String s)    { super(s);                    }
   @Override
   public String getDescription() { return "Conversion failed because of incomplete character correspondence"; }

}
