/*
 * Delegates every IVariable call to a wrapped JDI variable but reports the EPLI debug model id.
 * wrap turns a frame's or object's variables into wrappers. getValue rewraps plain object values
 * as EPLIObjectValue, whose fields are wrapped again, so the wrapping reaches every level of a
 * structure as the user expands it.
 */
package com.welbenex.epli.debug.core;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jdt.debug.core.IJavaVariable;
import org.eclipse.jdt.internal.debug.core.model.JDIDebugTarget;
import org.eclipse.jdt.internal.debug.core.model.JDIObjectValue;

/**
 * A variable of the program under the EPLI debugger. An object it holds is an EPLIObjectValue,
 * so that a data item's members are EPLI variables too.
 */
@SuppressWarnings("restriction")
public class EPLIVariable extends DebugElement implements IVariable {

	public static final String MODEL_ID = "com.welbenex.epli.debug"; //$NON-NLS-1$

	private final IJavaVariable fVariable;

	public EPLIVariable(IJavaVariable variable) {
		super(variable.getDebugTarget());
		fVariable = variable;
	}

	/**
	 * Every element must be an IJavaVariable or the cast throws ClassCastException; order is kept,
	 * and an empty array gives an empty one.
	 */
	static IVariable[] wrap(IVariable[] variables) {
		IVariable[] wrapped = new IVariable[variables.length];
		for (int i = 0; i < variables.length; i++) {
			wrapped[i] = new EPLIVariable((IJavaVariable) variables[i]);
		}
		return wrapped;
	}

	public String getModelIdentifier() {
		return MODEL_ID;
	}

	public IValue getValue() throws DebugException {
		IValue value = fVariable.getValue();
		// The exact class test means only plain object values are rewrapped; any subclass of
		// JDIObjectValue, EPLIObjectValue included, and primitive values are returned unchanged.
		if (value.getClass() == JDIObjectValue.class) {
			return new EPLIObjectValue((JDIDebugTarget) value.getDebugTarget(), ((JDIObjectValue) value).getUnderlyingObject());
		}
		return value;
	}

	public String getName() throws DebugException {
		return fVariable.getName();
	}

	public String getReferenceTypeName() throws DebugException {
		return fVariable.getReferenceTypeName();
	}

	public boolean hasValueChanged() throws DebugException {
		return fVariable.hasValueChanged();
	}

	public void setValue(String expression) throws DebugException {
		fVariable.setValue(expression);
	}

	public void setValue(IValue value) throws DebugException {
		fVariable.setValue(value);
	}

	public boolean supportsValueModification() {
		return fVariable.supportsValueModification();
	}

	public boolean verifyValue(String expression) throws DebugException {
		return fVariable.verifyValue(expression);
	}

	public boolean verifyValue(IValue value) throws DebugException {
		return fVariable.verifyValue(value);
	}
}
