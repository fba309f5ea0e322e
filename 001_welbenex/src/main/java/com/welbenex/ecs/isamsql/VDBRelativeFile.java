/*
 * Carries out relative-file READ, START, WRITE, REWRITE and DELETE as SQL on the VDB table, with
 * VDBRecords building the statements. The position is kept in current, inclusive and atEnd. START
 * sets it, and each READ NEXT or READ PREVIOUS moves it to the row it returns. lastRead names the
 * row that a sequential REWRITE or DELETE acts on, and endDeclare must run after declare and
 * before open because it creates records.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.relFile;

import java.sql.SQLException;

/**
 * A relative file as a SQL table (protocol VDB): record n is the row whose integer column rel is n.
 * The table is found or made as for VDBIndexedFile.
 */
public class VDBRelativeFile extends relFile {
    private VDB vdb = new VDB("VDBRelativeFile");
    private VDBRecords records;
    /** the record number last read or started on, 0 before the first */
    private long current;
    /**
     * Set by START so that the next step may return the started record itself; cleared by every
     * delivered read.
     */
    private boolean inclusive;
    /**
     * Set when a step finds no row or START finds none; a further step then fails with -46.
     */
    private boolean atEnd;
    /**
     * The record a sequential REWRITE or DELETE acts on; both reset it to 0, so repeating either
     * needs a new read first.
     */
    private long lastRead;

    @Override
    public VDBRelativeFile clone() {
        VDBRelativeFile copy = (VDBRelativeFile) super.clone();
        // A fresh VDB and VDBRecords keep the copy's table state apart from this file's.
        copy.vdb = new VDB(vdb);
        if (records != null) copy.records = new VDBRecords(copy.vdb, "rel", vdb.keyArray[0]);
        return copy;
    }

    /** Points the file at newer wherever it used older (FILE STATUS, RELATIVE KEY, DEPENDING ON). */
    public void swap(Variable older, Variable newer) {
        if (older == null || newer == null) return;
        vdb.swap(older, newer);
        if (older == fileStatus) fileStatus = newer;
        if (older == relativeKey) relativeKey = newer;
        if (older == dependingOn) dependingOn = newer;
    }

    @Override
    public relFile endDeclare() {
        // With no RELATIVE KEY, a new 8-byte Variable serves as the key item.
        records = new VDBRecords(vdb, "rel", relativeKey != null ? relativeKey : new Variable(new byte[8]));
        records.declare(assignTo, fileStatus, accessMode, recordFrom, recordTo, dependingOn);
        return this;
    }

    @Override
    public boolean open(int mode) {
        if (isOpen()) return !fail(-41);
        // VDB empties the table when it is opened write-only, so EXTEND opens it for reading too
        if (!vdb.open((mode & MODE_EXTEND) != 0 ? mode | MODE_READ : mode)) return !fail(vdb.getPriorError());
        openMode = mode;
        // Reopening starts before the first record, with no record to rewrite or delete.
        current = lastRead = 0;
        inclusive = atEnd = false;
        return true;
    }

    @Override
    public boolean close(int mode) {
        if (isOpen()) vdb.close(mode);
        return closed();
    }

    @Override
    public boolean deleteFile() {
        return vdb.deleteFile();
    }

    private boolean deliver(Variable into, Object[] row) {
        // A null row returns true and leaves the status to the caller.
        if (row == null) return true;
        byte[] record = (byte[]) row[1];
        into.move(record);
        if (dependingOn != null) dependingOn.move(record.length);
        current = lastRead = (Long) row[0];
        inclusive = atEnd = false;
        setIOStatus(0);
        return false;
    }

    private boolean sqlError(SQLException e) {
        vdb.logit("SQL error: " + e.getMessage(), ".sql");
        return fail(-90);
    }

    @Override
    public boolean read(Variable into, int mode, Numeric timeout) {
        if (accessMode == 1) return readNext(into, mode, timeout);
        if ((openMode & MODE_READ) == 0) return fail(-47);
        try {
            // If deliver finds no row it returns true, and fail(-23) gives the result; a found row
            // returns false and skips fail.
            return deliver(into, records.first("=", relativeKey.toLong())) && fail(-23);
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    private boolean readStep(Variable into, boolean next) {
        if ((openMode & MODE_READ) == 0) return fail(-47);
        if (atEnd) return fail(-46);
        try {
            // Example: after START found 6, READ NEXT asks ">= 6" and returns 6, and the next one
            // asks "> 6". READ PREVIOUS before any read asks "< Long.MAX_VALUE" and returns the
            // last record.
            Object[] row = records.first(next ? (inclusive ? ">=" : ">") : (inclusive ? "<=" : "<"), !next && current == 0 ? Long.MAX_VALUE : current);
            if (row == null) {
                atEnd = true;
                return fail(-10);
            }
            // READ NEXT gives the record number in the RELATIVE KEY
            if (relativeKey != null) relativeKey.fromLong((Long) row[0]);
            return deliver(into, row);
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    @Override
    public boolean readNext(Variable into, int mode, Numeric timeout) {
        return readStep(into, true);
    }

    @Override
    public boolean readPrevious(Variable into, int mode, Numeric timeout) {
        return readStep(into, false);
    }

    @Override
    public boolean start(int mode, Variable key) {
        if ((openMode & MODE_READ) == 0) return fail(-47);
        try {
            // mode indexes the array at mode + 2, so it runs from -2 to 2: -2 gives "<", 0 gives
            // "=" and 2 gives ">".
            Object[] row = records.first(new String[] {"<", "<=", "=", ">=", ">"}[mode + 2], key.toLong());
            atEnd = row == null;
            if (atEnd) return fail(-23);
            // START only positions: it moves nothing into a record or the RELATIVE KEY, and leaves
            // lastRead as it was.
            current = (Long) row[0];
            inclusive = true;
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    @Override
    public boolean write(Variable from, int mode, Numeric timeout) {
        // In I-O mode, only random or dynamic access may write.
        if ((openMode & MODE_WRITE) == 0 || isIO() && accessMode == 1) return fail(-48);
        try {
            long n;
            if (accessMode == 1) {
                // sequential access numbers the records written after the last one
                Object[] last = records.first("<=", Long.MAX_VALUE);
                // Example: rows 1, 2 and 5 give 6, so the gap at 3 is not filled.
                n = (last == null ? 0 : (Long) last[0]) + 1;
                if (relativeKey != null) relativeKey.fromLong(n);
            } else {
                n = relativeKey.toLong();
                if (n < 1) return fail(-24);
                // Example: with rows 1, 2 and 5, key 5 fails with -22 and key 3 is inserted.
                if (records.first("=", n) != null) return fail(-22);
            }
            // The parameters follow the column list: data first, then rel.
            records.update("insert into " + records.table() + " (data, rel) values (?, ?)", VDBRecords.recordBytes(from, dependingOn, recordTo), n);
            current = n;
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    private long target() {
        return accessMode == 1 ? lastRead : relativeKey.toLong();
    }

    @Override
    public boolean rewrite(Variable from) {
        if (!isIO()) return fail(-49);
        // A target of 0 means no read since the last REWRITE or DELETE in sequential access, or a
        // key of 0 otherwise.
        if (target() == 0) return fail(-43);
        try {
            if (records.update("update " + records.table() + " set data = ? where rel = ?", VDBRecords.recordBytes(from, dependingOn, recordTo), target()) == 0) return fail(-23);
            lastRead = 0;
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    @Override
    public boolean delete() {
        if (!isIO()) return fail(-49);
        if (target() == 0) return fail(-43);
        try {
            if (records.update("delete from " + records.table() + " where rel = ?", target()) == 0) return fail(-23);
            lastRead = 0;
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }
}
