/*
 * Runs execJDBC in a separate JVM, passing the connection as the sql.url, sql.user and
 * sql.password system properties and the statement as separate words. The tests read back its
 * colon-separated PARM, RESULT and MESSAGE lines and its exit code: 0 on success, 1 when the
 * database rejects the statement or no URL is given. The setup creates a schema with two SQL
 * functions, so the ":storedproc:" form has something to describe.
 */
package com.welbenex.ecs.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.welbenex.ChildJvm;
import com.welbenex.TestDatabase;

class execJDBCTest {
	private static final List<String> DB = List.of("-Dsql.url=" + TestDatabase.URL,
			"-Dsql.user=" + TestDatabase.USER, "-Dsql.password=" + TestDatabase.PASSWORD);

	@BeforeAll
	static void functions() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD);
				Statement s = c.createStatement()) {
			// "if not exists" and "create or replace" let the setup run again against the same
			// database.
			s.execute("create schema if not exists execjdbc");
			s.execute("create or replace function execjdbc.aaa_first(x integer, y text) returns integer"
					+ " language sql as 'select 1'");
			s.execute("create or replace function execjdbc.tax(amount numeric, rate numeric) returns numeric"
					+ " language sql as 'select amount * rate'");
		}
	}

	@Test
	void describesTheParametersAndResultColumnsOfAStatement() throws Exception {
		ChildJvm r = ChildJvm.run(DB, null, execJDBC.class,
				"select", "cast(? as integer) as n,", "cast(? as varchar(10)) as s");
		assertEquals(0, r.exitCode, r.out + r.err);
		assertEquals("PARM:1:4:INT4:IN:\nPARM:2:12:VARCHAR:IN:\n"
				+ "RESULT:1:4:INT4:INOUT:\nRESULT:2:12:VARCHAR:INOUT:\nMESSAGE:0:0:OK:\n", r.out);
	}

	@Test
	void aStatementTheDatabaseRejectsPrintsItsStateAndExitsOne() throws Exception {
		ChildJvm r = ChildJvm.run(DB, null, execJDBC.class, "select", "*", "from", "no_such_table");
		assertEquals(1, r.exitCode);
		// The MESSAGE line carries the SQLSTATE the database returned for the missing table.
		assertTrue(r.out.startsWith("MESSAGE:0:42P01:"), r.out);
	}

	@Test
	void withoutAUrlItPrintsTheUsageAndExitsOne() throws Exception {
		ChildJvm r = ChildJvm.run(List.of(), null, execJDBC.class, "select", "1");
		assertEquals(1, r.exitCode);
		assertTrue(r.out.startsWith("MESSAGE:-1:0:Specify -Dsql.url="), r.out);
	}

	@Test
	void listsTheParametersOfOneFunctionNumberedFromOne() throws Exception {
		ChildJvm r = ChildJvm.run(DB, null, execJDBC.class, ":storedproc:execjdbc.tax");
		assertEquals(0, r.exitCode, r.out + r.err);
		// For a function with two inputs, the return value comes first as parameter 1, marked OUT,
		// and the inputs follow as 2 and 3. The 2 in each line is the java.sql.Types code for
		// NUMERIC.
		assertEquals("PARM:1:2:numeric:OUT:\nPARM:2:2:numeric:IN:\nPARM:3:2:numeric:IN:\nMESSAGE:0:0:OK:\n", r.out);
	}
}
