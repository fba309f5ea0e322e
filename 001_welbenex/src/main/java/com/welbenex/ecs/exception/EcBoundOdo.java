/*
 * OCCURS DEPENDING ON bound violation under EcBound with default message "EC-BOUND-ODO"; it
 * overrides isFatal to true, unlike EcBound itself.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcBoundOdo extends EcBound
{
   private static final long serialVersionUID = -1154981193449341898L;
   
   public EcBoundOdo()         { super("EC-BOUND-ODO");      }
   public EcBoundOdo(String s) { super(s);                   }
   @Override
   public boolean isFatal()                { return true;    }
   @Override
   public String getDescription()          { return "OCCURS...DEPENDING ON data item out of bounds"; }

}
