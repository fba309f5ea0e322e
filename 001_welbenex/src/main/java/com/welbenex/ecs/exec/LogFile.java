package com.welbenex.ecs.exec;

public class LogFile {
    /**Log file features*/
	private static int loggingLevel = -1;
	private static String loggingFilter = null;
	
	public static final int LOG_DETAIL = 5;
	public static final int LOG_INFO = 4;
	public static final int LOG_WARNING = 3;
	public static final int LOG_ERROR = 2;
	public static final int LOG_CRITICAL = 1;
	
	/**
	 * LOGGING is read on the first call only. A missing or unparseable value gives level 0, which
	 * drops every record, because severities start at 1.
	 */
	public static void log(int severity, String type, String text, Throwable t) {
		// Get the logging level (if not already)
		if (loggingLevel < 0) {
			try {
				String s = RuntimeEnvironment.getGlobalParameter("LOGGING");
				loggingLevel = ConvertData.parseInt(s);

				loggingFilter = RuntimeEnvironment.getGlobalParameter("LOGGINGFILTER");
				if (loggingFilter!=null) loggingFilter = loggingFilter.toUpperCase();
			} catch (Throwable tt) {	}
			if (loggingLevel < 0) loggingLevel = 0;
		}
		if (loggingLevel < severity) return;
		// Need to log this record - check against filter
		if (loggingFilter!=null && type!=null) {
			type = type.toUpperCase();
			boolean bad = false;
			// A record prints only when its type lacks at least one filter character. For example,
			// with filter "AB", type "ABC" is dropped and "AC" is printed.
			for (int i=0; i<loggingFilter.length(); i++) {
				if (type.indexOf(loggingFilter.charAt(i)) < 0) {
					bad = true;
					break;
				}
			}
			if (!bad) return;
		}
		// We absolutely must log this record - log to System.out
		System.out.println("[LOG "+severity+":"+type+": '"+text+"']");
		if (t!=null) {
			t.printStackTrace(System.out);
			
		}
	}
}
