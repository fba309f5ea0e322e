/*
 * File-sharing I-O condition for status "6x", under EcIO, with default message
 * "EC-I-O-FILE-SHARING"; it is non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOFileSharing extends EcIO
{
   private static final long serialVersionUID = -1934501439070463902L;

   public EcIOFileSharing()          { super("EC-I-O-FILE-SHARING");  }
   public EcIOFileSharing(String s)  { super(s);                      }
   @Override
   public String getDescription() { return "I-O status \"6x\""; }

}
