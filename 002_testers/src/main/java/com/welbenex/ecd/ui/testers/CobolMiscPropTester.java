/*
 * Tests whether a Launch comes from a COBOL launch configuration type, judged by how the type name
 * ends.
 */
package com.welbenex.ecd.ui.testers;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.Launch;

/**
 * This class implements a property tester for misc COBOL-specific things.
 * 
 */
public class CobolMiscPropTester extends PropertyTester {

	///////////////////////////////////////
	// Property constants...

	public static final String PROPERTY_IS_COBOLLAUNCH = "isCobolLaunch";

	///////////////////////////////////////
	// super overrides...

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// Property name matches case-insensitively; other properties or non-Launch receivers give
		// false, and expectedValue is ignored.
		if (property.equalsIgnoreCase(PROPERTY_IS_COBOLLAUNCH)
				&& receiver instanceof Launch) {
			Launch launch = (Launch) receiver;
			try {
				ILaunchConfigurationType type = launch
						.getLaunchConfiguration().getType();
				// Suffix match: "Remote COBOL Application" passes, "COBOL Application Server"
				// fails.
				return type.getName().endsWith("COBOL Application");
			} catch (CoreException e) {
				e.printStackTrace();
				// An unreadable configuration type counts as not COBOL.
				return false;
			}
		}
		return false;
	}
}
