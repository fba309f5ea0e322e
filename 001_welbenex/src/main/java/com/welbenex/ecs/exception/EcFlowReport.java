/*
 * Report statements during a USE BEFORE REPORTING declarative, under EcFlow, with default message
 * "EC-FLOW-REPORT"; isFatal is overridden to return true.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowReport extends EcFlow
{
   private static final long serialVersionUID = 8640780783147747047L;

   public EcFlowReport()            { super("EC-FLOW-REPORT"); }
   public EcFlowReport(String s)    { super(s);                }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "GENERATE, INITIATE, or TERMINATE during USE BEFORE REPORTING declarative"; }

}
