/*
 * Checks that isSubclass matches a name written with underscores in upper case against the same
 * name with hyphens in lower case.
 */
package com.welbenex.ecs.exception;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EcUserTest {

	@Test
	void underscoreNamesMatchHyphenNames() {
		assertTrue(new EcUser("EC_USER_X").isSubclass("ec-user-x"));
		EcImp imp = new EcImp("EC-IMP-Y");
		imp.setExceptionObject("EC_IMP_Y");
		assertTrue(imp.isSubclass("ec-imp-y"));
	}
}
