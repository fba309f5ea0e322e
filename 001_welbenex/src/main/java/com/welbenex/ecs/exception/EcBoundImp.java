/*
 * Implementor-defined boundary violation under EcBound with default message "EC-BOUND-IMP"; it
 * keeps the inherited non-fatal setting.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcBoundImp extends EcBound
{
   private static final long serialVersionUID = 6469844385258498126L;

   public EcBoundImp()         { super("EC-BOUND-IMP");      }
   public EcBoundImp(String s) { super(s);                   }
   @Override
   public String getDescription() { return "Implementor-defined boundary violation"; }

}
