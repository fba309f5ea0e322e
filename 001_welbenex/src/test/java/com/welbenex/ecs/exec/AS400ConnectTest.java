/*
 * Checks that each AS400 device allocated through IO.allocateIO fails promptly, with display false
 * and accept giving false or null. This is checked first with no server configured and then with a
 * loopback server set. The thirty-second preemptive timeout turns a hung connection into a test
 * failure.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class AS400ConnectTest {

	@Test
	void withNoHostOrARefusingOneTheDevicesFailAtOnce() {
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			for (String name : new String[] { "AS400LocalData", "AS400DataArea", "AS400IOFeedback", "AS400OpenFeedback", "AS400PIPData" }) {
				IO device = IO.allocateIO(name);
				assertFalse(device.display("X"), name);
				assertFalse(device.accept(new Variable("ABC"), 0, 0), name);
				assertNull(device.accept(3), name);
			}
			// a host that can't sign on
			try {
				RuntimeEnvironment.setGlobalParameter("AS400CONNECT_SERVER", "127.0.0.1");
				assertFalse(new AS400LocalData().display("X"));
				assertNull(new AS400LocalData().accept(3));
			} finally {
				// Cleared in finally so the global setting does not leak into other tests.
				RuntimeEnvironment.setGlobalParameter("AS400CONNECT_SERVER", null);
			}
		});
	}
}
