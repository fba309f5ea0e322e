/*
 * RETURN outside a MERGE or SORT range, under EcFlow, with default message "EC-FLOW-RETURN";
 * isFatal is overridden to true, unlike the non-fatal EcFlow.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowReturn extends EcFlow
{
   private static final long serialVersionUID = -2399124857401747712L;

   public EcFlowReturn()          { super("EC-FLOW-RETURN");    }
   public EcFlowReturn(String s)  { super(s);                    }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "RETURN not in range of MERGE or SORT"; }

}
