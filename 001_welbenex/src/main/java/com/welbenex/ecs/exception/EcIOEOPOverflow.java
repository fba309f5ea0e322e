package com.welbenex.ecs.exception;

/**
 * Extends EcIO directly, so handlers for EcIOEOP do not catch it.
 */
@SuppressWarnings("javadoc")
public class EcIOEOPOverflow extends EcIO
{
   private static final long serialVersionUID = -6019480030045371924L;

   public EcIOEOPOverflow()         { super("EC-I-O-EOP-OVERFLOW");}
   public EcIOEOPOverflow(String s) { super(s);                    }
   @Override
   public String getDescription() { return "A page overflow condition occurred"; }

}
