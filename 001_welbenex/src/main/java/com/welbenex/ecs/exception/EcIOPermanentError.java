/*
 * Permanent-error I-O condition for status "3x", under EcIO, with default message
 * "EC-I-O-PERMANENT-ERROR"; isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOPermanentError extends EcIO
{
   private static final long serialVersionUID = 7862656633242039260L;

   public EcIOPermanentError()         { super("EC-I-O-PERMANENT-ERROR");   }
   public EcIOPermanentError(String s) { super(s);                          }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "I-O status \"3x\""; }

}
