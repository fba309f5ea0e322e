/*
 * Tests CobolMiscPropTester without a running workbench. Launches are built from dynamic proxies
 * of the launch configuration, its type and the launch manager. The "isCobolLaunch" property is
 * checked against launch types with different names, against another property name, and against a
 * receiver that is not a launch.
 */
package com.welbenex.ecd.ui.testers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.junit.jupiter.api.Test;

class CobolMiscPropTesterTest {
	/** A launch outside the workbench: its manager is a do-nothing proxy. */
	private static Launch launchOfType(String typeName) {
		ILaunchConfigurationType type = proxy(ILaunchConfigurationType.class, typeName);
		// The configuration proxy answers getType with the type proxy, whose getName answers the
		// type name.
		ILaunchConfiguration cfg = proxy(ILaunchConfiguration.class, type);
		// getLaunchManager is overridden so that the Launch never reaches the workbench's real
		// manager.
		return new Launch(cfg, ILaunchManager.RUN_MODE, null) {
			@Override
			protected ILaunchManager getLaunchManager() {
				return proxy(ILaunchManager.class, null);
			}
		};
	}

	/** Answers getName() with a String answer and getType() with a type answer; null otherwise. */
	private static <T> T proxy(Class<T> c, Object answer) {
		return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, (p, m, a) -> {
			// The answer is chosen by return type: a String answer goes to any method returning
			// String, and a type answer goes to getType.
			if (answer != null && m.getReturnType().isInstance(answer)) {
				return answer;
			}
			// Boolean methods must get false, because a proxy that returns null for a primitive
			// return type throws NullPointerException.
			return m.getReturnType() == boolean.class ? false : null;
		}));
	}

	@Test
	void isCobolLaunchOnlyForATypeNamedCobolApplication() {
		CobolMiscPropTester tester = new CobolMiscPropTester();
		assertTrue(tester.test(launchOfType("My COBOL Application"), "isCobolLaunch", null, null));
		assertFalse(tester.test(launchOfType("Java Application"), "isCobolLaunch", null, null));
		assertFalse(tester.test(launchOfType("My COBOL Application"), "other", null, null));
		// A receiver that is not a launch gives false.
		assertFalse(tester.test("not a launch", "isCobolLaunch", null, null));
	}
}
