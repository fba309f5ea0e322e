/*
 * Null based-item pointer condition under EcData with default message "EC-DATA-PTR-NULL"; isFatal
 * returns true here, while EcData itself inherits false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcDataPtrNull extends EcData
{
   private static final long serialVersionUID = 1223533151724787894L;
   
   public EcDataPtrNull()          { super("EC-DATA-PTR-NULL");   }
   public EcDataPtrNull(String s)  { super(s);                     }
   @Override
   public boolean isFatal()           { return true;                    }
   @Override
   public String getDescription()    { return "Based item data-pointer is set to NULL when referenced"; }

}
