/*
 * Command-line tool that connects through JDBC using the sql.* system properties, joins its
 * arguments into one SQL text and prints colon-separated descriptions on standard output. For
 * ordinary SQL it prepares the statement and reports its parameter and result-column metadata. For
 * text of the form :storedproc:schema.name it lists that procedure's parameters from database
 * metadata. A MESSAGE line is printed, with exit status 0 on success and 1 on a missing URL or an
 * SQLException.
 */
package com.welbenex.ecs.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class execJDBC {

	/**
	 * Indexed by the ParameterMetaData mode constants (unknown 0, in 1, in-out 2, out 4) and by
	 * the procedure column types, whose return value is 5, so six slots are needed.
	 */
	private static String MODE[] = new String[6];

	public static void main(String[] args) {
		String url = System.getProperty("sql.url");
		String user = System.getProperty("sql.user");
		String password = System.getProperty("sql.password");
		String driver  = System.getProperty("sql.driver");
		// The slots filled here cover the mode codes 0, 1, 2 and 4 and procedure column type 5;
		// any other procedure column type, such as 3, indexes an empty slot and prints as null.
		MODE[ParameterMetaData.parameterModeIn] = "IN";
		MODE[ParameterMetaData.parameterModeOut] = "OUT";
		MODE[2] = "INOUT";
		MODE[ParameterMetaData.parameterModeUnknown] = "UNKN";
		MODE[DatabaseMetaData.procedureColumnReturn] = "OUT";
		if (url == null)
		{
			System.out.println("MESSAGE:-1:0:Specify -Dsql.url=jdbc:driver-name://host-name:port-number/db-name VM parameter.");
			System.exit(1);
			return;
		}
		String sql = "";
		for (String arg : args) {
			// Each argument is followed by a space, so the text ends in one; no arguments give an
			// empty string.
			sql += arg + " ";
		}
		try {
			if (driver != null)
			{	
				try
				{	
				    Class.forName(driver);
				}
				catch (ClassNotFoundException e)
				{
				   // A driver class that fails to load is only reported; the connection is still
				   // attempted.
				   System.out.println("MESSAGE:-1:0:Class not found on CLASSPATH - " +e.getMessage() + ":" );
				}
			}
			Connection conn = DriverManager.getConnection(url, user, password);
			PreparedStatement ps;
			if (sql.toLowerCase().startsWith(":storedproc:"))
			{
				// For the arguments :storedproc: S.P the joined text splits on ':' into "",
				// "storedproc" and "S.P "; the dotted part then gives schema S and name "P ",
				// whose trailing space is trimmed when names are compared.
				String storedProcFullName = sql.split(":")[2];
				String spTokens[] = storedProcFullName.split("[.]");
				String schema = spTokens[0];
				String psName =	spTokens[1];
				processStoredProc(conn, schema, psName );
			}
			else
			{	
				// Text starting with call, in any case, goes through prepareCall; anything else
				// goes through prepareStatement.
				if (sql.toLowerCase().startsWith("call")) {
					ps = conn.prepareCall(sql);
				} else {
					ps = conn.prepareStatement(sql);
				}
				processStatement(ps);
			}	
			System.out.println("MESSAGE:0:0:OK:");
		} catch (SQLException e) {
			System.out.println("MESSAGE:" + e.getErrorCode() + ":"
					+ e.getSQLState() + ":" + e.getMessage() + ":");
			System.exit(1);
		}
		System.exit(0);
	}

	private static void processStatement(PreparedStatement ps)
			throws SQLException {
		// Only metadata is read; the prepared statement is not run here. A null metadata object
		// skips its section.
		ParameterMetaData pmd = ps.getParameterMetaData();
		if (pmd != null) {
			int cnt = pmd.getParameterCount();
			for (int i = 1; i <= cnt; i++) {
				System.out.println("PARM:"
						+ i
						+ ":"
						+ pmd.getParameterType(i)
						+ ":"
						+ pmd.getParameterTypeName(i).toUpperCase()
						+ ":" + MODE[pmd.getParameterMode(i)]+ ":");
			}
		}
		ResultSetMetaData rmd = ps.getMetaData();
		if (rmd != null) {
			int cnt = rmd.getColumnCount();
			for (int i = 1; i <= cnt; i++) {
				System.out.println("RESULT:"
						+ i
						+ ":"
						+ rmd.getColumnType(i)
						+ ":"
						+ rmd.getColumnTypeName(i).toUpperCase()
						+ ":" + MODE[2]+ ":");
			}
		}
	}

	private static void processStoredProc(Connection conn,
		String schema,
		String storedProcName) throws SQLException 
	{
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs;
		String schemaPattern = schema.trim();
		String storedProcNamePattern = "%";
		// The procedure name pattern % lists every procedure in the schema; rows are then filtered
		// by exact, case-insensitive name.
		rs = dbMetaData.getProcedureColumns (conn.getCatalog(),
		        schemaPattern,
		        storedProcNamePattern,
		        "%");
		int i = 1;
		while (rs.next())    
		{
			if ( rs.getString("PROCEDURE_NAME").equalsIgnoreCase(storedProcName.trim()) )
			{
				System.out.print("PARM:"
							+ i
							+ ":"
							+ rs.getInt("DATA_TYPE")
							+ ":"
							+ rs.getString("TYPE_NAME")
							+ ":" + MODE[rs.getShort("COLUMN_TYPE")]+ ":");
				System.out.print('\n');
				// Parameter numbers count only matching rows, starting at 1.
				i++;
			}
		}
	}
}
