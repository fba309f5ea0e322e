/*
 * Record-operation I-O condition for status "5x", under EcIO, with default message
 * "EC-I-O-RECORD-OPERATION"; it stays non-fatal.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIORecordOperation extends EcIO
{

   private static final long serialVersionUID = 8878692048721883431L;

   public EcIORecordOperation()          { super("EC-I-O-RECORD-OPERATION");    }
   public EcIORecordOperation(String s)  { super(s);                            }
   @Override
   public String getDescription() { return "I-O status \"5x\""; }

}
