/*
 * Base exception for boundary violations; its default message is "EC-BOUND" and isFatal is
 * inherited as false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcBound extends EcAll
{

   private static final long serialVersionUID = -6483599675023193875L;

   public EcBound()         { super("EC-BOUND");       }
   public EcBound(String s) { super(s);                }
   @Override
   public String getDescription() { return "Boundary violation"; }

}
