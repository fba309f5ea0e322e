/*
 * Implementor-defined control-flow violation under EcFlow with default message "EC-FLOW-IMP"; it
 * is non-fatal, and EcFlowImpStopInvalid extends it.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowImp extends EcFlow
{
   private static final long serialVersionUID = -6101553107605966432L;

   public EcFlowImp()         { super("EC-FLOW-IMP");   }
   public EcFlowImp(String s) { super(s);               }
   @Override
   public String getDescription() { return "Implementor-defined control flow violation"; }

}
