/*
 * Exposes what the EPLI debugger needs from a stack frame beyond the platform model: its PL/I
 * block, its owning thread and the path of its SMAP file.
 */
package com.welbenex.epli.debug.core;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * A stack frame of a generated PL/I program, as the EPLI debugger sees it.
 */
public interface IEPLIStackFrame extends IStackFrame {

	/**
	 * @return the innermost PL/I block the frame is executing in, 0 if unknown
	 */
	int getScopeNumber();

	IThread getEPLIThread();

	/**
	 * @return the .smap file of the generated Java the frame is executing, or null
	 */
	String getSMAPSourcePath();
}
