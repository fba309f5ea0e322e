/*
 * Reference-modifier bound violation under EcBound with default message "EC-BOUND-REF-MOD";
 * isFatal returns true, unlike the EcBound parent.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcBoundRefMod extends EcBound
{

   private static final long serialVersionUID = -8513183447518032162L;

   public EcBoundRefMod()      { super("EC-BOUND-REF-MOD"); }
   public EcBoundRefMod(String s) { super(s);               }
   @Override
   public boolean isFatal()                       { return true;  }
   @Override
   public String getDescription() { return "Reference modifier out of bounds"; }

}
