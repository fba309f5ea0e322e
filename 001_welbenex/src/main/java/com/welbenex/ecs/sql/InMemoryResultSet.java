/*
 * Copies every row of an open JDBC result set into a list of object arrays when it is built, so
 * the data is still there after the source is closed. A cursor index starts before the first row.
 * next() moves it forward, and once it passes the last row it marks the set closed and drops the
 * rows. Each column getter checks that the set is open, that the cursor is on a row and that the
 * column exists, and then maps the 1-based column index to a 0-based array slot.
 */
package com.welbenex.ecs.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * ResultSet implementation that holds the result set in memory. Useful when
 * original result set will be closed and the data must be held in memory.
 */
public class InMemoryResultSet extends AbstractResultSet {
	boolean open;
	int row;
	int rows;
	int columns;
	ArrayList<Object[]> data;

	public InMemoryResultSet(ResultSet rs) throws SQLException {
		if (rs.isClosed()) {
			throw new SQLException("ResultSet is not Open", "UNKN", -20000);
		}
		ResultSetMetaData rmd = rs.getMetaData();
		this.columns = rmd.getColumnCount();
		this.open = true;
		this.rows = 0;
		this.data = new ArrayList<Object[]>();
		// Reads all remaining source rows eagerly; tuple slot i holds JDBC column i + 1.
		while (rs.next()) {
			Object[] tuple = new Object[this.columns];
			for (int i = 0; i < this.columns; i++) {
				tuple[i] = rs.getObject(i + 1);
			}
			this.data.add(tuple);
			this.rows++;
		}
		// Placed before the first row so the first next() lands on index 0.
		this.row = -1;
	}

	public boolean next() throws SQLException {
		if (this.row > this.rows) {
			throw new SQLException("No Next Row", "UNKN", -20000);
		}
		this.row++;
		// Moving past the last row closes the set: with 2 rows the calls return true, true, then
		// false, and any getter afterwards fails as not open; an empty source closes on the first
		// call.
		if (this.row >= this.rows) {
			this.open = false;
			this.data = null;
		}
		return this.open;
	}

	public void close() throws SQLException {
		this.data = null;
		this.open = false;
	}

	public boolean isClosed() throws SQLException {
		return !this.open;
	}

	public int getRow() throws SQLException {
		// Reported 1-based: 0 before the first next(), 1 on the first row.
		return this.row + 1;
	}

	public Object getObject(int columnIdx) throws SQLException {
		if (!this.open) {
			throw new SQLException("ResultSet is not Open", "UNKN", -20000);
		}
		// Reading before any next() also closes the set, so the cursor cannot be used afterwards.
		if (this.row < 0) {
			this.close();
			throw new SQLException("Must start with a next()", "UNKN", -20000);
		}
		if (columnIdx > this.columns) {
			throw new SQLException("Not that many columns", "UNKN", -20000);
		}
		return this.data.get(this.row)[columnIdx-1];
	}

	public String getString(int columnIdx) throws SQLException {
		if (!this.open) {
			throw new SQLException("ResultSet is not Open", "UNKN", -20000);
		}
		if (this.row < 0) {
			this.close();
			throw new SQLException("Must start with a next()", "UNKN", -20000);
		}
		if (columnIdx > this.columns) {
			throw new SQLException("Not that many columns", "UNKN", -20000);
		}
		Object obj = this.data.get(this.row)[columnIdx-1];
		return obj == null ? null : obj.toString();
	}

	public byte[] getBytes(int columnIdx) throws SQLException {
		if (!this.open) {
			throw new SQLException("ResultSet is not Open", "UNKN", -20000);
		}
		if (this.row < 0) {
			this.close();
			throw new SQLException("Must start with a next()", "UNKN", -20000);
		}
		if (columnIdx > this.columns) {
			throw new SQLException("Not that many columns", "UNKN", -20000);
		}
		Object obj = this.data.get(this.row)[columnIdx-1];
		// Byte arrays and null are returned as they are; any other value is turned into its string
		// form and encoded with the platform default charset.
		if (obj == null || obj instanceof byte[]) {
			return (byte[]) obj;
		} else {
			return obj.toString().getBytes();
		}
	}

}
