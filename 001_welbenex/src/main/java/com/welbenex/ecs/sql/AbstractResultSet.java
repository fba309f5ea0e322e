/*
 * Lets a concrete class satisfy java.sql.ResultSet while serving only a few calls. Every cursor
 * move, getter, updater, metadata query, close and wrapper check throws the same kind of
 * exception, built fresh by one factory. A subclass must override each call its callers use, one
 * by one. Label and index overloads never forward to each other, and no default here keeps a loop,
 * a null check or a close working.
 */
package com.welbenex.ecs.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Base for ResultSet implementations that support only part of the interface: every method
 * not overridden throws SQLFeatureNotSupportedException.
 */
public abstract class AbstractResultSet implements ResultSet {
	/**
	 * A new exception is made for every throw, so each carries the stack trace of the call that
	 * failed, not of some earlier one.
	 */
	private static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("Not supported");
	}

	/**
	 * Scrolling is refused along with beforeFirst, afterLast, first, last, previous and relative.
	 * A subclass offering any of these needs its own getType too, since that also throws.
	 */
	public boolean absolute(int p0) throws SQLException {
		throw unsupported();
	}

	public void afterLast() throws SQLException {
		throw unsupported();
	}

	public void beforeFirst() throws SQLException {
		throw unsupported();
	}

	/**
	 * Row editing is wholly absent here: cancelRowUpdates, deleteRow, insertRow, updateRow,
	 * refreshRow and the insert-row moves all throw.
	 */
	public void cancelRowUpdates() throws SQLException {
		throw unsupported();
	}

	/**
	 * Warning handling throws rather than being a no-op, so callers that routinely clear or read
	 * warnings after a query fail here.
	 */
	public void clearWarnings() throws SQLException {
		throw unsupported();
	}

	/**
	 * try-with-resources calls close, so a subclass without its own close ends such a block with
	 * this exception. If the body already threw, this exception is attached to it as suppressed.
	 */
	public void close() throws SQLException {
		throw unsupported();
	}

	public void deleteRow() throws SQLException {
		throw unsupported();
	}

	/**
	 * The label-based getters do not call findColumn, so overriding it alone does not make
	 * getString(String) and similar calls work.
	 */
	public int findColumn(String p0) throws SQLException {
		throw unsupported();
	}

	public boolean first() throws SQLException {
		throw unsupported();
	}

	/**
	 * Each getter comes in a label form and an index form that are separate methods here.
	 * Overriding getArray(int) leaves getArray(String) throwing.
	 */
	public java.sql.Array getArray(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Array getArray(int p0) throws SQLException {
		throw unsupported();
	}

	public java.io.InputStream getAsciiStream(String p0) throws SQLException {
		throw unsupported();
	}

	public java.io.InputStream getAsciiStream(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * The forms with an int scale argument are distinct overloads and need their own overrides.
	 */
	public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException {
		throw unsupported();
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws SQLException {
		throw unsupported();
	}

	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException {
		throw unsupported();
	}

	public java.math.BigDecimal getBigDecimal(int p0) throws SQLException {
		throw unsupported();
	}

	public java.io.InputStream getBinaryStream(String p0) throws SQLException {
		throw unsupported();
	}

	public java.io.InputStream getBinaryStream(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Blob getBlob(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Blob getBlob(int p0) throws SQLException {
		throw unsupported();
	}

	public boolean getBoolean(String p0) throws SQLException {
		throw unsupported();
	}

	public boolean getBoolean(int p0) throws SQLException {
		throw unsupported();
	}

	public byte getByte(String p0) throws SQLException {
		throw unsupported();
	}

	public byte getByte(int p0) throws SQLException {
		throw unsupported();
	}

	public byte[] getBytes(String p0) throws SQLException {
		throw unsupported();
	}

	public byte[] getBytes(int p0) throws SQLException {
		throw unsupported();
	}

	public java.io.Reader getCharacterStream(String p0) throws SQLException {
		throw unsupported();
	}

	public java.io.Reader getCharacterStream(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Clob getClob(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Clob getClob(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Concurrency, type, holdability, fetch direction and fetch size queries all throw, so code
	 * that checks cursor properties before reading fails before the first row.
	 */
	public int getConcurrency() throws SQLException {
		throw unsupported();
	}

	/**
	 * No named cursor exists, so positioned updates cannot be set up through this class.
	 */
	public String getCursorName() throws SQLException {
		throw unsupported();
	}

	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws SQLException {
		throw unsupported();
	}

	public java.sql.Date getDate(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws SQLException {
		throw unsupported();
	}

	public java.sql.Date getDate(int p0) throws SQLException {
		throw unsupported();
	}

	public double getDouble(String p0) throws SQLException {
		throw unsupported();
	}

	public double getDouble(int p0) throws SQLException {
		throw unsupported();
	}

	public int getFetchDirection() throws SQLException {
		throw unsupported();
	}

	public int getFetchSize() throws SQLException {
		throw unsupported();
	}

	public float getFloat(String p0) throws SQLException {
		throw unsupported();
	}

	public float getFloat(int p0) throws SQLException {
		throw unsupported();
	}

	public int getHoldability() throws SQLException {
		throw unsupported();
	}

	/**
	 * The primitive getters give no value to fall back on; a subclass returning numbers must also
	 * override wasNull for SQL NULL to be detectable.
	 */
	public int getInt(String p0) throws SQLException {
		throw unsupported();
	}

	public int getInt(int p0) throws SQLException {
		throw unsupported();
	}

	public long getLong(String p0) throws SQLException {
		throw unsupported();
	}

	public long getLong(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Tools that learn the columns from metadata stop here unless a subclass supplies getMetaData.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		throw unsupported();
	}

	public java.io.Reader getNCharacterStream(String p0) throws SQLException {
		throw unsupported();
	}

	public java.io.Reader getNCharacterStream(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.NClob getNClob(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.NClob getNClob(int p0) throws SQLException {
		throw unsupported();
	}

	public String getNString(String p0) throws SQLException {
		throw unsupported();
	}

	public String getNString(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * The typed getObject forms taking a Class are separate from the plain and Map forms; each
	 * variant a caller uses must be overridden.
	 */
	public <T> T getObject(String p0, Class<T> p1) throws SQLException {
		throw unsupported();
	}

	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException {
		throw unsupported();
	}

	public Object getObject(String p0) throws SQLException {
		throw unsupported();
	}

	public <T> T getObject(int p0, Class<T> p1) throws SQLException {
		throw unsupported();
	}

	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException {
		throw unsupported();
	}

	public Object getObject(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Ref getRef(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Ref getRef(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Asking for the row number throws instead of giving JDBC's 0 for "no current row".
	 */
	public int getRow() throws SQLException {
		throw unsupported();
	}

	public java.sql.RowId getRowId(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.RowId getRowId(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
		throw unsupported();
	}

	public short getShort(String p0) throws SQLException {
		throw unsupported();
	}

	public short getShort(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * There is no owning Statement to return, so code that reaches the statement through the
	 * result set fails.
	 */
	public java.sql.Statement getStatement() throws SQLException {
		throw unsupported();
	}

	public String getString(String p0) throws SQLException {
		throw unsupported();
	}

	public String getString(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws SQLException {
		throw unsupported();
	}

	public java.sql.Time getTime(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws SQLException {
		throw unsupported();
	}

	public java.sql.Time getTime(int p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException {
		throw unsupported();
	}

	public java.sql.Timestamp getTimestamp(String p0) throws SQLException {
		throw unsupported();
	}

	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException {
		throw unsupported();
	}

	public java.sql.Timestamp getTimestamp(int p0) throws SQLException {
		throw unsupported();
	}

	public int getType() throws SQLException {
		throw unsupported();
	}

	public java.net.URL getURL(String p0) throws SQLException {
		throw unsupported();
	}

	public java.net.URL getURL(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Both getUnicodeStream forms throw, like the ASCII and binary stream getters.
	 */
	public java.io.InputStream getUnicodeStream(String p0) throws SQLException {
		throw unsupported();
	}

	public java.io.InputStream getUnicodeStream(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Pairs with clearWarnings: checking warnings after a fetch throws instead of giving null.
	 */
	public java.sql.SQLWarning getWarnings() throws SQLException {
		throw unsupported();
	}

	public void insertRow() throws SQLException {
		throw unsupported();
	}

	public boolean isAfterLast() throws SQLException {
		throw unsupported();
	}

	public boolean isBeforeFirst() throws SQLException {
		throw unsupported();
	}

	/**
	 * Code that tests isClosed before use gets an exception, not false, unless a subclass answers
	 * it.
	 */
	public boolean isClosed() throws SQLException {
		throw unsupported();
	}

	public boolean isFirst() throws SQLException {
		throw unsupported();
	}

	public boolean isLast() throws SQLException {
		throw unsupported();
	}

	/**
	 * The wrapper check throws instead of answering false, so generic unwrapping code cannot probe
	 * this object.
	 */
	public boolean isWrapperFor(Class<?> p0) throws SQLException {
		throw unsupported();
	}

	public boolean last() throws SQLException {
		throw unsupported();
	}

	public void moveToCurrentRow() throws SQLException {
		throw unsupported();
	}

	public void moveToInsertRow() throws SQLException {
		throw unsupported();
	}

	/**
	 * The central cursor move: a while (rs.next()) loop throws on its first test. Any subclass
	 * that delivers rows must override this first.
	 */
	public boolean next() throws SQLException {
		throw unsupported();
	}

	public boolean previous() throws SQLException {
		throw unsupported();
	}

	public void refreshRow() throws SQLException {
		throw unsupported();
	}

	public boolean relative(int p0) throws SQLException {
		throw unsupported();
	}

	public boolean rowDeleted() throws SQLException {
		throw unsupported();
	}

	public boolean rowInserted() throws SQLException {
		throw unsupported();
	}

	public boolean rowUpdated() throws SQLException {
		throw unsupported();
	}

	/**
	 * Fetch hints are refused rather than ignored, so a driver-neutral caller that sets a fetch
	 * size fails here.
	 */
	public void setFetchDirection(int p0) throws SQLException {
		throw unsupported();
	}

	public void setFetchSize(int p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Unwrapping throws too, so even unwrap(AbstractResultSet.class) does not give back this
	 * object.
	 */
	public <T> T unwrap(Class<T> p0) throws SQLException {
		throw unsupported();
	}

	/**
	 * Every update method throws, for both column labels and indexes, so the result set is
	 * effectively read-only.
	 */
	public void updateArray(String p0, java.sql.Array p1) throws SQLException {
		throw unsupported();
	}

	public void updateArray(int p0, java.sql.Array p1) throws SQLException {
		throw unsupported();
	}

	/**
	 * Stream updaters come in three shapes: int length, long length and no length. Each shape is a
	 * separate override.
	 */
	public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
		throw unsupported();
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
		throw unsupported();
	}

	public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException {
		throw unsupported();
	}

	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException {
		throw unsupported();
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
		throw unsupported();
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
		throw unsupported();
	}

	public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateBlob(String p0, java.io.InputStream p1) throws SQLException {
		throw unsupported();
	}

	public void updateBlob(String p0, java.sql.Blob p1) throws SQLException {
		throw unsupported();
	}

	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateBlob(int p0, java.io.InputStream p1) throws SQLException {
		throw unsupported();
	}

	public void updateBlob(int p0, java.sql.Blob p1) throws SQLException {
		throw unsupported();
	}

	public void updateBoolean(String p0, boolean p1) throws SQLException {
		throw unsupported();
	}

	public void updateBoolean(int p0, boolean p1) throws SQLException {
		throw unsupported();
	}

	public void updateByte(String p0, byte p1) throws SQLException {
		throw unsupported();
	}

	public void updateByte(int p0, byte p1) throws SQLException {
		throw unsupported();
	}

	public void updateBytes(String p0, byte[] p1) throws SQLException {
		throw unsupported();
	}

	public void updateBytes(int p0, byte[] p1) throws SQLException {
		throw unsupported();
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateClob(String p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateClob(String p0, java.sql.Clob p1) throws SQLException {
		throw unsupported();
	}

	public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateClob(int p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateClob(int p0, java.sql.Clob p1) throws SQLException {
		throw unsupported();
	}

	public void updateDate(String p0, java.sql.Date p1) throws SQLException {
		throw unsupported();
	}

	public void updateDate(int p0, java.sql.Date p1) throws SQLException {
		throw unsupported();
	}

	public void updateDouble(String p0, double p1) throws SQLException {
		throw unsupported();
	}

	public void updateDouble(int p0, double p1) throws SQLException {
		throw unsupported();
	}

	public void updateFloat(String p0, float p1) throws SQLException {
		throw unsupported();
	}

	public void updateFloat(int p0, float p1) throws SQLException {
		throw unsupported();
	}

	public void updateInt(String p0, int p1) throws SQLException {
		throw unsupported();
	}

	public void updateInt(int p0, int p1) throws SQLException {
		throw unsupported();
	}

	public void updateLong(String p0, long p1) throws SQLException {
		throw unsupported();
	}

	public void updateLong(int p0, long p1) throws SQLException {
		throw unsupported();
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateNClob(String p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateNClob(String p0, java.sql.NClob p1) throws SQLException {
		throw unsupported();
	}

	public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
		throw unsupported();
	}

	public void updateNClob(int p0, java.io.Reader p1) throws SQLException {
		throw unsupported();
	}

	public void updateNClob(int p0, java.sql.NClob p1) throws SQLException {
		throw unsupported();
	}

	public void updateNString(String p0, String p1) throws SQLException {
		throw unsupported();
	}

	public void updateNString(int p0, String p1) throws SQLException {
		throw unsupported();
	}

	/**
	 * Setting a column to SQL NULL is refused like every other update.
	 */
	public void updateNull(String p0) throws SQLException {
		throw unsupported();
	}

	public void updateNull(int p0) throws SQLException {
		throw unsupported();
	}

	public void updateObject(String p0, Object p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateObject(String p0, Object p1) throws SQLException {
		throw unsupported();
	}

	public void updateObject(int p0, Object p1, int p2) throws SQLException {
		throw unsupported();
	}

	public void updateObject(int p0, Object p1) throws SQLException {
		throw unsupported();
	}

	public void updateRef(String p0, java.sql.Ref p1) throws SQLException {
		throw unsupported();
	}

	public void updateRef(int p0, java.sql.Ref p1) throws SQLException {
		throw unsupported();
	}

	/**
	 * Committing an edited row throws, matching the refusal of every column update before it.
	 */
	public void updateRow() throws SQLException {
		throw unsupported();
	}

	public void updateRowId(String p0, java.sql.RowId p1) throws SQLException {
		throw unsupported();
	}

	public void updateRowId(int p0, java.sql.RowId p1) throws SQLException {
		throw unsupported();
	}

	public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
		throw unsupported();
	}

	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
		throw unsupported();
	}

	public void updateShort(String p0, short p1) throws SQLException {
		throw unsupported();
	}

	public void updateShort(int p0, short p1) throws SQLException {
		throw unsupported();
	}

	public void updateString(String p0, String p1) throws SQLException {
		throw unsupported();
	}

	public void updateString(int p0, String p1) throws SQLException {
		throw unsupported();
	}

	public void updateTime(String p0, java.sql.Time p1) throws SQLException {
		throw unsupported();
	}

	public void updateTime(int p0, java.sql.Time p1) throws SQLException {
		throw unsupported();
	}

	public void updateTimestamp(String p0, java.sql.Timestamp p1) throws SQLException {
		throw unsupported();
	}

	public void updateTimestamp(int p0, java.sql.Timestamp p1) throws SQLException {
		throw unsupported();
	}

	/**
	 * JDBC getters report SQL NULL as 0, false or null, and callers ask wasNull right after the
	 * getter. A subclass returning nullable values must track the last column read and answer
	 * here.
	 */
	public boolean wasNull() throws SQLException {
		throw unsupported();
	}
}
