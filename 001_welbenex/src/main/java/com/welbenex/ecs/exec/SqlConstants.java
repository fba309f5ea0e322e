/*
 * Tells which declared java.sql.Types codes are handled as text.
 */
package com.welbenex.ecs.exec;

import java.sql.Types;

/**
 * Facts about the java.sql.Types codes that host variables are declared with.
 */
public class SqlConstants {

	/**
	 * Does a column of the declared type hold its value as characters? 0 (no declared type) counts
	 * as such, because a host variable is then sent as its text.
	 */
	public static boolean STOREDASSTRING(int declaredType) {
		// Only 0 and the listed character and character-LOB codes give true; numeric, date, binary
		// and BLOB codes give false.
		switch (declaredType) {
			case 0:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return true;
			default:
				return false;
		}
	}
}
