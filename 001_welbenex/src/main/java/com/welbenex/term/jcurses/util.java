/*
 * Looks up configuration values and runs external commands for the terminal library. getenv checks
 * Java system properties first, then a table that setup_env fills from the first readable
 * jcurses.properties in the working directory, the home directory or java.home/lib, then the
 * native environment. Fixed defaults for TERMINFO, TERM, COLUMNS, LINES and TTY apply only when
 * the native lookup is off or has failed. Native results are cached in the same table, and the
 * first native failure turns native lookups off for the rest of the run.
 */
package com.welbenex.term.jcurses;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * 
 *A utility class.
 */
public class util {
  public static final boolean debugMode = false;
  private static final String propertyFile = "jcurses.properties";
  /**
   * Becomes true after the native getenv throws and is never reset, so later lookups go straight
   * to the defaults.
   */
  private static boolean nativeGetenvDisabled = false;

  /**
   * Holds both properties-file entries and cached native results; entries are only added or
   * overwritten, never removed.
   */
  private static Hashtable<String, String> env = new Hashtable<String, String>();

  public static String getSystemProperty(String name) {
    return System.getProperty(name);
  }

  public static String getenv(String name) {
    return getenv(name, true);
  }

  /**
   * Gets the value of the environment variable or system property.
   * 
   * @param name
   *            the environment variable or system property.
   * @param useNative
   *            <code>true</code> to use native calls for fetching environment
   *            variables; <code>false</code> otherwise.
   */
  public static String getenv(String name, boolean useNative) {
    String value = null;
    // A system property overrides both the properties file and the environment, for example
    // -DTERM=vt220 on the java command line.
    if ((value = getSystemProperty(name)) != null) {
      return value;
    }

    String t = env.get(name);
    if (t != null)
      return t;

    // A native result is returned even when it is null, so the defaults below are reached only
    // when useNative is false or the native call has failed.
    if (useNative && !nativeGetenvDisabled) {
      try {
        t = jniportio.getenv(name);
        if (t != null) {
          env.put(name, t);
        }
        return t;
      } catch (Throwable e) {
        // The native getenv is unavailable; don't try it again.
        nativeGetenvDisabled = true;
      }
    }

    // TERMINFO returns the first of three conventional directories that exists, else null.
    if ("TERMINFO".equals(name)) {
      String t1 = File.separator + "usr" + File.separator + "lib"
          + File.separator + "terminfo";
      if (new File(t1).exists())
        return t1;
      t1 = File.separator + "usr" + File.separator + "share" + File.separator
          + "terminfo";
      if (new File(t1).exists())
        return t1;
      t1 = File.separator + "usr" + File.separator + "share" + File.separator
          + "lib" + File.separator + "terminfo";
      if (new File(t1).exists())
        return t1;
    } else if ("TERM".equals(name)) {
      return "vt100";
    } else if ("COLUMNS".equals(name)) {
      return "80";
    } else if ("LINES".equals(name)) {
      return "24";
    } else if ("TTY".equals(name)) {
      return "/dev/tty";
    }

    return null;
  }

  /**
   * Converts a string to an <code>int</code> value.
   * 
   * @param s
   *            the <code>String</code> to convert.
   * @return the <code>int</code> value, or <code>0</code> if the conversion
   *         fails.
   */
  public static int atoi(String s) {
    // Integer.valueOf accepts only an optional sign and decimal digits, so "12" gives 12, while "
    // 12", null, or a value beyond int range gives 0.
    int ns;
    try {
      ns = Integer.valueOf(s).intValue();
    } catch (Exception e) {
      ns = 0;
    }
    return ns;
  }

  /**
   * Reads key=value lines into env from the first properties file that opens, trying the working
   * directory, then the home directory, then java.home/lib.
   */
  static void setup_env() {
    String dir = util.getSystemProperty("user.dir");
    String home = util.getSystemProperty("user.home");
    String java_home = util.getSystemProperty("java.home") + File.separator
        + "lib";

    String fname1 = dir + File.separator + propertyFile;
    String fname2 = home + File.separator + propertyFile;
    String fname3 = java_home + File.separator + propertyFile;
    String fname = fname1;

    String line = null;
    boolean noFile = false;

    int ret = 0;
    BufferedReader br = null;

    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(fname1)));
    } catch (Exception e) {
      try {
        fname = fname2;
        br = new BufferedReader(new InputStreamReader(
            new FileInputStream(fname2)));
      } catch (Exception e2) {
        try {
          fname = fname3;
          br = new BufferedReader(new InputStreamReader(new FileInputStream(
              fname3)));
        } catch (Exception e3) {
          // Probes whether the native getenv is usable.
          getenv("TERM");
          // With no file and no native lookup there is no source of settings, so this throws,
          // naming the last path tried; otherwise the missing file is ignored.
          if (nativeGetenvDisabled) {
            throw new RuntimeException("Unable to access: '" + fname
                + "'  (" + e3 + ")");
          }
          noFile = true;
        }
      }
    }

    if (noFile == false) {
      try {
        line = br.readLine();
      } catch (Exception e) {
        if (e instanceof EOFException) {
          noFile = true;
        } else {
          throw new RuntimeException("Error reading: '" + fname + "'");
        }
        try {
          br.close();
        } catch (Exception e2) {
        }
      }
    }

    // An empty file leaves line null, so the loop never runs.
    if (line == null) {
      noFile = true;
    }

    while (noFile == false) {
      if (line.length() > 0) {
        int i;
        // Only leading spaces are stripped, not tabs; a line that is blank or starts with # after
        // stripping is skipped.
        for (i = 0; i < line.length() && line.charAt(i) == ' '; i++) {
        }
        line = line.substring(i);
        if (line.length() > 0 && line.charAt(0) != '#') {
          // The key is everything before the first = and the value everything after, neither
          // trimmed, so "TERM = vt100" stores "TERM " as " vt100"; a line without = is ignored,
          // and a repeated key keeps its last value.
          int eq = line.indexOf("=");
          if (eq >= 0) {
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            try {
              env.put(key, value);
            } catch (Exception e) {
            }
          }
        }
      }
      try {
        line = br.readLine();
      } catch (Exception e) {
        if (e instanceof EOFException) {
          noFile = true;
        } else {
          throw new RuntimeException("Error reading: '" + fname + "'");
        }
        try {
          br.close();
        } catch (Exception e2) {
        }
      }
      if (line == null)
        noFile = true;
    }

  }

  /**
   * For "abc" and X: pos 1 gives "aXc", pos 2 (the last index) gives "abX", pos 3 (the length)
   * gives "abcX", and pos 4 returns "abc" unchanged.
   */
  public static final String replaceChar(String s, char c, int pos) {
    String nstr;
    if (pos < s.length()-1) {
      nstr = s.substring(0, pos) + c + s.substring(pos+1);
      return nstr;
    } else if (pos <= s.length()) {
      nstr = s.substring(0, pos) + c;
      return nstr;
    }
    return s;
  }

  public static int execute(String cmd) {
    return execute(cmd, true);
  }

  /**
   * Starts cmd with a daemon outputCapture thread attached, waits for the process to exit, pauses
   * about three seconds in all, stops the thread and returns the exit code; any failure to start
   * or query the process becomes a RuntimeException.
   */
  public static int execute(String cmd, boolean outputToConsole) {
    int returnVal = 0;
    Process thisProcess = null;

    try {
      thisProcess = Runtime.getRuntime().exec(cmd);
      outputCapture oc = new outputCapture(outputToConsole);
      oc.setDaemon(true);
      oc.setProcess(thisProcess);
      oc.start();
      try {
        Thread.sleep(1000); // Wait for process to output.
      } catch (Exception e) {
      }
      try {
        thisProcess.waitFor();
      } catch (Exception e) {
      }
      try {
        // This pause after exit gives the capture thread time to read the remaining output before
        // stopThread.
        Thread.sleep(2000);
      } catch (Exception e) {
      }
      try {
        oc.stopThread();
      } catch (Exception e) {
      }
      returnVal = thisProcess.exitValue();
    } catch (Exception e) {
      throw new RuntimeException("Exception occured: e=" + e);
    }
    return returnVal;
  }

}
