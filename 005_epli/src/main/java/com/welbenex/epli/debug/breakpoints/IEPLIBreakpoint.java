package com.welbenex.epli.debug.breakpoints;

/**
 * Marker attributes of the Java line breakpoints that EPLI sets for a PL/I line.
 */
public interface IEPLIBreakpoint {

	/** The breakpoint stands for a PL/I line. */
	String ATTR_EPLI = "com.welbenex.epli.debug.epli"; //$NON-NLS-1$

	/** The breakpoint is the temporary one of "Run to line". */
	String ATTR_RUN_TO_LINE = "com.welbenex.epli.debug.runToLine"; //$NON-NLS-1$
}
