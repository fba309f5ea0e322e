/*
 * Incompatible-data condition under EcData with default message "EC-DATA-INCOMPATIBLE"; it
 * overrides isFatal to return true, whereas the EcData parent is non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcDataIncompatible extends EcData
{
   private static final long serialVersionUID = -7853908315307464981L;
   
   public EcDataIncompatible()         { super("EC-DATA-INCOMPATIBLE");}
   public EcDataIncompatible(String s) { super(s);                     }
   @Override
   public boolean isFatal()           { return true;                    }
   @Override
   public String getDescription()    { return "Incompatible data exception"; }
   
}
