/*
 * Implementor-defined argument error under EcArgument with default message "EC-ARGUMENT-IMP";
 * isFatal stays false, as inherited from EcAll.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcArgumentImp extends EcArgument
{
   private static final long serialVersionUID = -7593347381841620639L;

   public EcArgumentImp()         { super("EC-ARGUMENT-IMP");   }
   public EcArgumentImp(String s) { super(s);                   }
   @Override
   public String getDescription() { return "Implementor-defined argument error"; }

}
