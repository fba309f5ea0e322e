/*
 * Copies a query result into an InMemoryResultSet while try-with-resources closes the connection,
 * statement and source, so every later read shows the rows were kept in memory. The query has two
 * rows, and the second has a null name. The set closes itself when a read comes before the first
 * next() and when next() passes the last row.
 */
package com.welbenex.ecs.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.welbenex.TestDatabase;

class InMemoryResultSetTest {
	private static InMemoryResultSet copyOfAClosedQuery() throws SQLException {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD);
				Statement s = c.createStatement();
				ResultSet source = s.executeQuery("select * from (values (1, 'one'), (2, null)) as t(n, name) order by n")) {
			// The constructor must take everything from source here, because the try block closes
			// it as soon as this returns.
			return new InMemoryResultSet(source);
		}
	}

	@Test
	void readingBeforeTheFirstNextFailsAndClosesTheSet() throws Exception {
		InMemoryResultSet rs = copyOfAClosedQuery();
		// The failed read also closes the set, as the next assertion shows.
		assertThrows(SQLException.class, () -> rs.getString(1), "before the first next()");
		assertTrue(rs.isClosed());
	}

	@Test
	void readsBackEveryRowAndColumnAfterTheSourceIsClosedNullIncluded() throws Exception {
		InMemoryResultSet rs = copyOfAClosedQuery();
		assertTrue(rs.next());
		assertEquals(1, rs.getRow());
		assertEquals(1, rs.getObject(1));
		assertEquals("one", rs.getString(2));
		assertArrayEquals("one".getBytes(), rs.getBytes(2));
		// Columns are numbered from 1, so column 3 of a two-column row throws.
		assertThrows(SQLException.class, () -> rs.getObject(3));
		assertTrue(rs.next());
		// getString converts the integer column. A null value stays null through getObject,
		// getString and getBytes.
		assertEquals("2", rs.getString(1));
		assertNull(rs.getObject(2));
		assertNull(rs.getString(2));
		assertNull(rs.getBytes(2));
		// Moving past the last row returns false and closes the set, after which reads throw.
		assertFalse(rs.next());
		assertTrue(rs.isClosed());
		assertThrows(SQLException.class, () -> rs.getString(1));
	}
}
