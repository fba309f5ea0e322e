/*
 * Out-of-range LINAGE value, under EcIO, with default message "EC-I-O-LINAGE"; isFatal is
 * overridden to true, unlike the non-fatal EcIO parent.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIOLinage extends EcIO
{
   private static final long serialVersionUID = 6689039239453581299L;

   public EcIOLinage()           { super("EC-I-O-LINAGE");   }
   public EcIOLinage(String s)    { super(s);                }
   @Override
   public boolean isFatal()              { return true;                    }
   @Override
   public String getDescription() { return "The value of a LINAGE data-item is not within the required range"; }

}
