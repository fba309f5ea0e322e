/*
 * Base exception for input-output conditions; its default message is "EC-I-O" and isFatal is
 * inherited as false.
 */
package com.welbenex.ecs.exception;

@SuppressWarnings("javadoc")
public class EcIO extends EcAll
{
   private static final long serialVersionUID = -953419182301500519L;
   public EcIO()         { super("EC-I-O");         }
   public EcIO(String s) { super(s);                }
   @Override
   public String getDescription() { return "Input-output exception"; }

}
