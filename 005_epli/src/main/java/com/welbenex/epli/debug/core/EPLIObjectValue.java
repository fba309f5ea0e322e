/*
 * Wraps a JDI object value so that the fields a debug view lists for it come back as EPLIVariable
 * wrappers, which in turn wrap nested object values the same way.
 */
package com.welbenex.epli.debug.core;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jdt.internal.debug.core.model.JDIDebugTarget;
import org.eclipse.jdt.internal.debug.core.model.JDIObjectValue;

import com.sun.jdi.ObjectReference;

/**
 * An object of the program under the EPLI debugger; its fields are EPLI variables.
 */
@SuppressWarnings("restriction")
public class EPLIObjectValue extends JDIObjectValue {

	public EPLIObjectValue(JDIDebugTarget target, ObjectReference object) {
		super(target, object);
	}

	public IVariable[] getVariables() throws DebugException {
		return EPLIVariable.wrap(super.getVariables());
	}
}
