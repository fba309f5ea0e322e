/*
 * Unchecked exception, optionally carrying a message, that methods may throw without declaring it.
 */
package com.welbenex.ecs.exec;

public class AppletExitException extends RuntimeException
{
  public AppletExitException ()
  {
  }
  /**
   * The message is kept by RuntimeException and returned by getMessage.
   */
  public AppletExitException (String s)
  {
    super (s);
  }
}
