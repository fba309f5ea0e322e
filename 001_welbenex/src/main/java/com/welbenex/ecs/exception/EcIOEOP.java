/*
 * End-of-page I-O condition under EcIO with default message "EC-I-O-EOP"; EcIOEOPOverflow extends
 * it and is non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOEOP extends EcIO
{
   private static final long serialVersionUID = -5952106704584127911L;

   public EcIOEOP()        { super("EC-I-O-EOP");           }
   public EcIOEOP(String s) { super(s);                     }
   @Override
   public String getDescription() { return "An end of page condition occurred"; }

}
