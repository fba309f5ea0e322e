/*
 * EXIT PROGRAM in a global declarative, under EcFlow, with default message "EC-FLOW-GLOBAL-EXIT";
 * isFatal is overridden to true, unlike the non-fatal EcFlow.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowGlobalExit extends EcFlow
{
   private static final long serialVersionUID = 2497356706042347972L;

   public EcFlowGlobalExit()            { super("EC-FLOW-GLOBAL-EXIT");    }
   public EcFlowGlobalExit(String s)    { super(s);                        }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "EXIT PROGRAM in a global Declarative"; }
   
}
