/*
 * Passes the lookup straight to System.getenv, which gives null for an unset variable.
 */
package com.welbenex.term.jcurses;

/**
 * The port's access to the process environment, which util.getenv asks after its own table.
 */
public class jniportio {
  public static String getenv(String name) {
    return System.getenv(name);
  }
}
