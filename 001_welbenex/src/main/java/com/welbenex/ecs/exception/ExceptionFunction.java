package com.welbenex.ecs.exception;

/**
 * These are members of the ec-all class.  However, they have invocations that serve as function calls (exception-file,
 * exception-location, exception-statement, isFatal).  Since a plain java type like Throwable / Exception doesn't have
 * these methods, the methods that implement these are static methods that take the exception itself as an argument.
 */
public class ExceptionFunction {

	/**
	 * Get the source file name of a Throwable that is a member of the ec-all class.
	 * @param t The throwable argument, which if not a member of the ec-all will return " ".
	 * @return The source file that is implicated by the throwable.
	 * @see #exceptionFileNational
	 */
	static public String exceptionFile(Throwable t) {
		// Stays null for any throwable outside EcAll, including a null t, which falls to the blank
		// default.
		String result = null;
		if(t instanceof EcAll) {
			result = String.valueOf(((EcAll)t).getExceptionFile());
		}
		// A single space rather than null, so callers always get a non-null string.
		return result != null ? result : " ";
	}

	/**
	 * Get the source file name of a Throwable that is a member of the ec-all class.
	 * @param t The throwable argument, which if not a member of the ec-all will return " ".
	 * @return The source file that is implicated by the throwable.
	 * @see #exceptionFile
	 */
	static public String exceptionFileNational(Throwable t) {
		// Same lookup as exceptionFile; both return the same text for the same throwable.
		String result = null;
		if(t instanceof EcAll) {
			result = String.valueOf(((EcAll)t).getExceptionFile());
		}
		return result != null ? result : " ";
	}

	/**
	 * Get the source line description location of a Throwable that is a member of the ec-all class.
	 * @param t The throwable argument, which if not a member of the ec-all will return " ".
	 * @return The source line description that is implicated by the throwable.
	 * @see #exceptionLocationNational
	 */
	static public String exceptionLocation(Throwable t) {
		// Falls back to a blank when t is null or not an EcAll.
		String result = null;
		if(t instanceof EcAll) {
			result = String.valueOf(((EcAll)t).getExceptionLocation());
		}
		return result != null ? result : " ";
	}

	/**
	 * Get the source line description location of a Throwable that is a member of the ec-all class.
	 * @param t The throwable argument, which if not a member of the ec-all will return " ".
	 * @return The source line description that is implicated by the throwable.
	 * @see #exceptionLocation
	 */
	static public String exceptionLocationNational(Throwable t) {
		String result = null;
		if(t instanceof EcAll) {
			result = String.valueOf(((EcAll)t).getExceptionLocation());
		}
		return result != null ? result : " ";
	}

	/**
	 * Get the statement description of a Throwable that is a member of the ec-all class.
	 * @param t The throwable argument, which if not a member of the ec-all will return " ".
	 * @return The statement that is implicated by the throwable.
	 * @see #exceptionStatus
	 */
	static public String exceptionStatement(Throwable t) {
		// Blank result for non-EcAll throwables, same as the file and location functions.
		String result = null;
		if(t instanceof EcAll) {
			result = String.valueOf(((EcAll)t).getExceptionStatement());
		}
		return result != null ? result : " ";
	}

	/**
	 * Get the status of a Throwable that is a member of the ec-all class, given as its statement description.
	 * @param t The throwable argument, which if not a member of the ec-all will return " ".
	 * @return The statement that is implicated by the throwable.
	 * @see #exceptionStatement
	 */
	static public String exceptionStatus(Throwable t) {
		// Reads the statement description, so it returns exactly what exceptionStatement returns.
		String result = null;
		if(t instanceof EcAll) {
			result = String.valueOf(((EcAll)t).getExceptionStatement());
		}
		return result != null ? result : " ";
	}

	/**
	 * Get the fatal status of a Throwable that is a member of the ec-all class.
	 * @param t The throwable argument, which if not a member of the ec-all is fatal unless it is an Exception.
	 * @return The fatality that is implicated by the throwable.
	 */
	static public boolean isFatal(Throwable t) {
		// EcAll conditions decide for themselves, so their subclass overrides apply here.
		if(t instanceof EcAll) {
			return ((EcAll)t).isFatal();
		} else {
			// Other throwables: Exceptions are non-fatal, Errors such as StopRun are fatal, and a
			// null t counts as fatal.
			return !(t instanceof Exception);
		}
	}
}
