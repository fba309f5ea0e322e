/*
 * RELEASE outside a SORT range, under EcFlow, with default message "EC-FLOW-RELEASE"; isFatal is
 * overridden to true, unlike the non-fatal EcFlow.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowRelease extends EcFlow
{

   private static final long serialVersionUID = 8720872989890840854L;

   public EcFlowRelease()           { super("EC-FLOW-RELEASE");    }
   public EcFlowRelease(String s)   { super(s);                    }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "RELEASE not in range of SORT"; }

}
