/*
 * At-end I-O condition for status "1x", under EcIO, with default message "EC-I-O-AT-END"; it is
 * non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOAtEnd extends EcIO
{
   private static final long serialVersionUID = 6543527621664090178L;

   public EcIOAtEnd()             { super("EC-I-O-AT-END");      }
   public EcIOAtEnd(String s)      { super(s);                   }
   @Override
   public String getDescription() { return "I-O status \"1x\""; }

}
