/*
 * Base exception for locale conditions; its default message is "EC-LOCALE" and isFatal is
 * inherited as false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcLocale extends EcAll
{
   
   private static final long serialVersionUID = -6687021189558021032L;
   public EcLocale() { super("EC-LOCALE"); }
   public EcLocale(String s)  { super(s);                }
   @Override
   public String getDescription() { return "Any locale related exception"; }

}
