/*
 * Builds the DESCRIBE output for a COBOL SQLDA. The constructor reads SQLN from the program's
 * area, populateFromRsmd turns each JDBC column into a DB2 type code, a length and a label, and
 * populateIntoSqlda writes them into the area. The two lists run in step, with one entry per
 * column in column order.
 */
package com.welbenex.ecs.exec;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The columns that a DESCRIBE puts into a COBOL SQLDA: SQLDAID X(8), SQLDABC S9(9) COMP, SQLN and
 * SQLD S9(4) COMP, then SQLN entries SQLVAR of 44 bytes: SQLTYPE and SQLLEN S9(4) COMP, the
 * pointers SQLDATA and SQLIND (4 bytes each, left for the program to set) and SQLNAME (length
 * S9(4) COMP, 30 characters). SQLTYPE is the DB2 code, plus 1 when the column may be null; a
 * DECIMAL's SQLLEN holds the precision in its first byte and the scale in its second.
 */
public class SqlDataArea {
	private static final int HEADER = 16;
	private static final int SQLVAR = 44;

	/** the SQLVAR entries the program's SQLDA has room for */
	private final int sqln;
	private final ArrayList<int[]> typeAndLength = new ArrayList<int[]>();
	private final ArrayList<String> names = new ArrayList<String>();

	public SqlDataArea(Variable sqlda) {
		// SQLN is the halfword at offset 12, read as a signed short.
		sqln = (short) sqlda.getMemory().getData(sqlda.getAddress() + 12, 2);
	}

	public void populateFromRsmd(ResultSetMetaData rsmd) throws SQLException {
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			// The precision is capped so that it fits the 2-byte SQLLEN.
			int precision = Math.min(rsmd.getPrecision(i), Short.MAX_VALUE);
			int[] tl;
			switch (rsmd.getColumnType(i)) {
				case Types.CHAR: case Types.NCHAR: tl = new int[] {452, precision}; break;
				case Types.SMALLINT: case Types.TINYINT: tl = new int[] {500, 2}; break;
				case Types.INTEGER: tl = new int[] {496, 4}; break;
				case Types.BIGINT: tl = new int[] {492, 8}; break;
				// The precision goes to the high byte and the scale to the low byte: DECIMAL(7,2)
				// gives 7 << 8 | 2 = 1794, stored as bytes 07 02.
				case Types.DECIMAL: case Types.NUMERIC: tl = new int[] {484, precision << 8 | rsmd.getScale(i)}; break;
				case Types.REAL: tl = new int[] {480, 4}; break;
				case Types.FLOAT: case Types.DOUBLE: tl = new int[] {480, 8}; break;
				case Types.DATE: tl = new int[] {384, 10}; break;
				case Types.TIME: tl = new int[] {388, 8}; break;
				case Types.TIMESTAMP: tl = new int[] {392, 26}; break;
				case Types.BINARY: tl = new int[] {912, precision}; break;
				case Types.VARBINARY: case Types.LONGVARBINARY: tl = new int[] {908, precision}; break;
				case Types.BLOB: tl = new int[] {404, precision}; break;
				case Types.CLOB: tl = new int[] {408, precision}; break;
				default: tl = new int[] {448, precision}; break; // VARCHAR and the rest as text
			}
			// Any nullability except columnNoNulls, unknown included, makes the code odd: a
			// nullable INTEGER gives 497.
			if (rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls) tl[0]++;
			typeAndLength.add(tl);
			names.add(rsmd.getColumnLabel(i));
		}
	}

	public void populateFromRs(ResultSet rs) throws SQLException {
		populateFromRsmd(rs.getMetaData());
	}

	/** Writes the header and as many SQLVAR entries as SQLN allows; SQLD tells all there are. */
	public void populateIntoSqlda(Variable sqlda) {
		Memory m = sqlda.getMemory();
		int a = sqlda.getAddress();
		put(m, a, "SQLDA", 8);
		// SQLDABC is the size the program declared, not the number of columns found: SQLN 3 gives
		// 16 + 44 * 3 = 148.
		m.setData(a + 8, HEADER + SQLVAR * sqln, 4);
		// SQLD at offset 14 counts every column even when SQLN is smaller, while SQLN itself is
		// left as it was.
		m.setData(a + 14, names.size(), 2);
		// Only the first min(SQLN, columns) entries are written, and SQLDATA and SQLIND at entry
		// offsets 4 and 8 are left untouched.
		for (int i = 0; i < Math.min(sqln, names.size()); i++) {
			int v = a + HEADER + SQLVAR * i;
			m.setData(v, typeAndLength.get(i)[0], 2);
			m.setData(v + 2, typeAndLength.get(i)[1], 2);
			String name = names.get(i);
			// The name length is capped at 30, the size of the name field.
			m.setData(v + 12, Math.min(name.length(), 30), 2);
			put(m, v + 14, name, 30);
		}
	}

	/** text at addr, cut or padded with spaces to size */
	private static void put(Memory m, int addr, String text, int size) {
		// Each char is stored as its low byte.
		for (int k = 0; k < size; k++) m.setByte(addr + k, (byte) (k < text.length() ? text.charAt(k) : ' '));
	}
}
