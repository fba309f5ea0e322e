/*
 * Base exception for argument errors; its default message is "EC-ARGUMENT" and its description is
 * "Argument Error".
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcArgument extends EcAll
{
   private static final long serialVersionUID = -1289384701022100283L;
   
   public EcArgument()                 { super("EC-ARGUMENT");       }
   public EcArgument(String s)         { super(s);                   }
   @Override
   public String getDescription() { return "Argument Error"; }
}
