/*
 * Out-of-bounds data-pointer condition under EcBound with default message "EC-BOUND-PTR"; isFatal
 * is overridden to true, whereas EcBound inherits false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcBoundPtr extends EcBound
{
   private static final long serialVersionUID = -7303407548039418598L;

   public EcBoundPtr()            { super("EC-BOUND-PTR");   }
   public EcBoundPtr(String s)    { super(s);                }
   @Override
   public boolean isFatal()                { return true;    }
   @Override
   public String getDescription() { return "Data-pointer contains an address that is out of bounds"; }

}
