/*
 * Base exception for control-flow violations; its default message is "EC-FLOW" and isFatal is
 * inherited as false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlow extends EcAll
{
   private static final long serialVersionUID = 4088683645580564327L;

   public EcFlow()         { super("EC-FLOW");        }
   public EcFlow(String s) { super(s);                }
   @Override
   public String getDescription() { return "Execution control flow violation"; }

}
