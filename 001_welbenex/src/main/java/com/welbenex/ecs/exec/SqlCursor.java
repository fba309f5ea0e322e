package com.welbenex.ecs.exec;

import com.welbenex.ecs.api.IDatatype;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

/**
 * Represents a database cursor instance.
 */
public class SqlCursor {

	/**
	 * Oracle driver error code for an unsupported feature.
	 */
	public static final int ORACLE_UNSUPPORTED_FEATURE = 17023;

	/**
	 * Name for the cursor, default so declared with no name defined.
	 */
	public static final String DEFAULT_CURSOR_NAME = "default";

	/**
	 * Name of cursor, null for defaults (i.e. requested seperately with no name
	 * provided).
	 */
	private String name = null;

	/**
	 * Indicates the name of the PS used, every usage of the cursor must match
	 * this exactly.
	 */
	private String psName = null;

	/**
	 * Parameter generator, stores the declared parameters in slot order.
	 */
	private final Vector<CursorParameter> parameterGenerator = new Vector<CursorParameter>();

	/**
	 * Records validity status (fetch to end make it invalid).
	 */
	private boolean valid = true;

	/**
	 * Indicates if cursor is declared with hold semantics, i.e. intended to
	 * survive commits/rollbacks.
	 */
	private boolean withHold;

	/**
	 * The most recent SQLWarning, if any, the way the way the ResultSet
	 * considers it to be. Shared between rs.getWarnings() and this to try to
	 * present one coherent record. It is cleared when getSQLWarning() is
	 * called.
	 */
	private SQLWarning sqlWarning;

	/**
	 * Java object, result set.
	 */
	private ResultSet rs;

	/**
	 * Java object, prepared statement.
	 */
	private PreparedStatement ps = null;

	/**
	 * Indicates if cursor is opened.
	 */
	private boolean opened;

	/**
	 * Indicates if diagnostic logging is active.
	 */
	private boolean logMode;

	/**
	 * SQLDA semantic information if any.
	 */
	private Variable sqlda;

	/**
	 * Prefetch Size value, if any.
	 */
	private int prefetchSize = -1;

	/**
	 * Fetch size value, if any.
	 */
	private int fetchSize = -1;

	/**
	 * Max rows size value, if any.
	 */
	private int maxRows = -1;

	/**
	 * Query time out value, if any.
	 */
	private int queryTimeout = -1;
	
	/**
	 * Indicates if high values are to be represented as a byte array; false until declare decides.
	 */
	private Boolean highValuesAsBytes = false;
	
	/**
	 * Parent SqlCursors instance.
	 */
	private SqlCursors parent;
	
	/**
	 * Open sequence.
	 */
	private int openSequence;

	/**
	 * @param name1
	 *            name for the cursor, use DEFAULT_CURSOR_NAME if null is
	 *            desired.
	 */
	public SqlCursor(String name1) {
		this(name1, false, null);
	}

	/**
	 * @param name1
	 *            name for the cursor, use DEFAULT_CURSOR_NAME if null is
	 *            desired.
	 * @param withHold1
	 *            indicates if the hold property is in force.
	 * @param parent1
	 *            owning cursor collection
	 */
	public SqlCursor(String name1, boolean withHold1, SqlCursors parent1) {
		withHold = withHold1;
		parent = parent1;
		// The name "default" is stored as null, which marks the default cursor. Log lines then
		// show CURSOR[null].
		if ((name1 != null) && name1.equals(DEFAULT_CURSOR_NAME)) {
			name = null;
		} else {
			name = name1;
		}
	}
	
	/**
	 * -1, the initial value, means unset. Any value from 0 up is applied at the next open.
	 */
	public void setPrefetchSize(int value) {
		prefetchSize = value;
	}
	
	public void setFetchSize(int value) {
		fetchSize = value;
	}
	
	public void setMaxRows(int value) {
		maxRows = value;
	}
	
	public void setQueryTimeout(int value) {
		queryTimeout = value;
	}

	/**
	 * Shared by every cursor. It stays null until the first open (or the first host variable
	 * converted) decides it and is not recomputed afterwards.
	 */
	private static Boolean flagAlwaysUseEmptyStringAsLowValues = null;

	/**
	 * Determines whether low values are always sent as an empty string.
	 * 
	 * @param con
	 *            connection whose driver is checked, may be null
	 */
	private static void alwaysUseEmptyStringAsLowValues(Connection con) {
		if (con != null) {
			try {
				DatabaseMetaData md = con.getMetaData();
				// PostgreSQL drivers, and any failure to read the metadata, force low values to be
				// sent as an empty string. Other drivers follow the global parameter
				// SQL_USE_EMPTY_STRING_AS_NULL_VALUE, which defaults to false.
				if (md.getDriverName().toLowerCase().startsWith("postgres")) {
					flagAlwaysUseEmptyStringAsLowValues = true;
				} else {
					flagAlwaysUseEmptyStringAsLowValues = RuntimeEnvironment
							.isGlobalParameter(
									"SQL_USE_EMPTY_STRING_AS_NULL_VALUE",
									false);
				}
			} catch (SQLException sqle) {
				flagAlwaysUseEmptyStringAsLowValues = true;
			}
		} else {
			flagAlwaysUseEmptyStringAsLowValues = RuntimeEnvironment
					.isGlobalParameter(
							"SQL_USE_EMPTY_STRING_AS_NULL_VALUE",
							false);
		}
	}
	/**
	 * ANSI mode.
	 */
	public static final int MODE_ANSI = 0;

	/**
	 * Oracle mode.
	 */
	public static final int MODE_ORACLE = 1;

	/**
	 * Sets internal diagnosic log mode.
	 * 
	 * @param state
	 *            new mode state
	 */
	public void setLogMode(boolean state) {
		logMode = state;
	}

	/**
	 * Log string, if in logMode.
	 * 
	 * @param s
	 *            string to be logged
	 */
	final public void log(String s) {
		if (logMode) {
			SqlContext.log("CURSOR[" + name + "]: " + s);
		}
	}

	/**
	 * Log throwable, if in logMode.
	 * 
	 * @param t
	 *            throwable to be logged
	 */
	final public void log(Throwable t) {
		if (logMode) {
			SqlContext.log(t);
		}
	}

	/**
	 * @return warning value
	 */
	public SQLWarning getSQLWarning() {
		// Reading the warning clears it, so each warning is returned once.
		SQLWarning backup = sqlWarning; // always clears
		sqlWarning = null;
		return backup;
	}

	/**
	 * @return true if cursor still valid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @return true if cursor now invalid
	 */
	public boolean isInvalid() {
		return !valid;
	}

	/**
	 * @param state
	 *            true means valid, false means invalid
	 */
	public void setValid(boolean state) {
		valid = state;
	}

	/**
	 * Reset parameters for new usage. Do not advance.
	 */
	final public void resetParameters() {
		parameterGenerator.setSize(0);
	}

	/**
	 * Recycle object for re-use. Make it valid. This does not occur
	 * automatically upon en entrance to the open method, as then there would
	 * exist no way to set the parameters.
	 * 
	 * @param withHold1
	 *            hold property for cursor
	 * @return the cursor
	 */
	final public SqlCursor reset(boolean withHold1) {
		if (logMode) {
			log("Reset (Hold=" + withHold1 + ")");
		}
		// Order matters here. deallocate sets valid to false, so valid is restored only after it
		// runs. A failure in deallocate is logged and ignored.
		resetParameters();
		try {
			deallocate();
		} catch (SQLException sqle) {
			if (logMode) {
				log("During reset of cursor, ignorable exception: " + sqle);
			}
		}
		valid = true;
		withHold = withHold1;
		return this;
	}

	/**
	 * Recycle object for re-use. Make it valid, keeping the hold from
	 * declaration. This does not occur automatically upon en entrance to the
	 * open method, as then there would exist no way to set the parameters.
	 * 
	 * @return the cursor
	 */
	final public SqlCursor reset() {
		return reset(withHold);
	}

	/**
	 * @return true if hold property is in force
	 */
	final public boolean isHold() {
		return withHold;
	}

	/**
	 * @param parameter
	 *            value
	 * @return this cursor, after setting the specified parameter
	 */
	final public SqlCursor setObject(Object parameter) {
		// Each call appends one parameter. Only resetParameters or reset empties the list.
		parameterGenerator.addElement(new CursorParameter(parameter, this));
		return this;
	}

	/**
	 * @param parameter
	 *            value
	 * @param nullIndicator
	 *            null indicator
	 * @return this cursor, after setting the specified parameter
	 */
	final public SqlCursor setObject(Object parameter, Object nullIndicator) {
		IDatatype indicator = null;
		try {
			// An indicator that is not an IDatatype is treated as absent, the same as null.
			indicator = (IDatatype) nullIndicator;
		} catch (ClassCastException cce) {
		}
		parameterGenerator.addElement(new CursorParameter(parameter, indicator,
				this));
		return this;
	}

	/**
	 * @param parameter
	 *            value
	 * @param nullIndicator
	 *            null indicator
	 * @param oracleType
	 *            declared data type
	 * @return this cursor, after setting the specified parameter
	 */
	final public SqlCursor setObject(Object parameter, Object nullIndicator,
			int oracleType) {
		IDatatype indicator = null;
		try {
			indicator = (IDatatype) nullIndicator;
		} catch (ClassCastException cce) {
		}
		parameterGenerator.addElement(new CursorParameter(parameter, indicator,
				oracleType, this));
		return this;
	}

	/**
	 * @param parameter
	 *            value
	 * @param nullIndicator
	 *            null indicator
	 * @param oracleType
	 *            declared data type
	 * @param dateFormat
	 *            specified date format
	 * @return this cursor, after setting the specified parameter
	 */
	final public SqlCursor setObject(Object parameter, Object nullIndicator,
			int oracleType, String dateFormat) {
		IDatatype indicator = null;
		try {
			indicator = (IDatatype) nullIndicator;
		} catch (ClassCastException cce) {
		}
		parameterGenerator.addElement(new CursorParameter(parameter, indicator,
				oracleType, dateFormat, this));
		return this;
	}
	
	/**
	 * Sets a single value on the prepared statement.
	 * 
	 * @param slot
	 *            subscript of parameter
	 * @param value
	 *            value to set
	 * @throws SQLException
	 *             from driver
	 */
	private void setObjectCommon(int slot, Object value) throws SQLException {
		// A null value is bound through setString with null. Byte arrays go through setBytes when
		// declare found a DB2 database product.
		if (value == null) {
			getPreparedStatement().setString(slot, null);
		} else if (highValuesAsBytes && (value instanceof byte[])) {
			// Special for DB2
			getPreparedStatement().setBytes(slot, (byte[]) value);
		} else {
			getPreparedStatement().setObject(slot, value);

		}
	}

	/**
	 * @param slot
	 *            subscript of parameter
	 * @param parameter
	 *            value
	 * @return this cursor, after setting the specified parameter
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public SqlCursor setObject(int slot, Object parameter)
			throws SQLException {
		// The slot forms bind at once on the current statement and are not recorded. A later open
		// replays only the recorded parameters, which may overwrite the same slot.
		Object value = new CursorParameter(parameter, this).getObject();
		setObjectCommon(slot, value);
		return this;
	}

	/**
	 * @param slot
	 *            subscript of parameter
	 * @param parameter
	 *            value
	 * @param nullIndicator
	 *            null indicator
	 * @return this cursor, after setting the specified parameter
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public SqlCursor setObject(int slot, Object parameter,
			Object nullIndicator) throws SQLException {
		IDatatype indicator = null;
		try {
			indicator = (IDatatype) nullIndicator;
		} catch (ClassCastException cce) {
		}
		Object value = new CursorParameter(parameter, indicator, this).getObject();
		setObjectCommon(slot, value);
		return this;
	}

	/**
	 * @param slot
	 *            subscript of parameter
	 * @param parameter
	 *            value
	 * @param nullIndicator
	 *            null indicator
	 * @param oracleType
	 *            declared data type
	 * @return this cursor, after setting the specified parameter
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public SqlCursor setObject(int slot, Object parameter,
			Object nullIndicator, int oracleType) throws SQLException {
		IDatatype indicator = null;
		try {
			indicator = (IDatatype) nullIndicator;
		} catch (ClassCastException cce) {
		}
		Object value = new CursorParameter(parameter, indicator, oracleType, this)
				.getObject();
		setObjectCommon(slot, value);
		return this;
	}

	/**
	 * @param slot
	 *            subscript of parameter
	 * @param parameter
	 *            value
	 * @param nullIndicator
	 *            null indicator
	 * @param oracleType
	 *            declared data type
	 * @param dateFormat
	 *            specified date format
	 * @return this cursor, after setting the specified parameter
	 * @exception java.sql.SQLException
	 *                from driver.
	 */
	final public SqlCursor setObject(int slot, Object parameter,
			Object nullIndicator, int oracleType, String dateFormat)
			throws SQLException {
		IDatatype indicator = null;
		try {
			indicator = (IDatatype) nullIndicator;
		} catch (ClassCastException cce) {
		}
		Object value = new CursorParameter(parameter, indicator, oracleType,
				dateFormat, this).getObject();
		setObjectCommon(slot, value);
		return this;
	}

	/**
	 * Generates the declared parameters, metadata knowledge interpreted in the
	 * setObject calls.
	 * 
	 * @return this
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public SqlCursor generate() throws SQLException {
		int parameterGeneratorSize = parameterGenerator.size();
		CursorParameter cursorParameter = null;
		Object value = null;
		// Recorded parameters are bound in the order setObject added them, to JDBC slots counted
		// from 1, so the third one goes to slot 3.
		for (int i = 0; i < parameterGeneratorSize; ++i) {
			cursorParameter = parameterGenerator.elementAt(i);
			value = cursorParameter.getObject();
			if (logMode) {
				log("Param " + (i + 1) + " set to {" + value + "}");
			}
			setObjectCommon(i + 1, value);			
		}
		return this;
	}

	/**
	 * @param psName1
	 *            name to set.
	 */
	final public void setPSName(String psName1) {
		psName = psName1;
	}

	/**
	 * Indicates if name is ofType to name. Returns false if psName1 is null.
	 * 
	 * @param psName1
	 *            name to check.
	 * @return if name is of given name type
	 */
	final public boolean ofPSName(String psName1) {
		if (psName1 == null) {
			return false;
		}
		// A cursor with no psName never matches.
		return psName1.equals(psName);
	}	

	/**
	 * Open the specified cursor. Note that an open cannot be done on an
	 * already-open named cursor, but the default open can be done to an
	 * already-open default open cursor.
	 * 
	 * @return success indicator
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public boolean open() throws SQLException {
		if (logMode) {
			log("Open");
		}
		int count = 0;
		// valid is restored first, so a cursor that was fetched to the end or closed can be opened
		// again.
		valid = true; // gives a chance to recover
		sqlWarning = null;
		synchronized (this) {
			// Control access, make it atomic.
			if (flagAlwaysUseEmptyStringAsLowValues == null) {
				// The low-values flag is static, so the first open of any cursor fixes it for
				// every cursor, based on that connection's driver.
				alwaysUseEmptyStringAsLowValues(getPreparedStatement()
						.getConnection());
			}
			// Parameters are bound even when the open is refused just below.
			generate(); // Realize parms, regardless.
			// A named cursor that is already open is refused with false. The default cursor (null
			// name) may be reopened, which runs the statement again.
			if (opened && (name != null)) {
				if (logMode) {
					log("Cannot open already opened, named cursor");
				}
				return false;
			}
			if (getPreparedStatement() == null) {
				throw new SQLException(
						"Elastic COBOL SQL: 34000.R12: Cursor has no declared PreparedStatement",
						"34000");
			}
			// Each open that passes the checks takes a new sequence number from the owning
			// SqlCursors, if there is one.
			if (parent != null) {
				this.openSequence = parent.assignNextOpenSequence();
			}
			boolean isResultSet = false;
			// prefetchSize goes to the statement before execute and fetchSize to the result set
			// after it. -1 keeps the driver default, and a failure to apply either value is only
			// logged.
			if (prefetchSize >= 0) {
				try {
					getPreparedStatement().setFetchSize(prefetchSize);
				} catch (Throwable t) {
					if (logMode) {
						log(t);
					}
					/* Intentional, keep on truckin */
				}
			}
			if (maxRows >= 0) {
				try {
					getPreparedStatement().setMaxRows(maxRows);
				} catch (Throwable t) {
					if (logMode) {
						log(t);
					}
					/* Intentional, keep on truckin */
				}
			}
			if (queryTimeout >= 0) {
				try {
					getPreparedStatement().setQueryTimeout(queryTimeout);
				} catch (Throwable t) {
					if (logMode) {
						log(t);
					}
					/* Intentional, keep on truckin */
				}
			}
			isResultSet = getPreparedStatement().execute();
			sqlWarning = getPreparedStatement().getWarnings();
			// execute produced an update count first. A count of -1 means the statement returned
			// no results at all, which is reported as SQLState 24000.
			if (!isResultSet) {
				// Error only when there is neither a result set nor an update
				// count.
				count = getPreparedStatement().getUpdateCount();
				if (count < 0) {
					if (logMode) {
						log("No data, no update count");
					}
					opened = false;
					rs = null;
					throw new SQLException(
							"Elastic COBOL SQL: 24000.R11: Cursor has neither data nor update count",
							"24000");
				}
			}

			// Skip to first result set (if any), collecting update counts along
			// the way.
			while (!isResultSet) {
				isResultSet = getPreparedStatement().getMoreResults();
				if (isResultSet) {
					break;
				}
				count = getPreparedStatement().getUpdateCount();
				// A count of -1 here means the results are used up, so the cursor opens with no
				// result set.
				if (count < 0) {
					break;
				}
				if (logMode) {
					log("Count: " + count);
				}
			}

			if (isResultSet) {
				rs = getPreparedStatement().getResultSet();
				// Statement warnings take precedence. Result-set warnings are used only when the
				// statement had none.
				if (sqlWarning == null) {
					sqlWarning = rs.getWarnings();
				}
			} else {
				rs = null;
			}

			// Failure to set the fetch size is ignored.
			if ((fetchSize >= 0) && (rs != null)) {
				try {
					rs.setFetchSize(fetchSize);
				} catch (Throwable t) {
					if (logMode) {
						log(t);
					}
					// Intentional, keep on truckin
				}
			}
			// The cursor counts as open even when only update counts came back. In that case rs is
			// null and getResultSet returns null.
			opened = true;
		}
		if (logMode) {
			log("Open is successful.");
		}
		return opened;
	}

	/**
	 * @return true if cursor is open
	 */
	final public boolean isOpen() {
		return opened;
	}

	/**
	 * @return true if statement is prepared, not yet deallocated or closed
	 */
	final public boolean isPrepared() {
		return getPreparedStatement() != null;
	}

	/**
	 * @return true if closed, false if the cursor was not open
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public boolean close() throws SQLException {
		if (logMode) {
			log("Close");
		}
		// The cursor becomes invalid even when it was not open and false is returned.
		valid = false;
		synchronized (this) {
			// Make this atomic to the operation
			if (!opened) {
				if (logMode) {
					log("Cannot close unopened cursor");
				}
				return false;
			}
			opened = false;
			if (rs != null) {
				try {
					if (logMode) {
						log("Closing ResultSet");
					}
					// rs is cleared even if close throws. opened is already false, so a failed
					// close still leaves the cursor closed.
					rs.close();
				} finally {
					rs = null;
				}
			}
			return true;
		}
	}

	/**
	 * @return success as true, no meaningful failure
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public boolean deallocate() throws SQLException {
		if (logMode) {
			log("Deallocate");
		}
		valid = false;
		synchronized (this) {
			// Make this atomic to the operation
			opened = false;
			// Unlike close, this also closes and drops the prepared statement, so another open
			// needs a new statement from declare or setPs.
			if (rs != null) {
				try {
					if (logMode) {
						log("Closing ResultSet");
					}
					rs.close();
				} finally {
					rs = null;
				}
			}
			closePs();
		}
		return true;
	}

	/**
	 * Register corresponding prepared ps reference and declare the cursor.
	 * 
	 * @param statement
	 *            statement associated with the cursor
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public void declare(PreparedStatement statement) throws SQLException {
		if (logMode) {
			log("Declare statement " + getPreparedStatement());
		}
		// Any earlier statement is closed before the new one is stored.
		updatePs(statement);
		if (getPreparedStatement() != null) {
			try {
				// If named cursor, set it on the ps.
				if ((name != null) && !emulateNamedCursors()) {
					getPreparedStatement().setCursorName(name);
				}
				determineHighValuesAsBytes(getPreparedStatement().getConnection());
				// A driver without positioned updates (PostgreSQL's ignores cursor names) gets the
				// limited emulation over the updatable result set.
				if (!getPreparedStatement().getConnection().getMetaData().supportsPositionedUpdate()) {
					emulateUpdateStatement = true;
				}
			} catch (SQLException sqle) {
				if (logMode) {
					log("Error setting cursor name.  Database or JDBC driver may not support setting cursor name");
				}
				// Only the driver's unsupported-feature code is tolerated. It switches this cursor
				// alone to emulated updates and emulated named cursors for the rest of its life.
				// Any other driver error propagates.
				if (sqle.getErrorCode() != ORACLE_UNSUPPORTED_FEATURE) {
					throw sqle;
				} else {
					if (logMode) {
						log("Oracle or compatible JDBC driver does not support this feature, will not attempt to use named cursors again");
					}
					emulateUpdateStatement = true;
					emulateNamedCursors = true;
				}
			}
		}
	}

	/**
	 * Describe the prepared statement's result columns into the given SQLDA.
	 * Does nothing if there is no statement or no SQLDA.
	 * 
	 * @param sqldaParm
	 *            output parameter of results passed outwards.
	 * @exception SQLException
	 *                from database
	 */
	final public void describe(Variable sqldaParm) throws SQLException {
		// With no statement or no SQLDA, describe does nothing.
		if ((getPreparedStatement() == null) || (sqldaParm == null)) {
			return;
		}
		setSqlda(sqldaParm);
		describe();
	}

	/**
	 * Initial step, define self the sqlda by adding to it the sqlvars with the
	 * pertinent information thereof, and their associated indicators.
	 * 
	 * @throws SQLException
	 *             from driver
	 */
	final private void describe() throws SQLException {
		// Columns are described from the statement's metadata, not from a result set.
		ResultSetMetaData rsmd = getPreparedStatement().getMetaData();
		try {
			// Fill in fill fields, for each select item.
			SqlDataArea sda = new SqlDataArea(sqlda);
			sda.populateFromRsmd(rsmd);
			sda.populateIntoSqlda(sqlda);
		} catch (SQLException sqle) {
			// Driver errors pass through unchanged. Any other failure is wrapped with SQLState
			// 07000 and kept as the cause.
			throw sqle;
		} catch (Exception e) {
			throw new SQLException("Elastic COBOL SQL: 07000.R2"
					+ e.getMessage(), "07000", e);
		}
	}

	/**
	 * Describes the columns of the given ResultSet into the SQLDA.
	 * 
	 * @param sqlda
	 *            prepared SQLDA structure
	 * @param rs
	 *            ResultSet describing
	 * @exception SQLException
	 *                from ResultSet
	 */
	final public void describeFromResultSet(Variable sqlda, ResultSet rs) 
			throws SQLException {
		try {
			// Fill in fill fields.
			SqlDataArea sda = new SqlDataArea(sqlda);
			sda.populateFromRs(rs);
			sda.populateIntoSqlda(sqlda);
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception e) {
			throw new SQLException("Elastic COBOL SQL: 07000.R3"
					+ e.getMessage(), "07000", e);
		}
	}

	/**
	 * @return result as input parm
	 * @exception java.sql.SQLException
	 *                from driver
	 */
	final public ResultSet getResultSet() throws SQLException {
		// Invalid is checked before unopened, so a closed cursor reports R10 rather than R1. Both
		// use SQLState 24000.
		if (!valid) {
			if (logMode) {
				log("Invalid cursor, no result set, already fetched to end (24000)");
			}
			throw new SQLException(
					"Elastic COBOL SQL: 24000.R10: Invalid cursors have no result-sets",
					"24000");
		}
		if (opened) {
			if (logMode) {
				log("Result set: " + rs);
			}
			return rs;
		}
		if (logMode) {
			log("Unopened, no result set (24000)");
		}
		throw new SQLException("Elastic COBOL SQL: 24000.R1: Unopened cursors have no result-sets",
				"24000");
	}

	/**
	 * Set the result set directly.
	 * 
	 * @param rs
	 *            to register on the cursor
	 * @throws SQLException
	 *             from driver
	 */
	public void setResultSet(ResultSet rs) throws SQLException {
		// A closed result set leaves the cursor invalid and not open. An open one makes it valid
		// and open.
		this.rs = rs;
		// If it's closed it's not valid or opened.
		valid = opened = !rs.isClosed();
	}

	/**
	 * @return the reference to the prepared statement
	 */
	final public PreparedStatement getPreparedStatement() {
		return ps;
	}

	/**
	 * @return the sqlda value
	 */
	public Variable getSqlda() {
		return sqlda;
	}

	/**
	 * @param va
	 *            the SQLDA value to set
	 */
	public void setSqlda(Variable va) {
		sqlda = va;
	}

	/**
	 * @param updateString
	 *            update string to use
	 * @param params
	 *            parameters to set
	 * @param indics
	 *            parms indicator to control
	 * @return expected update count
	 * @exception SQLException
	 *                from driver
	 */
	final public int updateWhereCurrent(String updateString, Object[] params,
			Object[] indics) throws SQLException {
		 // A negative indicator nulls the matching parameter. Only the first min(indics.length,
		 // params.length) entries are checked, and indicators that are not IDatatype are ignored.
		 // The caller's array is changed in place: indics {0,-1} with params {a,b,c} gives
		 // {a,null,c}.
		 if ((indics != null)) {
			 int length = indics.length;
			 if (params != null) {
				 if (length > params.length) {
					 length = params.length;
				 }
				 // Harmonize them, if it can be done.
				 for (int i = 0; i < length; ++i) {
					 if (indics[i] instanceof com.welbenex.ecs.api.IDatatype) {
						 int indicator = ((IDatatype) indics[i]).toInt();
						 if (indicator < 0) {
							 params[i] = null;
						 }
					 }
				 }
			 }
		 }
		return updateWhereCurrent(updateString, params);
	}

	/**
	 * @param updateString
	 *            update string to use
	 * @param params
	 *            parameters to set
	 * @return expected update count
	 * @exception SQLException
	 *                from driver
	 */
	final public int updateWhereCurrent(String updateString, Object[] params)
			throws SQLException {
		// With no parameters or no text, the form without parameters runs.
		if ((params == null) || (params.length == 0) || (updateString == null)) {
			return updateWhereCurrent(updateString);
		}
		// With emulation active, the parameters are written into the text as literals. The
		// single-argument emulation then parses them, because it understands only literals.
		if (emulateUpdateStatement) {
			return updateWhereCurrent(inlineParameters(updateString, params));
		}
		if (logMode) {
			log("Update where current: " + updateString);
		}
		rs.moveToCurrentRow();
		String cursorName = name;
		try {
			// The driver's cursor name is preferred. When the driver cannot give one, the declared
			// name is used, which is null for the default cursor.
			if (rs.getCursorName() != null) {
				cursorName = rs.getCursorName();
			}
		} catch (SQLException e) {
			// Some drivers do not support it... so live with it... cursor
			// name was defaulted
			cursorName = name;
		}

		String command = updateString + " WHERE CURRENT OF " + cursorName;
		if (logMode) {
			log("Update where current, full command: " + command);
		}

		if (getPreparedStatement() != null) {
			Connection con = getPreparedStatement().getConnection();
			PreparedStatement statement = con.prepareStatement(command);
			try {
				// Markers are counted on the raw text. Only min(markers, params.length) parameters
				// are bound, so with two markers and three params the third is ignored.
				int markers = 0;
				for (int i = 0; i < updateString.length(); ++i) {
					if (updateString.charAt(i) == '?') {
						++markers;
					}
				}
				int limit = Math.min(markers, params.length);
				for (int i = 0; i < limit; ++i) {
					bindUpdateParameter(statement, i + 1, params[i]);
				}
				int count = statement.executeUpdate();
				sqlWarning = statement.getWarnings();
				return count;
			} finally {
				// The statement is closed whether the update succeeds or throws.
				statement.close();
			}
		}
		// Reached when the cursor holds no prepared statement, for example after deallocate.
		throw new SQLException("Elastic COBOL 08003", "08003");
	}

	/**
	 * Binds one parameter of an update where current statement.
	 * 
	 * @param statement
	 *            statement to bind on
	 * @param slot
	 *            subscript of parameter
	 * @param param
	 *            value
	 * @throws SQLException
	 *             from driver
	 */
	private void bindUpdateParameter(PreparedStatement statement, int slot,
			Object param) throws SQLException {
		if (param == null) {
			statement.setString(slot, null);
		} else if (param instanceof com.welbenex.ecs.api.IDatatype) {
			com.welbenex.ecs.api.IDatatype data = (com.welbenex.ecs.api.IDatatype) param;
			String text = data.toText();
			// For types with this bit set, a trailing + or - is moved so the text parses as a
			// signed decimal. For example "00125-" is bound as BigDecimal -125 and "42+" as 42.
			// Text that still does not parse is bound as a string.
			if ((data.getType() & IDatatype.TYPE_NUMERIC_MASK) == IDatatype.TYPE_NUMERIC) {
				// Trailing sign is moved to the front
				String value;
				char sign = text.charAt(text.length() -1);
				if (sign == '+') {
					value = text.substring(0, text.length() -1);
				} else if (sign == '-') {
					value = "-" + text.substring(0, text.length() -1);
				} else {
					value = text;
				}
				try {
					statement.setBigDecimal(slot, new BigDecimal(value.trim()));
				} catch (NumberFormatException nfe) {
					statement.setString(slot, value);
				}
			} else {
				// By default, display and edited are treated as strings
				statement.setString(slot, text);
			}
		} else {
			// Values other than IDatatype are bound by their toString text.
			statement.setString(slot, param.toString());
		}
	}

	/**
	 * Places the parameters as literals into the update string, for the
	 * limited emulation which interprets the SET clause itself.
	 * 
	 * @param updateString
	 *            update string to use
	 * @param params
	 *            parameters to set
	 * @return update string with literals
	 */
	private static String inlineParameters(String updateString, Object[] params) {
		int param = 0;
		int index = -1;
		int from = 0;
		String left = null;
		String right = null;
		while (true) {
			// Each pass searches the rewritten text after the value placed last, so markers are
			// replaced left to right and a '?' within a value stays. For example "SET A=?, B=?"
			// with {null, "O'Neil"} becomes "SET A=NULL, B='O''Neil'".
			index = updateString.indexOf('?', from);
			if (index >= 0) {
				try {
					left = updateString.substring(0, index);
				} catch (Exception e) {
					left = "";
				}
				try {
					right = updateString.substring(index + 1);
				} catch (Exception e) {
					right = "";
				}
				String value = null;
				// When the params run out, the remaining markers stay in the text and the text is
				// returned as it is.
				if (param < params.length) {
					if (params[param] == null) {
						value = "NULL";
					} else if (params[param] instanceof com.welbenex.ecs.api.IDatatype) {
						com.welbenex.ecs.api.IDatatype data = (com.welbenex.ecs.api.IDatatype) params[param];
						String text = data.toText();
						// Numeric types with this bit are inlined unquoted after the sign move.
						// Everything else becomes a quoted string with its single quotes doubled.
						if ((data.getType() & IDatatype.TYPE_NUMERIC_MASK) == IDatatype.TYPE_NUMERIC) {
							// Trailing sign is moved to the front
							char sign = text.charAt(text.length() -1);
							if (sign == '+') {
								value = text.substring(0, text.length() -1);
							} else if (sign == '-') {
								value = "-" + text.substring(0, text.length() -1);
							} else {
								value = text;
							}
						} else {
							// By default, display and edited are treated as strings
							value = "'" + text.replace("'", "''") + "'";
						}
					} else {
						value = "'" + params[param].toString().replace("'", "''") + "'";
					}
					param++;
					updateString = left + value + right;
					from = index + value.length();
					if (index >= 0) {
						continue;
					}
				}
			}
			return updateString;
		}
	}

	/**
	 * @param updateString
	 *            String where current string, with "?"'s
	 * @return expected update count
	 * @exception SQLException
	 *                from driver
	 */
	final public int updateWhereCurrent(String updateString)
			throws SQLException {
		// This branch runs only after declare met the driver error ORACLE_UNSUPPORTED_FEATURE on
		// this cursor, or a driver without positioned updates. It turns the SET clause into
		// updateXxx calls on the current row of the result set and then calls updateRow, instead
		// of sending WHERE CURRENT OF.
		if (emulateUpdateStatement) {
			if (logMode) {
				log("Update where current using limited emulation: "
						+ updateString);
			}
			rs.moveToCurrentRow();
			// Modify to remove beginning stuff UPDATE TABNAME SET ...
			int setIndex = updateString.indexOf("SET ");
			if (setIndex >= 0) {
				updateString = updateString.substring(setIndex + 4);
				// Parse for subcommands (separated by commas). Failure results in
				// error
				int equals;
				String column;
				String value;
				char lastChar;
				int index = -1;
				String part = null;
				// Each comma-separated part is one column assignment. Parts with no '=' are
				// skipped silently.
				do {
					// A comma inside a quoted value does not end the part.
					index = -1;
					char quote = 0;
					for (int i = 0; (index < 0) && (i < updateString.length()); i++) {
						char ch = updateString.charAt(i);
						if (quote != 0) {
							quote = (ch == quote) ? 0 : quote;
						} else if ((ch == '\'') || (ch == '"')) {
							quote = ch;
						} else if (ch == ',') {
							index = i;
						}
					}
					if (index >= 0) {
						part = updateString.substring(0, index).trim();
						updateString = updateString.substring(index + 1).trim();
					} else {
						part = updateString;
					}
					equals = part.indexOf('=');
					if (equals >= 0) {
						column = part.substring(0, equals).trim();
						value = part.substring(equals + 1).trim();
						// The literal NULL, in any letter case, sets the column to null rather
						// than storing the string "NULL".
						if (value.equalsIgnoreCase("NULL")) {
							// Just set the null
							rs.updateNull(column);
						} else if (((value.length() >= 2)
								&& (value.charAt(0) == '\'') && (value
								.charAt(value.length() - 1) == '\''))
								|| (value.charAt(0) == '"')
								&& (value.charAt(value.length() - 1) == '"')) {
							// Must be a String, remove enclosing ' and '
							boolean isDoubleQuote = value.charAt(0) == '"';
							// The enclosing quotes are stripped and doubled quotes of the same
							// kind collapse, so 'O''Neil' is stored as O'Neil.
							value = value.substring(1, value.length() - 1);
							if (isDoubleQuote) {
								value = value.replaceAll("\"\"", "\"");
							} else {
								value = value.replaceAll("''", "'");
							}
							rs.updateString(column, value);
						} else {
							// Else, it is necessary to work hard
							// and interpret the string as
							// DECIMAL_NUMBER | APPROXIMATE_NUMBER,
							// defined as follows:
							// DECIMAL_NUMBER ::= [+|-]DIGIT.DIGIT[(+|-)DIGIT]
							// APPROXIMATE_NUMBER ::= [+|-]DIGIT.DIGITe[+|-]DIGIT[(+|-)DIGIT]
							// (e or E is OK)
							int length = value.length();
							boolean decimalFound = false;
							boolean signFound = false;
							boolean exponentFound = false;
							char c = (char) 0;
							// Anything other than a plain numeric literal is rejected with
							// SQLState 08003. A decimal point and an e or E may each appear once,
							// and a sign may appear once, only as the first or last character.
							for (int i = 0; i < length; i++) {
								c = value.charAt(i);
								switch (c) {
								case '.':
									if (decimalFound) {
										throw new SQLException(
												"Elastic COBOL 08003: This driver requires Elastic COBOL emulate the UPDATE SET clause.  Expressions and DBMS constants are not allowed ('"
														+ column
														+ "="
														+ value
														+ "')",
												"08003");
									} else {
										decimalFound = true;
									}
									break;
								case '+':
									if (signFound
											|| (!((i == 0) || (i == (length - 1))))) {
										throw new SQLException(
												"Elastic COBOL 08003: This driver requires Elastic COBOL emulate the UPDATE SET clause.  Expressions and DBMS constants are not allowed ('"
														+ column
														+ "="
														+ value
														+ "')",
												"08003");
									} else {
										// A leading or trailing plus is dropped, so "+12" and
										// "12+" both become "12".
										if (i == 0) {
											// A plus sign is removed, and the scan goes on
											// from the character that now comes first
											value = value.substring(1);
											length--;
											i--;
										} else if (i == (length - 1)) {
											value = value.substring(0, length - 1);
										}
										signFound = true;
									}
									break;
								case '-':
									if (signFound
											|| (!(exponentFound || (i == 0) || (i == (length - 1))))) {
										throw new SQLException(
												"Elastic COBOL 08003: This driver requires Elastic COBOL emulate the UPDATE SET clause.  Expressions and DBMS constants are not allowed ('"
														+ column
														+ "="
														+ value
														+ "')",
												"08003");
									} else {
										// A trailing minus is moved to the front, so "12.5-" is
										// sent as "-12.5".
										if (i == (length - 1)) {
											lastChar = value.charAt(length - 1);
											value = lastChar
													+ value.substring(0, length - 1);
										}
										signFound = true;
									}
									break;
								case '1':
								case '2':
								case '3':
								case '4':
								case '5':
								case '6':
								case '7':
								case '8':
								case '9':
								case '0':
									break;
								case 'e':
								case 'E':
									if (exponentFound) {
										throw new SQLException(
												"Elastic COBOL 08003: This driver requires Elastic COBOL emulate the UPDATE SET clause.  Expressions and DBMS constants are not allowed ('"
														+ column
														+ "="
														+ value
														+ "')",
												"08003");
									} else {
										exponentFound = true;
										signFound = true;
									}
									break;
								default:
									throw new SQLException(
											"Elastic COBOL 08003: This driver requires Elastic COBOL emulate the UPDATE SET clause.  Expressions and DBMS constants are not allowed ('"
													+ column
													+ "="
													+ value
													+ "')",
											"08003");
								}
							}
							// Bound as a number, which a numeric column takes where a string is refused
							rs.updateBigDecimal(column, new BigDecimal(value));
						}
					} // otherwise, "equals < 0", just ignore it.
				} while (index >= 0);
			}
			// The count returned is always 1, whatever updateRow changed.
			rs.updateRow();
			// Return update of 1, assume absolutely nothing other than
			// equality. As a result, this can fail sanity checks in SQL runtime
			// layer. So be it.
			return 1;
		} else {
			if (logMode) {
				log("Update where current: " + updateString);
			}
			rs.moveToCurrentRow();
			String cursorName = name;
			try {
				if (rs.getCursorName() != null) {
					cursorName = rs.getCursorName();
				}
			} catch (SQLException e) {
				// Some drivers do not support it... so live with it... cursor
				// name was defaulted
				cursorName = name;
			}

			String command = updateString + " WHERE CURRENT OF " + cursorName;
			if (logMode) {
				log("Update where current, full command: " + command);
			}

			Connection con = null;
			if (getPreparedStatement() != null) {
				con = getPreparedStatement().getConnection();
				Statement statement = con.createStatement();
				int count = statement.executeUpdate(command);
				sqlWarning = statement.getWarnings();
				statement.close();
				return count;
			}
			throw new SQLException("Elastic COBOL 08003", "08003");
		}
	}

	/**
	 * Holds a declared parameter with its indicator, type and date format.
	 */
	static class CursorParameter {

		private final Object parameter;
		private final IDatatype indicator;
		private final int oracleType;
		private final String dateFormat;
		private final SqlCursor cursor;

		public CursorParameter(Object parameter1, IDatatype indicator1,
				int oracleType1, String dateFormat1, SqlCursor cursor) {
			parameter = parameter1;
			indicator = indicator1;
			oracleType = oracleType1;
			dateFormat = dateFormat1;
			this.cursor = cursor;
		}

		public CursorParameter(Object parameter1, IDatatype indicator1,
				int oracleType1, SqlCursor cursor) {
			this(parameter1, indicator1, oracleType1, null, cursor);
		}

		public CursorParameter(Object parameter1, IDatatype indicator1,
				SqlCursor cursor) {
			this(parameter1, indicator1, 0, null, cursor);
		}

		public CursorParameter(Object parameter1, SqlCursor cursor) {
			this(parameter1, null, 0, null, cursor);
		}

		/**
		 * @return value
		 */
		public Object getObject() {
			// Only Variable parameters are converted; other objects pass through unchanged. Low
			// values become "" when the static flag is set and the declared type is stored as a
			// string. That check comes before the high-values check.
			if (parameter instanceof Variable) {
				Variable va = (Variable) parameter;
				if (flagAlwaysUseEmptyStringAsLowValues == null) {
					// No cursor opened yet: decided now from this cursor's connection, as open does.
					try {
						alwaysUseEmptyStringAsLowValues(cursor.isPrepared() ? cursor.getPreparedStatement().getConnection() : null);
					} catch (SQLException sqle) {
						alwaysUseEmptyStringAsLowValues(null);
					}
				}
				if (flagAlwaysUseEmptyStringAsLowValues
						&& SqlConstants.STOREDASSTRING(oracleType)
						&& va.isLowValues()) {
					return new String("");
				} else if (cursor.getHighValuesAsBytes()&& va.isHighValues()) {
					// High values are sent as the bytes of the text in the platform default
					// charset.
					return va.toString().getBytes();
				}
				return va.getSqlObject(oracleType, indicator, dateFormat);
			}
			return parameter;
		}

	}

	/**
	 * Set a prepared reference to the cursor, using externally operated code.
	 * 
	 * @param ps to set
	 */
	public void setPs(PreparedStatement ps) {
		this.ps = ps;
	}

	/**
	 * Closes the current statement, if any, and replaces it.
	 * 
	 * @param ps statement added to cursor
	 */
	private void updatePs(PreparedStatement ps) {
		closePs();
		setPs(ps);
	}

	/**
	 * Close the ps if present, and always set its reference to null.
	 */
	private void closePs() {
		// Close failures are logged and ignored, and the reference is cleared in every case, so
		// isPrepared returns false afterwards.
		try {
			if (getPreparedStatement() != null) {
				if (logMode) {
					log("Closing PreparedStatement");
				}
				getPreparedStatement().close();
			}
		} catch (Exception t) {
			// This SHOULD be completely ignorable.
			if (logMode) {
				log("Close of PreparedStatement: " + t);
			}
		} finally {
			setPs(null);
		}
	}
	
	/**
	 * Indicates if limited emulation active so no where current.
	 */
	private boolean emulateUpdateStatement = false;
	
	/**
	 * Indicates if named cursors are emulated instead of being set on the
	 * statement; null until determined.
	 */
	private Boolean emulateNamedCursors = null;

	/**
	 * @return true if named cursors are emulated
	 */
	private boolean emulateNamedCursors()	{
		// Decided once per cursor from the database product name and cached. A metadata failure
		// means no emulation, and declare can force the value to true.
		if ((emulateNamedCursors == null) && (getPreparedStatement() != null)) {
			try {
				String databaseProductName = getPreparedStatement().getConnection().getMetaData().getDatabaseProductName();
				emulateNamedCursors = databaseProductName.toLowerCase().contains("db2");
			} catch (SQLException e) {
				emulateNamedCursors = false;
			}
		}
		return emulateNamedCursors;
	}
	
	/**
	 * @return true if high values are sent as a byte array
	 */
	public Boolean getHighValuesAsBytes() {
		return highValuesAsBytes;
	}
	
	/**
	 * @param con
	 *            connection whose database product is checked
	 */
	private void determineHighValuesAsBytes(Connection con) {
		try {
			// Recomputed on every declare. A metadata failure means false.
			highValuesAsBytes = con.getMetaData().getDatabaseProductName().toLowerCase().contains("db2");
		} catch (SQLException e) {
			highValuesAsBytes = false;
		}
	}
	
	/**
	 * @return the open sequence
	 */
	public int getOpenSequence() {
		return openSequence;
	}

}
