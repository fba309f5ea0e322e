/*
 * Base exception for data errors; its default message is "EC-DATA" and isFatal is inherited as
 * false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcData extends EcAll
{
   private static final long serialVersionUID = -461950848614797204L;

   public EcData()         { super("EC-DATA");        }
   public EcData(String s) { super(s);                }
   @Override
   public String getDescription() { return "Data exception"; }

}
