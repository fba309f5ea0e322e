/*
 * A USE statement causing another, under EcFlow, with default message "EC-FLOW-USE"; isFatal is
 * overridden to true, unlike the EcFlow parent.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcFlowUse extends EcFlow
{

   private static final long serialVersionUID = -8971742634982046156L;

   public EcFlowUse()         { super("EC-FLOW-USE");    }
   public EcFlowUse(String s) { super(s);                }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "A USE statement caused another to be executed"; }

}
