/*
 * Function-argument error under EcArgument with default message "EC-ARGUMENT-FUNCTION"; unlike its
 * parent, isFatal returns true, so checks of isFatal see it as fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcArgumentFunction extends EcArgument
{
   private static final long serialVersionUID = -788027310159371851L;
   public EcArgumentFunction()         { super("EC-ARGUMENT-FUNCTION");}
   public EcArgumentFunction(String s) { super(s);                     }
   @Override
   public boolean isFatal()           { return true;                    }
   @Override
   public String getDescription()    { return "Function argument error";}

}
