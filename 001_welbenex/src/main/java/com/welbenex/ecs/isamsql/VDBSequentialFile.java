/*
 * Maps a sequential file onto a SQL table through VDB, with records ordered by the table's seq
 * column. endDeclare builds the VDBRecords accessor, so it must run before any read or write. open
 * opens the table. read and readPrevious step from the seq in current to the next row above or
 * below it. write appends a row, and rewrite replaces the row last read. Failures go through fail
 * with a code, and SQL errors are logged through VDB first. Success sets the I/O status to 0.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.seqFile;

import java.sql.SQLException;

/**
 * A sequential file as a SQL table (protocol VDB): records are rows in the order of the identity
 * column seq. The table is found or made as for VDBIndexedFile.
 */
public class VDBSequentialFile extends seqFile {
    private VDB vdb = new VDB("VDBSequentialFile");
    private VDBRecords records;
    /** seq of the record last read, 0 before the first */
    private long current;
    /**
     * Seq of the row a rewrite may replace. It is 0 before any read and after each rewrite, so a
     * second rewrite needs a new read first.
     */
    private long lastRead;
    /**
     * Set when a forward read found no row, so that the next forward read fails without querying.
     * readPrevious can still step back from current.
     */
    private boolean atEnd;

    @Override
    public VDBSequentialFile clone() {
        VDBSequentialFile copy = (VDBSequentialFile) super.clone();
        // The copy gets its own VDB, and its VDBRecords is rebuilt on that VDB, so the two files
        // never share table state. It is rebuilt only if the original was already declared.
        copy.vdb = new VDB(vdb);
        if (records != null) copy.records = new VDBRecords(copy.vdb, "seq", vdb.keyArray[0]);
        return copy;
    }

    /** Points the file at newer wherever it used older (FILE STATUS, DEPENDING ON). */
    public void swap(Variable older, Variable newer) {
        if (older == null || newer == null) return;
        vdb.swap(older, newer);
        if (older == fileStatus) fileStatus = newer;
        if (older == dependingOn) dependingOn = newer;
    }

    @Override
    public seqFile endDeclare() {
        // The accessor is keyed on seq and given a fresh 4-byte key variable. It must exist before
        // open and every read or write, which all use records.
        records = new VDBRecords(vdb, "seq", new Variable(new byte[4]));
        records.declare(assignTo, fileStatus, 1, recordFrom, recordTo, dependingOn);
        return this;
    }

    @Override
    public boolean open(int mode) {
        // Read, write and rewrite return false on success, but open returns true on success, so
        // fail's result is negated here and below.
        if (isOpen()) return !fail(-41);
        // VDB empties the table when it is opened write-only, so EXTEND opens it for reading too
        if (!vdb.open((mode & MODE_EXTEND) != 0 ? mode | MODE_READ : mode)) return !fail(vdb.getPriorError());
        openMode = mode;
        // Resetting current to 0 makes the first forward read fetch the row with the lowest seq.
        // Clearing lastRead means nothing from an earlier opening can be rewritten.
        current = lastRead = 0;
        atEnd = false;
        return true;
    }

    @Override
    public boolean close(int mode) {
        // VDB is closed only if it is open, but closed() runs either way.
        if (isOpen()) vdb.close(mode);
        return closed();
    }

    @Override
    public boolean deleteFile() {
        return vdb.deleteFile();
    }

    private boolean sqlError(SQLException e) {
        vdb.logit("SQL error: " + e.getMessage(), ".sql");
        return fail(-90);
    }

    private boolean readStep(Variable into, boolean next) {
        if ((openMode & MODE_READ) == 0) return fail(-47);
        // This end state is kept only for forward reads. After running off the end, readPrevious
        // still works from current.
        if (atEnd && next) return fail(-46);
        try {
            // Fetches a row whose seq is greater than current when reading forward, or less than
            // it when reading back. With current 5, a forward read gets the row after seq 5 and a
            // backward read the row before it.
            Object[] row = records.first(next ? ">" : "<", current);
            if (row == null) {
                // On no row, current stays put: a readPrevious after the end returns the row
                // before the last one read.
                atEnd = next;
                return fail(-10);
            }
            // A row holds the seq in slot 0 and the record bytes in slot 1.
            byte[] record = (byte[]) row[1];
            into.move(record);
            // For variable-length records, the DEPENDING ON item receives the length of the record
            // read.
            if (dependingOn != null) dependingOn.move(record.length);
            current = lastRead = (Long) row[0];
            atEnd = false;
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    @Override
    public boolean read(Variable into, int mode, Numeric timeout) {
        return readStep(into, true);
    }

    @Override
    public boolean readPrevious(Variable into) {
        return readStep(into, false);
    }

    @Override
    public boolean write(Variable from, int mode, Numeric timeout) {
        // openMode keeps the mode as asked, without the read bit that open adds for EXTEND. So an
        // EXTEND file passes this check if its mode has the write bit and no read bit.
        if ((openMode & MODE_WRITE) == 0 || (openMode & MODE_READ) != 0) return fail(-48);
        try {
            // Only data is inserted. The database assigns seq, so each new record sorts after all
            // existing ones.
            records.update("insert into " + records.table() + " (data) values (?)", VDBRecords.recordBytes(from, dependingOn, recordTo));
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }

    @Override
    public boolean rewrite(Variable from, int mode, Numeric timeout) {
        if (!isIO()) return fail(-49);
        // A rewrite needs a successful read since the last rewrite or open.
        if (lastRead == 0) return fail(-43);
        try {
            // The row replaced is the one last read, chosen by its seq, not the current position.
            records.update("update " + records.table() + " set data = ? where seq = ?", VDBRecords.recordBytes(from, dependingOn, recordTo), lastRead);
            lastRead = 0;
            setIOStatus(0);
            return false;
        } catch (SQLException e) {
            return sqlError(e);
        }
    }
}
