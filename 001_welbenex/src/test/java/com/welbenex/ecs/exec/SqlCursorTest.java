/*
 * Runs SqlCursor against a live PostgreSQL database reached through TestDatabase, and each test
 * drops and rebuilds its own table first. The tests bind Variable host values, describe a query
 * into an SQLDA laid out in a Memory, open the cursor and fetch through its ResultSet, update the
 * current row, and bind a date column through a format.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.TestDatabase;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** EXEC SQL cursors on PostgreSQL, as the EXEC SQL runtime drives them. */
class SqlCursorTest {

	@Test
	void cursorWithHostVariablesFetchedToTheEndAndUpdatedWhereCurrent() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD)) {
			c.createStatement().execute("drop table if exists sqlcur; create table sqlcur (id int primary key, name varchar(10));"
					+ "insert into sqlcur values (1, 'one'), (2, 'two'), (3, 'three'), (4, 'four')");
			SqlCursor cursor = new SqlCursor("C1");
			cursor.declare(c.prepareStatement("select id, name from sqlcur where id >= ? and name <> ? order by id",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
			// The PIC 9(4) item holds "0002" and is bound as INTEGER 2, so with "three" excluded
			// the query selects ids 2 and 4 only.
			cursor.setObject(new Variable("9(4)", "2"), null, Types.INTEGER).setObject(new Variable("three"), null, Types.VARCHAR);

			// A 16-byte header plus two 44-byte column entries; 2 is written at offset 12 before
			// describe, which is then expected to put the column count at offset 14 and each
			// column's values in its entry, e.g. the name "name" 14 bytes into the second entry at
			// 16 + 44.
			Memory memory = new Memory(16 + 2 * 44);
			memory.setData(12, 2, 2);
			Variable sqlda = new Variable();
			sqlda.declare(memory, 0, 16 + 2 * 44, "SQLDA", null, null, null, null, null, 0);
			cursor.describe(sqlda);
			assertEquals(2, memory.getData(14, 2));
			assertEquals(496, memory.getData(16, 2));
			assertEquals(449, memory.getData(16 + 44, 2));
			assertEquals(10, memory.getData(16 + 44 + 2, 2));
			assertEquals("name", new String(sqlda.getBytes(), 16 + 44 + 14, 4));

			assertTrue(cursor.open());
			ResultSet rs = cursor.getResultSet();
			List<String> fetched = new ArrayList<>();
			while (rs.next()) {
				fetched.add(rs.getString(2));
				// The update runs while the cursor stands on row 4, so the fetched list keeps
				// "four" as read before it.
				if (rs.getInt(1) == 4) assertEquals(1, cursor.updateWhereCurrent("UPDATE sqlcur SET name = ?", new Object[] {new Variable("vier")}));
			}
			assertEquals(List.of("two", "four"), fetched);
			assertTrue(cursor.close());
			// A second close reports false because the cursor is already closed.
			assertFalse(cursor.close());

			ResultSet all = c.createStatement().executeQuery("select name from sqlcur order by id");
			fetched.clear();
			while (all.next()) fetched.add(all.getString(1));
			assertEquals(List.of("one", "two", "three", "vier"), fetched);
		}
	}

	@Test
	void emulatedUpdateTakesAPlusSignedNumberAndValuesWithACommaOrAQuestionMark() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD)) {
			c.createStatement().execute("drop table if exists sqlemu; create table sqlemu (id int primary key, n int, name varchar(10), note varchar(10));"
					+ "insert into sqlemu values (1, 0, 'one', 'none')");
			SqlCursor cursor = new SqlCursor("C2");
			cursor.declare(c.prepareStatement("select id, n, name, note from sqlemu", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
			assertTrue(cursor.open());
			assertTrue(cursor.getResultSet().next());
			// The plus-signed number and the values with a comma or a question mark must reach the
			// table unchanged, as the assertion below shows.
			assertEquals(1, cursor.updateWhereCurrent("UPDATE sqlemu SET n = +5, name = ?, note = ?", new Object[] {new Variable("who?"), new Variable("a, b")}));
			cursor.close();
			ResultSet row = c.createStatement().executeQuery("select n, name, note from sqlemu");
			assertTrue(row.next());
			assertEquals(List.of("5", "who?", "a, b"), List.of(row.getString(1), row.getString(2), row.getString(3)));
		}
	}

	@Test
	void aDateIsBoundInItsFormatAndTextThatDoesNotMatchItIsNotBoundAsNull() throws Exception {
		Properties untypedStrings = new Properties();
		// With stringtype unspecified the PostgreSQL driver sends text parameters untyped, so the
		// server casts them to the column type and text that is not a date fails there.
		untypedStrings.putAll(Map.of("user", TestDatabase.USER, "password", TestDatabase.PASSWORD, "stringtype", "unspecified"));
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, untypedStrings)) {
			c.createStatement().execute("drop table if exists sqldate; create table sqldate (d date)");
			SqlCursor cursor = new SqlCursor("C3");
			cursor.declare(c.prepareStatement("insert into sqldate values (?)"));
			cursor.setObject(1, new Variable("31/12/2024"), null, Types.DATE, "dd/MM/yyyy");
			assertEquals(1, cursor.getPreparedStatement().executeUpdate());
			// "never" does not match dd/MM/yyyy, so getSqlObject hands back the text and the
			// server refuses it; a null bind would instead have added a second row.
			cursor.setObject(1, new Variable("never"), null, Types.DATE, "dd/MM/yyyy");
			assertThrows(SQLException.class, () -> cursor.getPreparedStatement().executeUpdate());
			ResultSet all = c.createStatement().executeQuery("select count(*), min(d) from sqldate");
			assertTrue(all.next());
			// Only the 31/12/2024 row went in.
			assertEquals(List.of("1", "2024-12-31"), List.of(all.getString(1), all.getString(2)));
		}
	}
}
