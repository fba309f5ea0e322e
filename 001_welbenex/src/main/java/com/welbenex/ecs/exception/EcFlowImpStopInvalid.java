/*
 * STOP RUN not available, a subclass of EcFlowImp with default message "EC-FLOW-IMP-STOP-INVALID";
 * isFatal returns true, whereas its non-fatal parent EcFlowImp returns false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowImpStopInvalid extends EcFlowImp
{
   private static final long serialVersionUID = -2043344613222878985L;

   public EcFlowImpStopInvalid()          { super("EC-FLOW-IMP-STOP-INVALID");}
   public EcFlowImpStopInvalid(String s)  { super(s);                         }
   @Override
   public boolean isFatal()              { return true;                       }
   @Override
   public String getDescription() { return "STOP RUN is not available in this environment"; }

}
