/*
 * GOBACK in a global declarative, under EcFlow, with default message "EC-FLOW-GLOBAL-GOBACK";
 * isFatal is overridden to true, unlike the non-fatal EcFlow.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowGlobalGoback extends EcFlow
{
   private static final long serialVersionUID = 1371129436094800232L;

   public EcFlowGlobalGoback()          { super("EC-FLOW-GLOBAL-GOBACK");  }
   public EcFlowGlobalGoback(String s)  { super(s);                        }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "GOBACK in a global declarative"; }
   
}
