package com.welbenex.ecs.exception;

/**
 * Extends EcIOEOP, so handlers for EcIOEOP also catch it.
 */
@SuppressWarnings("javadoc")
public class EcIOEOPOverflow extends EcIOEOP
{
   private static final long serialVersionUID = -6019480030045371924L;

   public EcIOEOPOverflow()         { super("EC-I-O-EOP-OVERFLOW");}
   public EcIOEOPOverflow(String s) { super(s);                    }
   @Override
   public String getDescription() { return "A page overflow condition occurred"; }

}
