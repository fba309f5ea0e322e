/*
 * Checks that hInstantiate builds the class configured for an implementation name and takes its
 * logging flag from that name's own trace key, whatever the general trace key says. The Properties
 * object is changed between the two calls, and the second instance follows the change.
 */
package com.welbenex.ecs.mqi.jms.module;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class AbstractJMSModuleTest {

	@Test
	void implementationTraceFlagWinsOverGeneralOne() {
		final Properties config = new Properties();
		config.put("com.welbenex.ecs.mqi.jms.JMSModule.X", StandardJMSModule.class.getName());
		config.put("com.welbenex.ecs.mqi.jms.JMSModule.trace.X", "no");
		config.put("com.welbenex.ecs.mqi.jms.JMSModule.trace", "yes");
		AbstractJMSModule.setConfigProperties(config);
		try {
			assertFalse(AbstractJMSModule.hInstantiate("X").isLoggingEnabled());
			config.put("com.welbenex.ecs.mqi.jms.JMSModule.trace.X", "yes");
			config.put("com.welbenex.ecs.mqi.jms.JMSModule.trace", "no");
			assertTrue(AbstractJMSModule.hInstantiate("X").isLoggingEnabled());
		} finally {
			AbstractJMSModule.setConfigProperties(null);
		}
	}
}
