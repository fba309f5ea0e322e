/*
 * Invalid-key I-O condition for status "2x", under EcIO, with default message
 * "EC-I-O-INVALID-KEY"; it is non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOInvalidKey extends EcIO
{
   private static final long serialVersionUID = -6944615361828418402L;

   public EcIOInvalidKey()        { super("EC-I-O-INVALID-KEY");   }
   public EcIOInvalidKey(String s) { super(s);                     }
   @Override
   public String getDescription() { return "I-O status \"2x\""; }

}
