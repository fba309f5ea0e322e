/*
 * Subscript bound violation under EcBound with default message "EC-BOUND-SUBSCRIPT"; isFatal
 * returns true, overriding the false that EcBound inherits.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcBoundSubscript extends EcBound
{
   private static final long serialVersionUID = -1374302954650612141L;
   
   public EcBoundSubscript()         { super("EC-BOUND-SUBSCRIPT");}
   public EcBoundSubscript(String s) { super(s);                   }
   @Override
   public boolean isFatal()                       { return true;  }
   @Override
   public String getDescription() { return "Subscript out of bounds"; }
   
}
