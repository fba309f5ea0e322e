/*
 * Wraps one VDB so that relative and sequential files can run plain SQL against its table. The
 * constructor makes the key column the VDB's only key and its primary key. declare then sets the
 * VDB up and finds the table. first and update run statements over the VDB's connection, so
 * declare must come before them.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.Variable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * The SQL of the VDB relative and sequential files: each record is a row of the file's table, with
 * its bytes in column data and its number in the integer key column (rel, or the identity seq).
 */
class VDBRecords {
    final VDB vdb;
    final String keyColumn;

    VDBRecords(VDB vdb, String keyColumn, Variable key) {
        this.vdb = vdb;
        this.keyColumn = keyColumn;
        vdb.numberOfKeys = 1;
        vdb.keyArray[0] = key;
        vdb.keyNameArray[0] = keyColumn;
        vdb.primaryKeyColumn = keyColumn;
    }

    /** Hands VDB the declaration and looks the table up. */
    void declare(String assignTo, Variable fileStatus, int accessMode, int recordFrom, int recordTo, Variable dependingOn) {
        vdb.assignTo = assignTo;
        vdb.fileStatus = fileStatus;
        vdb.accessMode = accessMode;
        vdb.recordFrom = recordFrom;
        vdb.recordTo = recordTo;
        vdb.dependingOn = dependingOn;
        // The filtered filename must be worked out before initFile, which is given it.
        vdb.filteredFilename = vdb.getFilteredFilename();
        vdb.initFile(vdb.filteredFilename);
    }

    /** The record's bytes: dependingOn (when given) or recordTo of them. */
    static byte[] recordBytes(Variable from, Variable dependingOn, int recordTo) {
        byte[] record = from.getBytes();
        int length = dependingOn != null ? dependingOn.toInt() : recordTo;
        // Example: a 100-byte record with dependingOn 40 gives its first 40 bytes; a length of 0,
        // or one not below 100, gives the whole array.
        return length > 0 && length < record.length ? Arrays.copyOf(record, length) : record;
    }

    /**
     * The first row whose key compares to number as comparator has it ("=", ">=", ">", "<=",
     * "<"), in the direction of the comparator: {key, data} or null.
     */
    Object[] first(String comparator, long number) throws SQLException {
        // Descending order for "<" and "<=" makes the single row returned the nearest one below:
        // "<" 5 over keys 1, 3 and 7 gives 3, while ">" 5 gives 7.
        String order = comparator.startsWith("<") ? " desc" : "";
        try (PreparedStatement ps = vdb.conn.prepareStatement("select " + keyColumn + ", data from " + vdb.sqlTableName
                + " where " + keyColumn + " " + comparator + " ? order by " + keyColumn + order)) {
            ps.setMaxRows(1);
            ps.setLong(1, number);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new Object[] {rs.getLong(1), rs.getBytes(2)} : null;
            }
        }
    }

    String table() {
        return vdb.sqlTableName;
    }

    /** Runs an update with the parameters and returns the count of rows changed. */
    int update(String sql, Object... parameters) throws SQLException {
        try (PreparedStatement ps = vdb.conn.prepareStatement(sql)) {
            // Parameters bind in order from index 1, so their order must match the ? marks in sql.
            for (int i = 0; i < parameters.length; i++) ps.setObject(i + 1, parameters[i]);
            return ps.executeUpdate();
        }
    }
}
