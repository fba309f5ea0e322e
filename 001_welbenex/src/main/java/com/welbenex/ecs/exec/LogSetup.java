package com.welbenex.ecs.exec;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class uses  the Logger utility of Java.
 * It creates a logger and attaches a file handler in a directory and a console handler.
 */
public class LogSetup {

    /**
     * Program name used in messages.
     */
    private static final String PGM = "LogSetup";

    /**
     * Logger name.
     */
    public static final String LOG_NAME = "com.welbenex";

    /**
     * Log file in Java Util logging
     */
    public static final Logger LOGGER = Logger.getLogger(LOG_NAME);

    /**
     * Directory where we put the log file. Current Directory
     */
    private static String logpath = ".";

    /**
     * The log file handler is set up.
     */
    private static boolean IS_LOG_SETUP = false; // False means we have not set up a handler.

    /**
     * Read once at class load. It drives IS_LOGGING, IS_LOGGING_INFO and the static setup below.
     */
    private static final String logRuntimeParm = RuntimeEnvironment.getGlobalParameter("LOG");

    /**
     * Are we logging in our program or system?
     */
    public static final boolean IS_LOGGING = logRuntimeParm!=null;
    /**
     * Is the level of logging set to info or not.
     */
    public static final boolean IS_LOGGING_INFO = "info".equalsIgnoreCase(logRuntimeParm);

    /**
     * Set up a logger so we have set up a file handler and console handler.
     */
    static {
        // LOGLEVEL wins when set. Otherwise LOG=true gives ALL, LOG=false gives SEVERE, and any
        // other value is used as the level name (LOG=info gives INFO).
        if (logRuntimeParm!=null) {
            String dirLogSetup = RuntimeEnvironment.getGlobalParameter("LOGDIR");
            String level;
            // LOG=(null or INFO or another level)
            // LOGLEVEL=(null or FINE or another level)
            String parm_loglevel = RuntimeEnvironment.getGlobalParameter("LOGLEVEL");
            if (parm_loglevel == null) {   // Didn't set runtime parm LOGLEVEL
                if ("true".equalsIgnoreCase(logRuntimeParm)) { // (if the value "LOG" is    LOG=(null or TRUE or FALSE)
                    level = "ALL";
                } else {
                    if ("false".equalsIgnoreCase(logRuntimeParm)) {
                        level = "SEVERE";
                    } else
                        level = logRuntimeParm.toUpperCase();    // "log level"
                }
            } else {
                level = parm_loglevel;
            }

            setup(dirLogSetup, level);
        }
    }

    /**
     * Set up logging in the current directory with the default level.
     */
    public static void setup() {
        setup(null, null);
    }

    /**
     * Add handlers to the LOGGER for output to a file, and to the console.
     *
     * @param dirPathname The pathname of the directory that the output log file will be placed in.
     */
    public static void setup(String dirPathname) {
        setup(dirPathname, null);
    }

    /**
     * Add handlers to the LOGGER for output to a file, and to the console.
     *
     * @param dirPathname The pathname of the directory that the output log file will be placed in.
     * @param log_level The logging level name; ALL when missing or invalid.
     */
    public static void setup(String dirPathname, String log_level) {
        String funct = PGM + ".setup(s): ";

        // The flag is set only after both handlers are added, so a call whose file handler failed
        // can be retried.
        if (IS_LOG_SETUP) return;                      // Only do this once time.

        if (dirPathname == null) {
            dirPathname = ".";                         // current directory
        }
        dirPathname = dirPathname.trim();
        // A blank directory only prints a message; processing continues with the blank path.
        if ("".equals(dirPathname) || " ".equals(dirPathname)) {       // check for valid input
            System.out.println(funct + "directory of log file cannot be blank. logDir=" + dirPathname + ".");
        }

        logpath = dirPathname;                         // global variable to pass log path so other methods can use it.
        File dir = null;
        try {
            dir = new File(logpath);
            if (!dir.exists()) {                       // check if directory exists
                // It doesn't exist. At least, alert the user.
                System.out.println(funct + "directory does not exist. Its full name is " + dir.getAbsolutePath());
                // Exits the whole JVM (1 means missing, 2 means not a directory), even when
                // reached from static initialization.
                System.exit(1);                       // get out of program
            }
            if (!dir.isDirectory()) {                 // check if it is a directory
                // It is not a directory. At least, alert the user.
                System.out.println(funct + "You must enter a directory name, not a file name. Its full name is " + dir.getAbsolutePath());
                System.exit(2);                       // get out of program
            }
            // Change from default log level to arg log level
            if (log_level == null) log_level = "ALL";
            log_level = log_level.trim();
            if ("".equals(log_level)) {
                log_level = "ALL";
            }
            log_level = log_level.toUpperCase();              // just in case they put lowercase in property file.

            try {
                // An unknown level name throws, and the level falls back to ALL.
                Level level = Level.parse(log_level);
                LOGGER.setLevel(level);           // changes level of LOGGER.
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // This is not a valid level.
                log_level = "ALL";
                LOGGER.setLevel(Level.ALL);
                LOGGER.warning("Logging level is set to " + "ALL");
            }

            // Without this, records would also reach the root logger's handlers and print twice.
            LOGGER.setUseParentHandlers(false); // turn off other handlers. We will have our own handler.

            int LOG_ROTATION_COUNT = 3; // Number of log files
            // Writes elastic_cobol.log inside the chosen directory.
            Handler handler = new FileHandler(dir.getPath() + "/elastic_cobol.log", 0, LOG_ROTATION_COUNT);
            // A max. file size of 0 means no size limit.
            handler.setLevel(Level.ALL);                                                // Set the handler log level.
            Logger.getLogger(LOG_NAME).addHandler(handler);

            // Both handlers accept every level, so only LOGGER's level filters records.
            Handler handlerConsole = new ConsoleHandler();      // All messages go to the console.
            handlerConsole.setLevel(Level.ALL);
            Logger.getLogger(LOG_NAME).addHandler(handlerConsole);

            IS_LOG_SETUP = true; // already set up log file only 1 time
        } catch (IOException e) {
            System.out.println(funct + "Can't create log file handler");
            // This message will go into the log
            LOGGER.log(Level.SEVERE, "Can't create log file handler", e);
        }
        // These run even after an IOException, since dir is assigned before anything can throw.
        LOGGER.info("\n\t\tHeirloom Computing, Inc. " + Version.getVersion() + "\n");
        LOGGER.fine("LOCATION OF LOG FILE: dir.getPath()=" + dir.getPath() + "; dir.getAbsolutePath()=" + dir.getAbsolutePath() + ";");
        LOGGER.fine("Log Level is " + log_level + ". Log to Console is ALL. Log to File is ALL.");
        LOGGER.fine("Runtime parm: LOG = " + logRuntimeParm);
    }

    public static String getLogpath() {
        return logpath;
    }

    public static void setLogpath(String logpath) {
        LogSetup.logpath = logpath;
    }

    public static boolean isLogSetup() {
        return IS_LOG_SETUP;
    }
}
