/*
 * Implementor-defined locale condition under EcLocale with default message "EC-LOCALE-IMP"; it
 * keeps the inherited non-fatal setting.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcLocaleImp extends EcLocale
{
   private static final long serialVersionUID = -4316902806006879613L;
   public EcLocaleImp() { super("EC-LOCALE-IMP"); }
   public EcLocaleImp(String s)  { super(s);                }
   @Override
   public String getDescription() { return "Implementor-defined locale related exception"; }

}
