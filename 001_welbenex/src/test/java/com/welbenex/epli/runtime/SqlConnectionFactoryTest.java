/*
 * Exercises SqlConnectionFactory against the test PostgreSQL database. It checks the
 * driver-and-credentials form, and the single-string form in which "**key=value" properties follow
 * the URL. Every connection comes back with autocommit off, and disconnect closes it.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.welbenex.TestDatabase;

class SqlConnectionFactoryTest {
	@Test
	void opensAConnectionWithAutocommitOffAndDisconnectClosesIt() throws Exception {
		// The four-argument form takes the URL, the driver class, the user and the password.
		Connection c = SqlConnectionFactory.create(TestDatabase.URL, "org.postgresql.Driver", TestDatabase.USER,
				TestDatabase.PASSWORD);
		assertFalse(c.isClosed());
		assertFalse(c.getAutoCommit());
		SqlConnectionFactory.disconnect(c);
		assertTrue(c.isClosed());
	}

	@Test
	void takesUserAndPasswordFromPropertiesAfterTheUrl() throws Exception {
		// The blanks around the whole string are accepted, and user and password are taken from
		// the "**"-separated properties after the URL.
		Connection c = SqlConnectionFactory.create(" " + TestDatabase.URL + "**user=" + TestDatabase.USER
				+ "**password=" + TestDatabase.PASSWORD + " ");
		try (Statement s = c.createStatement()) {
			assertTrue(s.executeQuery("select 1").next());
			assertFalse(c.getAutoCommit());
		} finally {
			SqlConnectionFactory.disconnect(c);
		}
	}

	@Test
	void aPropertyWithoutValueKeepsTheLaterOnes() throws Exception {
		// The part "**flag" has no "=", yet the user given after it still applies, as the metadata
		// user name shows.
		Connection c = SqlConnectionFactory.create(TestDatabase.URL + "**flag**user=" + TestDatabase.USER + "**password="
				+ TestDatabase.PASSWORD);
		try {
			assertEquals(TestDatabase.USER, c.getMetaData().getUserName());
		} finally {
			SqlConnectionFactory.disconnect(c);
		}
	}

	@Test
	void withNoUrlItThrowsState99000() {
		// The text "null" counts as no URL and fails with SQL state 99000 instead of trying to
		// connect.
		SQLException e = assertThrows(SQLException.class, () -> SqlConnectionFactory.create("null"));
		assertEquals("99000", e.getSQLState());
	}
}
