/*
 * Implementor-defined data exception under EcData with default message "EC-DATA-IMP"; it keeps the
 * inherited non-fatal setting.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcDataImp extends EcData
{
   private static final long serialVersionUID = -6705480261566670729L;
   public EcDataImp()         { super("EC-DATA-IMP");    }
   public EcDataImp(String s) { super(s);                }
   @Override
   public String getDescription() { return "Implementor-defined data exception"; }

}
