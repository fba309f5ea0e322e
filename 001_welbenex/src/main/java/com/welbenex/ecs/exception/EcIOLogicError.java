/*
 * Logic-error I-O condition for status "4x", under EcIO, with default message
 * "EC-I-O-LOGIC-ERROR"; isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOLogicError extends EcIO
{
   private static final long serialVersionUID = 736429941943330042L;

   public EcIOLogicError()           { super("EC-I-O-LOGIC-ERROR"); }
   public EcIOLogicError(String s)    { super(s);                    }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "I-O status \"4x\""; }

}
