/*
 * Implementor-defined I-O condition for status "9x", under EcIO, with default message
 * "EC-I-O-IMP"; it is non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOImp extends EcIO
{
   private static final long serialVersionUID = 7496257351859940689L;

   public EcIOImp()         { super("EC-I-O-IMP");     }
   public EcIOImp(String s) { super(s);                }
   @Override
   public String getDescription() { return "I-O status \"9x\""; }

}
