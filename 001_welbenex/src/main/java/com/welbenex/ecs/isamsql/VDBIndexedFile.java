/*
 * Maps a keyed record file onto an SQL table, with all per-file state kept in one VDB object:
 * declared keys, column layout, connection, open result set, status and the last record and key
 * touched. The declare overloads record the layout and primary key, alternateKey adds keys, and
 * endDeclare sorts them and initialises the table, so those calls must come first. Every operation
 * builds its SQL on first use, caches the PreparedStatement under command, variable name and
 * comparator, and binds the record bytes sliced at each column's offset. Sequential reads keep one
 * result set open across calls, guided by priorAccessType, lastKeyRead and lastRecordAccessed, and
 * outcomes are reported through vdb.setIOStatus codes.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.CobolException;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.IndexedFile;
import com.welbenex.ecs.exec.LogSetup;
import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.idxFile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Most idxFile overloads here drop their format, nullKeyMap, nullMap, newModes or timeout
 * arguments and forward to a handful of core methods, which do the real work against vdb.
 */
public class VDBIndexedFile extends idxFile {

    /**
     * Holds every piece of per-file state: declare parameters, key arrays, SQL columns,
     * connection, current result set, prior command and last record or key accessed.
     */
    private VDB vdb = null;

    /**
     * Set only by settingExternalFile when the context returns a different VDBIndexedFile for the
     * same name; toString reports EXTERNAL or NOT-EXTERNAL from whether it is null.
     */
    private VDBIndexedFile externalFile = null;

    /**
     * Underlying IndexedFile, adopted from an external file or cleared by a failed endDeclare; the
     * marker offset, init and the transaction methods delegate to it only when it is non-null.
     */
    private IndexedFile file = null;

    /**
     * Comparator mode of the last successful START; readNext reads it to keep a START with mode 2
     * exclusive on the first read that follows.
     */
    private int startMode = 0;
	/**
	 * Constructors.
	 */

	public VDBIndexedFile() {
		// Each new instance gets its own VDB state object, so nothing is shared between separately
		// constructed files.
		vdb = new VDB("VDBIndexedFile");
	}

	public VDBIndexedFile(VDBIndexedFile cpy) {
		// The copy gets its own VDB built from the source's VDB, but externalFile and file are the
		// same references as the source; startMode is not copied and starts at 0.
		vdb = new VDB(cpy.vdb);
		externalFile = cpy.externalFile;
		file = cpy.file;
	}

	@Override
	public VDBIndexedFile clone() {
		// Builds the copy through the copy constructor instead of Object.clone.
		return new VDBIndexedFile(this);
	}

	@Override
	public String toString() {
		try {
			// Falls back to a plain newline if the system property is absent.
			String linesep = System.getProperty("line.separator");
			if (linesep == null) {
				linesep = "\n";
			}
			java.lang.StringBuffer result = new java.lang.StringBuffer();
			result.append("VDBIndexedFile instance").append(linesep);
			result.append("PROTOCOL IS VDB (KSDS)").append(linesep);
			result.append("ORGANIZATION IS INDEXED").append(linesep);
            result.append(vdb.toString());
			// The ASSIGN line appears only when an underlying file exists, since getFilename is
			// only called in that case.
			if (file != null) {
                result.append("ASSIGN TO \"" + getFilename() + "\"").append(linesep);
            }
			result.append((externalFile != null ? "" : "NOT-") + "EXTERNAL").append(linesep);
			return result.toString();
		} catch (RuntimeException t) {
			// Any RuntimeException thrown while building the description, for example from
			// vdb.toString, yields this fixed text instead.
			return "INDEXED FILE";
		}
	}

	/**
	 * @return the file marker key offset of the underlying file,
	 *  or -1 when there is no underlying file.
	 */
	@Override
    public synchronized int getFileMarkerKeyOffset() {
        // With no underlying file there is no marker key offset, so -1 is returned.
        if ( file == null ) {
            return -1;
        }
		return file.getFileMarkerKeyOffset();
	}

    @Override
    public idxFile setIdxFormat(int format) {
        // Only stores the format on vdb and returns this so calls can be chained.
        vdb.idxFormat = format;
        return this;
    }

	/**
	 * newModes is ignored.
	 */
	@Override
    public synchronized idxFile declare(boolean optional, Variable filenameVariable, int reserve,
            Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo,
            boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
        // Forwards without newModes, so that argument has no effect for this file type.
        return declare(optional, filenameVariable, reserve, fileStatus, accessMode, recordKey,
                blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn);
	}

	@Override
    public synchronized idxFile declare(boolean optional, Variable filenameVariable, int reserve,
            Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo,
            boolean isRecords, int recordFrom, int recordTo, Variable dependingOn) {
        // The filename variable is kept on vdb, and its current text becomes the assignTo name
        // passed to the string-based declare.
        vdb.filenameVariable = filenameVariable;
        String assignTo = filenameVariable.toString();
        return declare(optional, assignTo, reserve, fileStatus, accessMode, recordKey,
                blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn);
	}

	@Override
    public synchronized idxFile declare(boolean optional, String assignTo, int reserve,
            Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo,
            boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
        return declare(optional, assignTo, reserve, fileStatus, accessMode, recordKey,
                blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn);
	}

	@Override
    public synchronized idxFile declare(boolean optional, String assignTo, int reserve,
            Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo,
            boolean isRecords, int recordFrom, int recordTo, Variable dependingOn) {
		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.finer("Hello. ");
		}
		// From here every argument is copied straight onto vdb, which later queries and status
		// handling read.
		vdb.optional = optional;
		if (assignTo != null) {
            // The name is taken only while vdb.assignTo or this.assignTo is still null, so once
            // both are set, a later declare with another name does not replace them.
            if (vdb.assignTo == null || this.assignTo == null) {
                vdb.assignTo = assignTo;
                this.assignTo = assignTo;
            }
        }
		vdb.fileStatus = fileStatus;
		vdb.accessMode = accessMode;
		// The primary key column name is built by getIdxName from the key's record position and
		// size, for example "idx4_8" for a key at position 4 of size 8.
		vdb.primaryKeyColumn = getIdxName(recordKey);
		// Slot 0 always holds the primary key, which is marked as not allowing duplicates.
		vdb.isKeyDuplicates[0] = false; // primary key is never duplicate
		vdb.blockFrom = blockFrom;
		vdb.blockTo = blockTo;
		vdb.isRecords = isRecords;
		vdb.recordFrom = recordFrom;
		vdb.recordTo = recordTo;
		vdb.dependingOn = dependingOn;
		// A null or zero-size record key leaves numberOfKeys at 0, so the first alternateKey call
		// then fills slot 0 instead of slot 1.
		if (recordKey != null && recordKey.getSize() > 0) {
			vdb.keyArray[0] = recordKey;
			vdb.numberOfKeys = 1;
			vdb.keyNameArray[0] = getIdxName(recordKey);
		} else {
			vdb.numberOfKeys = 0;
		}
		return this;
	}

	/**
	 * All calls to alternateKey() must preceed endDeclare().
	 * 
	 */
	@Override
    public synchronized idxFile alternateKey(Variable alternateKey, int duplicates) {
		// Appends at slot numberOfKeys; the key's name comes from getIdxName, and only a
		// duplicates value of exactly 512 marks the key as allowing duplicates.
		vdb.keyArray[vdb.numberOfKeys] = alternateKey;
		vdb.keyNameArray[vdb.numberOfKeys] = getIdxName(alternateKey);
		vdb.isKeyDuplicates[vdb.numberOfKeys] = duplicates == 512;
		vdb.numberOfKeys++;
		return this;
	}

	@Override
    public synchronized idxFile endDeclare() {
		// Keys are sorted before the table is initialised, which is why every alternateKey call
		// must come before this.
		vdb.sortKeys();
        vdb.filteredFilename = vdb.getFilteredFilename();
		// When initialising the table fails, the underlying file is dropped and -92 is moved into
		// the program's file status variable, if one was declared.
		if (vdb.initFile(vdb.filteredFilename) == false) {
			file = null;
	        if ( vdb.fileStatus != null ) {
	            vdb.fileStatus.move(-92);
	        }
		}
		return this;
	}

	@Override
    public synchronized boolean isOK() {
		// A prior code strictly between -10 and 10 counts as OK: 0 or -5 is OK, while -10, 10 and
		// -23 are not.
		int priorErrorCode = vdb.getPriorError();
		return (priorErrorCode > -10 && priorErrorCode < 10);
	}

	public void swap(Variable older, Variable newer) {
		// Passed straight to vdb; unlike most methods here it is not synchronized.
		vdb.swap(older, newer);
	}

	@Override
    public synchronized boolean open(int mode) throws RuntimeException {
		// Opening is handled entirely by vdb, which sets the isOpenInput, isOpenOutput and
		// isOpenIO flags checked by the read and write methods.
		return vdb.open(mode);
	}

	@Override
    public synchronized boolean openTimeoutSeconds(int mode, Numeric timeout) {
		return vdb.openTimeoutSeconds(mode, timeout);
	}

	@Override
    public synchronized boolean openTimeoutRetries(int mode, Numeric timeout) {
		return vdb.openTimeoutRetries( mode,  timeout);
	}

	@Override
    public synchronized boolean openTimeoutRetries(int mode) {
		return vdb.openTimeoutRetries(mode);
	}

	@Override
    public synchronized boolean close() {
		// A plain close uses mode 0.
		return close(0);
	}

	@Override
    public synchronized boolean close(int mode) {
		return vdb.close(mode);
	}

	@Override
	public boolean deleteFile() {
        // Not synchronized; the table removal is left wholly to vdb.
        return vdb.deleteFile();
    }

	@Override
    public synchronized boolean start(String format, Variable nullKeyMap, int mode, int keyOffset,
            byte[] replacementData) {
		// The format and nullKeyMap arguments are ignored and the call goes to the shorter
		// overload.
		return start(mode, keyOffset, replacementData);
	}

	@Override
    public synchronized boolean start(String format, Variable nullKeyMap, int mode, int keyOffset) {
		return start(mode, keyOffset);
	}

	@Override
    public synchronized boolean start(String format, Variable nullKeyMap, int mode,
            Variable currentKey) {
		return start(mode, currentKey);
	}

	/*
	 * Positions the file at the first record whose key satisfies the
	 * comparator given by mode. No record is transferred; a following
	 * read returns the record.
	 * Returns true when no record satisfies the key.
	 */
    @Override
    public synchronized boolean start(int mode, Variable currentKey) {
        // Any result set still open is closed first, so a START always ends the current sequential
        // scan.
        String func = ".start()";
        vdb.closeResultSet();
        // A file not open for INPUT or I-O gets status -47 and returns false, whereas a missing
        // record returns true.
        if((!vdb.isOpenInput) && (!vdb.isOpenIO)) {
            vdb.setIOStatus(-47);
            return false;
        }
        // Only accessMode 1 or 4 may START; any other mode sets -90 and logs.
        if((vdb.accessMode != 1) && (vdb.accessMode != 4)) {
            vdb.setIOStatus(-90);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_OTHER":vdb.fileStatus.toText())+": ERROR! ACCESS MODE must be SEQUENTIAL or DYNAMIC.", func);
            return false;
        }

        String keyName = currentKey.getName();
        if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer("mode=" + mode + ". current key: " + keyName + "=" + currentKey.toText());
        }
        boolean keyExists = false;
        // The key is matched by record position and size, not by name, and the matching slot is
        // replaced with currentKey so later queries use this Variable.
        for(int i=0; i<vdb.numberOfKeys; i++) {
            if(currentKey.getRecordPosition() == vdb.keyArray[i].getRecordPosition()
                    && currentKey.getSize() == vdb.keyArray[i].getSize()) {
                keyExists = true;
                vdb.keyArray[i] = currentKey;
                break;
            }
        }
        // A key with no matching declared slot is a program error and throws instead of setting a
        // status.
        if(!keyExists) {
            throw new RuntimeException(vdb.PGM+func+": START KEY is invalid. KEY name is "+keyName+". KEY value is " + currentKey.toText());
        }

        boolean isFound=false;
        // The statement is cached under a key like "START <key name> GE", so each comparator gets
        // its own SQL.
        PreparedStatement prepStmt = procurePreparedStatement(currentKey, "START", mode);
        try {
            // Each key column is bound from its slice of the key value.
            bindKeyColumns(prepStmt, 1, currentKey, keyAsRecord(currentKey));
            // Only the existence of a row matters here, so the driver is asked for one row at a
            // time.
            prepStmt.setFetchSize(1);
            vdb.resultSet = prepStmt.executeQuery();
            vdb.resultSetRecordNumber=0;
            // The first row is tested and the result set closed again; START moves no data into
            // the record.
            isFound = vdb.resultSet.next();
            vdb.closeResultSet();
        } catch (SQLException e) {
            throw new RuntimeException(vdb.PGM+func+": Cannot retrieve data into variable for '" + vdb.getFilteredFilename() + "'\n(table name " + vdb.sqlTableName + ") because "+e.getMessage());
        }

        // When nothing matches, status -23 is set and the last key and record are cleared, so a
        // following readNext begins from the primary key slot and its own record buffer.
        if(!isFound) {
            vdb.setIOStatus(-23);
            vdb.lastKeyRead=null;
            vdb.lastRecordAccessed=null;
            return true;
        }

        vdb.setIOStatus(0);
        vdb.priorCommand="start";
        vdb.priorAccessType = VDB.AccessType.START;
        startMode = mode;

        if(currentKey != vdb.lastKeyRead) {
            // Builds a record-sized array with the key bytes at its record position, for example a
            // key at position 4 of size 3 gives a 7-byte array with the key in bytes 4 to 6, and
            // points a copy of the key at that memory.
            byte[] newData = new byte[currentKey.getRecordPosition() + currentKey.getSize()];
            System.arraycopy(currentKey.getBytes(), 0, newData, currentKey.getRecordPosition(), currentKey.getSize());
            vdb.lastRecordAccessed = new Variable(newData);
            vdb.lastKeyRead = new Variable(currentKey);
            vdb.lastKeyRead.setMemory(vdb.lastRecordAccessed.getMemory());
        }
        // Clearing the last record means readNext uses its own intoVar as the record buffer, and a
        // DELETE straight after START reports -23.
        vdb.lastRecordAccessed = null;
        return false;
    }

	@Override
    public synchronized boolean start(String format, Variable nullKeyMap, int mode) {
		return start(mode);
	}

    @Override
    public synchronized boolean start(String format, Variable nullKeyMap, Variable currentKey) {
        return start(currentKey);
    }

    @Override
    public synchronized boolean start(Variable currentKey) {
        try {
            // A plain START uses mode 0, the equality comparator, and turns any Throwable into a
            // CobolException runtime error before returning false.
            return start(0, currentKey);
        } catch (Throwable t) {
            CobolException.runtimeError("Error in indexed file START.", t);
            return false;
        }
    }

    @Override
    public synchronized byte[] readNetwork(boolean seqOverride, int keyOffset, byte[] keyData,
                                           int mode, double timeout) {
        // Forwards with a fixed trailing argument of 1 to the longer overload.
        return readNetwork(seqOverride, keyOffset, keyData, mode, timeout, 1);
    }

	@Override
    public synchronized boolean read(String format, Variable nullKeyMap, Variable nullMap,
            Variable intoVar, Variable keyIs, int mode, Numeric timeout) {
        // The format, nullKeyMap and nullMap arguments are dropped.
        return read(intoVar, keyIs, mode, timeout);
    }

	// READ KEY file for random access mode.
	@Override
    public boolean read(Variable intoVar, Variable keyIs, int mode, Numeric timeout) {
		// Random READ KEY; the timeout argument is not used, and the method itself is not
		// synchronized although the overloads that call it are.
		String func = ".read()";
		// Unlike readNext, a file not open for INPUT or I-O returns true here after setting -47.
		if ((!vdb.isOpenInput) && (!vdb.isOpenIO)) {
			vdb.setIOStatus(-47);
			return true;
		}
        Variable key = null;

        // The key is found by its generated name, which amounts to matching record position and
        // size, since getIdxName encodes both.
        String keyName = getIdxName(keyIs);
        if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer("mode=" + mode + ". current key: " + keyName + "=" + keyIs.toText());
        }
        boolean keyExists = false;
        for(int i=0; i<vdb.numberOfKeys; i++) {
            if(vdb.keyNameArray[i].equals(keyName)) {
                keyExists = true;
                vdb.keyArray[i] = keyIs;
                key = keyIs;
                break;
            }
        }
        if(!keyExists) {
            throw new RuntimeException(vdb.PGM+func+": READ KEY is invalid. KEY name is "+keyName+". KEY value is " + keyIs.toText());
        }

        boolean isFound=false;
        PreparedStatement prepStmt = procurePreparedStatement(keyIs, "READ", mode);
        // Only columns from index 1 whose offsets fall inside the key's byte span are bound, and
        // their values are sliced from intoVar's bytes, so the key must already be in place in the
        // record buffer.
        int offset = key.getRecordPosition();
        int highOffset = offset + key.length();
        try {
            // At most one row is requested since a READ KEY returns a single record.
            prepStmt.setMaxRows(1);
            prepStmt.setFetchSize(1);
            byte[] data = intoVar.getBytes();
            int j = 1;
            for(int i=1; i<vdb.columns.size(); i++) {
                SqlColumn col = vdb.columns.get(i);
                if(col.getOffset() >= offset && col.getOffset() < highOffset) {
                    prepStmt.setBytes(j++,java.util.Arrays.copyOfRange(data,col.getOffset(),col.getOffset()+col.getLength()));
                }
            }
            vdb.resultSet = prepStmt.executeQuery();
            vdb.resultSetRecordNumber=0;
            if(vdb.resultSet.next()) {
                vdb.resultSetRecordNumber++;
                isFound=true;
                // Column 1 of the query is the whole record; its length is written to the
                // DEPENDING ON variable, so a 120-byte row sets it to 120.
                data = vdb.resultSet.getBytes(1);
                if(vdb.dependingOn != null) {
                    vdb.dependingOn.fromInt(data.length);
                }
                intoVar.fromByteArray(data);
            } else {
                isFound=false;
            }
        } catch (SQLException e) {
            throw new RuntimeException(vdb.PGM+func+": Cannot retrieve data into variable for '" + vdb.getFilteredFilename() + "'\n(table name " + vdb.sqlTableName + ") because "+e.getMessage());
        }

        // No row gives status -23 and clears the last key and record, so readNext afterwards
        // restarts from the primary key.
        if(!isFound) {
            vdb.setIOStatus(-23);
            vdb.lastKeyRead=null;
            vdb.lastRecordAccessed=null;
            return true;
        }

        vdb.setIOStatus(0);
        vdb.priorCommand="read";
        vdb.priorAccessType = VDB.AccessType.READ;

        // Records a new last record built from intoVar's bytes and a copy of the key bound into
        // its memory; readNext and readPrevious position themselves from these two.
        if(intoVar != vdb.lastRecordAccessed || key != vdb.lastKeyRead) {
            vdb.lastRecordAccessed = new Variable(intoVar.getBytes());
            vdb.lastRecordAccessed.setName(intoVar.getName());
            vdb.lastKeyRead = new Variable(key);
            vdb.lastKeyRead.setMemory(vdb.lastRecordAccessed.getMemory());
        }

		return false;
	}

    @Override
    public synchronized boolean read(String format, Variable nullKeyMap, Variable nullMap,
                                     Variable intoVar, Variable keyIs) {
        return read(intoVar, keyIs);
    }

    @Override
    public synchronized boolean read(Variable intoVar, Variable keyIs) {
        return read(intoVar, keyIs, 0, null);
    }

    @Override
    public synchronized boolean read(String format, Variable nullKeyMap, Variable nullMap,
                                     Variable intoVar, int mode, Numeric timeout) {
        // In access mode 1 a READ without KEY means READ NEXT; otherwise it is a random read on
        // the primary key.
        if(vdb.accessMode == 1) {
            return readNext(intoVar, mode, timeout);
        }
        else {
            return read(intoVar, mode, timeout);
        }
    }

	@Override
    public synchronized boolean read(Variable intoVar, int mode, Numeric timeout) {
        if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer(vdb.PGM+".read()");
        }

        // A random read without an explicit key uses slot 0, the primary key.
        Variable key = vdb.keyArray[0];
        return read(intoVar, key, mode, timeout);
	}

	@Override
    public synchronized boolean read(Variable intoVar) {
		// Mode 0 selects the equality comparator, so this is an exact-key read.
		return read(intoVar, 0, null);
	}

    @Override
    public synchronized boolean readFirst(String format, Variable nullKeyMap, Variable nullMap,
                                          Variable intoVar, int mode, Numeric timeout) {
        // Forwards to the three-argument readFirst, dropping format and null maps.
        return readFirst(intoVar, mode, timeout);
    }

    @Override
    public synchronized boolean readFirst(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar) {
        return readFirst(intoVar);
    }

    @Override
    public synchronized boolean readFirst(Variable intoVar) {
        // Uses mode 0 and no timeout.
        return readFirst(intoVar, 0, null);
    }

    @Override
    public synchronized boolean readLast(String format, Variable nullKeyMap, Variable nullMap,
                                         Variable intoVar, int mode, Numeric timeout) {
        // Forwards to the three-argument readLast, dropping format and null maps.
        return readLast(intoVar, mode, timeout);
    }

    @Override
    public synchronized boolean readLast(String format, Variable nullKeyMap, Variable nullMap,
                                         Variable intoVar) {
        return readLast(intoVar);
    }

    @Override
    public synchronized boolean readLast(Variable intoVar) {
        // Uses mode 0 and no timeout.
        return readLast(intoVar, 0, null);
    }

    @Override
    public synchronized boolean readNext(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
        // The format and null-map arguments are dropped.
        return readNext(intoVar, mode, timeout);
    }

    @Override
    public synchronized boolean readNext(Variable intoVar, int mode, Numeric timeout) {
        String func = ".readNext()";
        // A file not open for INPUT or I-O gets -47 and the method returns false.
        if((!vdb.isOpenInput) && (!vdb.isOpenIO)) {
            vdb.setIOStatus(-47);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_LOGIC_READ_NOT_INPUT":vdb.fileStatus.toText())+"ERROR! READ NEXT requires file be OPENed as INPUT or IO.", func);
            return false;
        }

        // Mode 0 means "continue forward" and becomes >=, so the query starts at the current key.
        // Straight after a START with >, it becomes > so the key itself stays excluded.
        if(mode == 0) {mode = (vdb.priorAccessType == VDB.AccessType.START && startMode == 2) ? 2 : 1;}
        // The query starts from the last key read, or from the primary key slot when nothing has
        // been read yet; non-zero modes are used as given.
        Variable key;
        if (vdb.lastKeyRead == null) {
            key = vdb.keyArray[0];
        }
        else {
            key=vdb.lastKeyRead;
        }
        Variable record;
        // The last record read supplies the key bytes when there is one; otherwise the caller's
        // buffer is used.
        if (vdb.lastRecordAccessed == null) {
            record = intoVar;
        }
        else {
            record = vdb.lastRecordAccessed;
        }

        // After a random READ or a READ PREVIOUS the open result set does not fit a forward scan,
        // so it is dropped and startNext builds a new query.
        if(vdb.priorAccessType == VDB.AccessType.READ || vdb.priorAccessType == VDB.AccessType.READ_PREVIOUS) {
            vdb.closeResultSet();
            vdb.resultSetRecordNumber=0;
        }

        // startNext returns -90 only for a wrong access mode, and that is the only value below -9,
        // so this path returns true with the status already set.
        int fileStatus = startNext(record, key, mode);
        if(fileStatus < -9) {
            return true;
        }

        boolean isFound = false;
        boolean skipFirstRec = false;
        // A freshly run ">=" query starting at the last key read returns that same record first,
        // so after a READ or READ NEXT it must be skipped; after reading key 5, a new query yields
        // 5, 6, and 6 is returned.
        if( mode == 1 && (vdb.priorAccessType == VDB.AccessType.READ
                || vdb.priorAccessType == VDB.AccessType.READ_NEXT) ) {
            skipFirstRec = true;
        }

        try {
            isFound = vdb.resultSet.next();

            // An empty result set means end of file: status -10, the last key and record are
            // cleared, and true is returned.
            if (!isFound) {
                vdb.setIOStatus(-10);
                vdb.lastKeyRead=null;
                vdb.lastRecordAccessed=null;
                return true;
            } else {
                vdb.resultSetRecordNumber++;
            }

            // The skip only applies to the first row of a new result set; when startNext reuses an
            // open one the row counter is already above 1.
            if(skipFirstRec && vdb.resultSetRecordNumber==1) {
                isFound = vdb.resultSet.next();
                if (isFound) {
                    vdb.resultSetRecordNumber++;
                }
            }

            if (!isFound) {
                vdb.setIOStatus(-10);
                vdb.lastKeyRead=null;
                vdb.lastRecordAccessed=null;
                return true;
            }
            // Column 1 holds the full record, and its length goes into the DEPENDING ON variable
            // when there is one.
            byte[] data = vdb.resultSet.getBytes(1);
            if(vdb.dependingOn != null) {
                vdb.dependingOn.fromInt(data.length);
            }
            intoVar.fromByteArray( data );

        } catch (SQLException e) {
            throw new RuntimeException(vdb.PGM+func+": Cannot retrieve data into variable for '" + vdb.getFilteredFilename() + "'\n(table name " + vdb.sqlTableName + ") because "+e.getMessage());
        }

        vdb.setIOStatus(0);
        vdb.priorCommand="readnext";
        vdb.priorAccessType = VDB.AccessType.READ_NEXT;

        // The last record and last key are replaced so the next READ NEXT can continue from here.
        if(intoVar != vdb.lastRecordAccessed
                || key != vdb.lastKeyRead) {
            vdb.lastRecordAccessed = new Variable(intoVar.getBytes());
            vdb.lastRecordAccessed.setName(intoVar.getName());
            vdb.lastKeyRead = new Variable(key);
            vdb.lastKeyRead.setMemory(vdb.lastRecordAccessed.getMemory());
        }
        return false;
    }


    // Reuses the open result set when continuing in the same direction on the same key,
    // otherwise runs a new query positioned at the key.
    private int startNext(Variable intoVar, Variable key, int mode) {
        String func = ".startNext()";
        // Only access mode 1 or 4 may read sequentially; otherwise -90 is set and returned to the
        // caller.
        if((vdb.accessMode != 1) && (vdb.accessMode != 4)) {
            vdb.setIOStatus(-90);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_OTHER":vdb.fileStatus.toText())+ " ERROR! ACCESS MODE must be SEQUENTIAL or DYNAMIC.", func);
            return -90;
        }

        // A new query is needed when there is no result set, when the call does not continue in
        // the same direction (READ_NEXT with mode 1, or READ_PREVIOUS with mode -1), when there is
        // no last key, or when the key's position or size differs from it; otherwise the open
        // cursor is kept.
        if (vdb.resultSet == null
                || ((vdb.priorAccessType != VDB.AccessType.READ_NEXT || mode != 1)      && (vdb.priorAccessType != VDB.AccessType.READ_PREVIOUS || mode != -1))
                || vdb.lastKeyRead == null
                || key.getRecordPosition() != vdb.lastKeyRead.getRecordPosition()
                || key.getSize() != vdb.lastKeyRead.getSize() ) {

            if (LogSetup.IS_LOGGING) {
                LogSetup.LOGGER.finer("Finding prep statement.");
            }
            PreparedStatement prepStmt = procurePreparedStatement(key, "READNEXT",mode);

            try {
                // A larger fetch size is requested because the result set is scrolled over many
                // READ NEXT or READ PREVIOUS calls.
                prepStmt.setFetchSize(1000);
                byte[] data = intoVar.getBytes();
                // Key values are sliced out of the record bytes at each column's offset, so the
                // key must be present inside the record buffer.
                bindKeyColumns(prepStmt, 1, key, data);
                if (LogSetup.IS_LOGGING) {
                    LogSetup.LOGGER.finest(" ");
                }
                vdb.resultSet = prepStmt.executeQuery();
                vdb.resultSetRecordNumber=0;

            } catch (SQLException e) {
                throw new RuntimeException(vdb.PGM + func + ": Cannot retrieve data into variable for '" + vdb.getFilteredFilename() + "'\n(table name " + vdb.sqlTableName + ") because " + e.getMessage());
            }
        }
        // Returns 0 whether it ran a new query or kept the open result set.
        return 0;
    }

	@Override
    public synchronized boolean readNext(String format, Variable nullKeyMap, Variable nullMap,
            Variable intoVar) {
		// The format and null-map arguments are dropped.
		return readNext(intoVar);
	}

    @Override
    public synchronized boolean readNext(Variable intoVar) {
        // Mode 0 becomes the forward ">=" continuation inside readNext.
        return readNext(intoVar, 0, null);
    }

    @Override
    public synchronized boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar, int mode, Numeric timeout) {
        // The format and null-map arguments are dropped.
        return readPrevious(intoVar, mode, timeout);
    }

    @Override
    public synchronized boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable intoVar) {
        return readPrevious(intoVar);
    }

    @Override
    public synchronized boolean readPrevious(Variable intoVar) {
        // Mode 0 becomes the backward "<=" continuation inside readPrevious.
        return readPrevious(intoVar, 0, null);
    }

    @Override
    public synchronized boolean readPrevious(Variable intoVar, int mode, Numeric timeout) {
        String func = ".readPrevious()";
        // A file not open for INPUT or I-O gets -47 and the method returns false.
        if((!vdb.isOpenInput) && (!vdb.isOpenIO)) {
            vdb.setIOStatus(-47);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_LOGIC_READ_NOT_INPUT":vdb.fileStatus.toText())+"ERROR! READ PREVIOUS requires file be OPENed as INPUT or IO.", func);
            return false;
        }

        // Mode -1 gives the "<=" comparator and a descending ORDER BY, so the forward-only result
        // set walks the keys backwards.
        if(mode == 0) {mode=-1;}
        Variable key;
        if (vdb.lastKeyRead == null) {
            key = vdb.keyArray[0];
        }
        else {
            key=vdb.lastKeyRead;
        }
        Variable record;
        if (vdb.lastRecordAccessed == null) {
            record = intoVar;
        }
        else {
            record = vdb.lastRecordAccessed;
        }

        // After a random READ or a READ NEXT the open result set points the wrong way, so it is
        // dropped and startNext runs a new descending query.
        if(vdb.priorAccessType == VDB.AccessType.READ || vdb.priorAccessType == VDB.AccessType.READ_NEXT) {
            vdb.closeResultSet();
            vdb.resultSetRecordNumber=0;
        }

        int fileStatus = startNext(record, key, mode);
        if(fileStatus < -9) {
            return true;
        }

        boolean isFound = false;
        boolean skipFirstRec = false;
        // A new "<=" query from the last key returns that same record first, so after a READ or
        // READ PREVIOUS it is skipped; after reading key 5 the query yields 5, 4, and 4 is
        // returned.
        if( mode == -1 && (vdb.priorAccessType == VDB.AccessType.READ
                || vdb.priorAccessType == VDB.AccessType.READ_PREVIOUS) ) {
            skipFirstRec = true;
        }

        try {
            isFound = vdb.resultSet.next();

            // Running off the start of the table is reported as end of file with status -10.
            if (!isFound) {
                vdb.setIOStatus(-10);
                vdb.lastKeyRead=null;
                vdb.lastRecordAccessed=null;
                return true;
            } else {
                vdb.resultSetRecordNumber++;
            }

            if(skipFirstRec && vdb.resultSetRecordNumber==1) {
                isFound = vdb.resultSet.next();
                if (isFound) {
                    vdb.resultSetRecordNumber++;
                }
            }

            if (!isFound) {
                vdb.setIOStatus(-10);
                vdb.lastKeyRead=null;
                vdb.lastRecordAccessed=null;
                return true;
            }
            // Column 1 holds the full record, and its length goes into the DEPENDING ON variable
            // when there is one.
            byte[] data = vdb.resultSet.getBytes(1);
            if(vdb.dependingOn != null) {
                vdb.dependingOn.fromInt(data.length);
            }
            intoVar.fromByteArray( data );

        } catch (SQLException e) {
            throw new RuntimeException(vdb.PGM+func+": Cannot retrieve data into variable for '" + vdb.getFilteredFilename() + "'\n(table name " + vdb.sqlTableName + ") because "+e.getMessage());
        }

        vdb.setIOStatus(0);
        vdb.priorCommand="readprevious";
        vdb.priorAccessType = VDB.AccessType.READ_PREVIOUS;

        // The last record and last key are replaced so the next READ PREVIOUS continues from here.
        if(intoVar != vdb.lastRecordAccessed
                || key != vdb.lastKeyRead) {
            vdb.lastRecordAccessed = new Variable(intoVar.getBytes());
            vdb.lastRecordAccessed.setName(intoVar.getName());
            vdb.lastKeyRead = new Variable(key);
            vdb.lastKeyRead.setMemory(vdb.lastRecordAccessed.getMemory());
        }
        return false;
    }


    @Override
    public boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar,
            int mode, Numeric timeout) {
        // The mode and timeout are only logged; the write itself ignores them.
        if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer("mode=" + mode + ".");
        }
        return write(fromVar);
	}


	@Override
    public boolean write(Variable fromVar, int mode, Numeric timeout) {
	    // The mode and timeout are only logged; the write itself ignores them.
	    if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer("mode=" + mode + ".");
        }
        return write(fromVar);
	}

	@Override
    public synchronized boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable fromVar) {
		// The format and null-map arguments are dropped.
		return write(fromVar);
	}

	@Override
    public synchronized boolean write(Variable fromVar) {
		String func = vdb.PGM+".write()";
		if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer(func+"Start. fromVar="+fromVar.getName()+". ");
        }
		// Writing needs OUTPUT or I-O; otherwise status -48 is set and false is returned.
		if ( (!vdb.isOpenOutput) && (!vdb.isOpenIO) ) {
            vdb.setIOStatus(-48);
            return false;
		}

		PreparedStatement prepStmt = null;
	    int numOfRowsInserted=0;
        StringBuffer sb = new StringBuffer();

		try {
			// Parameter 1 gets the whole record and each later parameter the slice of its column,
			// matching the column list of the INSERT.
			prepStmt = fillStatementParameterValues(func, "WRITE", 0, fromVar);
            if (LogSetup.IS_LOGGING) {
                LogSetup.LOGGER.finer("replacing 1 or more place holders (?) by :" + sb.toString());
            }
			numOfRowsInserted = prepStmt.executeUpdate();
            // With BuffSize above 0, a commit is issued whenever the counter is a multiple of
            // BuffSize before it is incremented; with BuffSize 100 and a counter starting at 0
            // that is the 1st, 101st and 201st write.
            if(vdb.BuffSize >0 && vdb.buffering++ % vdb.BuffSize==0) {vdb.conn.commit();}

		} catch (SQLException e) {
		    //sqlstate 23505 means unique constraint violation.
		    if(!"23505".equals(e.getSQLState())) {
                // Any other SQL error throws; a duplicate key leaves the row count at 0 and is
                // reported below as status -22.
                throw new RuntimeException(vdb.PGM + func + ": Cannot write data into '" + vdb.getFilteredFilename() + "'\n(table name " + vdb.sqlTableName + ") because " + e.getMessage());
            }
		}

	    // Zero rows inserted, for instance after a duplicate key, gives status -22 and returns
	    // true.
	    if (numOfRowsInserted == 0) {
	        vdb.setIOStatus(-22);
	        return true;
	    } else if (numOfRowsInserted > 1) {
	        vdb.setIOStatus(-90);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR OTHER":vdb.fileStatus.toText())+". More than 1 record written. " + numOfRowsInserted + " records were written. ", func);
	        return true;
	    }

		vdb.setIOStatus(0);
		vdb.priorCommand="write";
		// The written Variable itself becomes the last record accessed, not a copy.
		vdb.lastRecordAccessed=fromVar;
		return false;
		}

	@Override
    public synchronized boolean writeNext(String format, Variable nullKeyMap, Variable nullMap,
                                          Variable fromVar) {
		return writeNext(fromVar);
    }

    @Override
    public boolean rewrite(String format, Variable nullKeyMap, Variable nullMap,
                                        Variable fromVar, int mode, Numeric timeout) {
	    if (LogSetup.IS_LOGGING) {
            // The mode and timeout are only logged; the rewrite ignores them.
            LogSetup.LOGGER.finer("mode=" + mode + ".");
        }
        return rewrite(fromVar);
    }

    @Override
    public synchronized boolean rewrite(String format, Variable nullKeyMap, Variable nullMap,
                                        Variable fromVar) {
	    // The format and null-map arguments are dropped.
	    return rewrite(fromVar);
    }

    /**
     * Updates the record whose primary key matches, using the data in fromVar.
     *
     * @return true for failure
     */
    @Override
    public boolean rewrite(Variable fromVar) {
		String func = ".rewrite()";
		if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer(vdb.PGM + func + ".");
        }
        // REWRITE needs the file open for I-O; otherwise status -49 is set and true is returned.
        if (!vdb.isOpenIO) {
            vdb.setIOStatus(-49);
            return true;
        }

        PreparedStatement prepStmt = null;
        int numOfRowsUpdated = 0;
        StringBuffer sb = new StringBuffer();
        try {
            prepStmt = fillStatementParameterValues(".rewrite()","REWRITE",0,fromVar);
            // The SET list names every column including column 0, so parameters 1 to
            // columns.size() are the whole record and then each column slice.
            byte[] data = fromVar.getBytes();
            prepStmt.setBytes(1,data);
            for(int i=1; i<vdb.columns.size(); i++) {
                SqlColumn col = vdb.columns.get(i);
                prepStmt.setBytes(i+1, java.util.Arrays.copyOfRange(data,col.getOffset(),col.getOffset()+col.getLength()));
            }
            // The primary key columns go in the placeholders after the SET list, from index
            // columns.size()+1.
            bindKeyColumns(prepStmt, vdb.columns.size()+1, vdb.keyArray[0], keyAsRecord(vdb.keyArray[0]));
            if (LogSetup.IS_LOGGING) {
                LogSetup.LOGGER.finer(vdb.PGM + ".rewrite()" + ": replacing 1 or more place holders (?) by :" + sb.toString());
            }
            numOfRowsUpdated = prepStmt.executeUpdate();
            // A commit happens on every BuffSize-th call or when more rows were changed than
            // BuffSize, and the counter is then advanced by the extra rows; 3 rows updated advance
            // it by 1 plus 2.
            if(vdb.BuffSize > 0  && (vdb.buffering++ % vdb.BuffSize==0
                    || numOfRowsUpdated > vdb.BuffSize)) {
                vdb.conn.commit(); vdb.buffering+=numOfRowsUpdated-1;
            }
        } catch (SQLException e) {
            throw new RuntimeException(vdb.PGM + ".rewrite()" + ": Cannot retrieve data into variable for '" + vdb.getFilteredFilename() + "'\n" + "Because: " + e.getMessage());
        }

        // No matching primary key gives status -23 and true.
        if (numOfRowsUpdated == 0) {
            vdb.setIOStatus(-23);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_INVALID_KEY_RANDOM_RECORD_MISSING":vdb.fileStatus.toText())+ ". No record rewritten because no record is found. ", ".rewrite()");
            return true;
        } else if (numOfRowsUpdated > 1) {
            vdb.setIOStatus(-90);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_OTHER":vdb.fileStatus.toText())+". More than 1 record rewritten. " + numOfRowsUpdated + " records were rewritten. ", ".rewrite()");
            return true;
        }

        vdb.setIOStatus(0);
        vdb.priorCommand = "rewrite";
        // The rewritten Variable itself becomes the last record accessed.
        vdb.lastRecordAccessed = fromVar;
        return false;
	}

    @Override
    public boolean delete(String format, Variable nullKeyMap, int mode, Numeric timeout) {
        // Forwards to delete with mode and timeout, dropping format and nullKeyMap.
        return delete(mode, timeout);
    }

    @Override
    public synchronized boolean delete(String format, Variable nullKeyMap) {
		// The format and nullKeyMap arguments are dropped.
		return delete();
	}

    @Override
    public synchronized boolean delete() {

        String func = ".delete()";
        // DELETE needs the file open for I-O; otherwise status -49 is set and true is returned.
        if (!vdb.isOpenIO) {
            vdb.setIOStatus(-49);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_LOGIC_DELETE_NOT_I_O":vdb.fileStatus.toText())+". Record cannot be deleted. " + "File must be OPENed for I-O.", ".delete()");
            return true;
        }

        // With no record read, written or rewritten since the last clear there is nothing to
        // delete, so status -23 is returned.
        if (vdb.lastRecordAccessed == null) {
            vdb.setIOStatus(-23);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_INVALID_KEY_RANDOM_RECORD_MISSING":vdb.fileStatus.toText())+ ". Record cannot be deleted. " + "No record found to be deleted. ", ".delete()");
            return true;
        }

        // In access mode 1 a delete with no last key also fails with -43 unless the prior command
        // was a READ or READ NEXT.
        if (vdb.accessMode == 1 && vdb.lastKeyRead == null && !"read".equals(vdb.priorCommand) && !"readnext".equals(vdb.priorCommand)) {
            vdb.setIOStatus(-43);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_LOGIC_DELETE_NOT_AFTER_READ":vdb.fileStatus.toText())+". Record cannot be deleted. " + "Previous access to file (sql table) must be successful 'READ'.", ".delete()");
            return true;
        }

        // Mode 0 sets the equality comparator, so the DELETE's WHERE clause matches the primary
        // key columns exactly; the cache key uses the last record's name.
        PreparedStatement prepStmt = procurePreparedStatement(vdb.lastRecordAccessed, "DELETE", 0);
        int numOfRowsDeleted = 0;

        try {
            // The key values come from the current bytes of the primary key Variable in slot 0,
            // placed at their record positions.
            bindKeyColumns(prepStmt, 1, vdb.keyArray[0], keyAsRecord(vdb.keyArray[0]));
            numOfRowsDeleted =prepStmt.executeUpdate();
            // Uses the same buffered-commit rule as rewrite, counting rows changed.
            if(vdb.BuffSize >0  && (vdb.buffering++ % vdb.BuffSize==0 || numOfRowsDeleted > vdb.BuffSize)) {
                vdb.conn.commit(); vdb.buffering+=numOfRowsDeleted-1;
            }
        } catch (SQLException e) {
            throw new RuntimeException(vdb.PGM+func+": Cannot delete data into variable for '" + vdb.getFilteredFilename() + "'\n" + "Because: "+e.getMessage());
        }

        if (numOfRowsDeleted == 0) {
            vdb.setIOStatus(-23);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_INVALID_KEY_RANDOM_RECORD_MISSING":vdb.fileStatus.toText())+ ". No record is deleted because no record is found. ", func);
            return true;
        } else if (numOfRowsDeleted > 1) {
            vdb.setIOStatus(-90);
            vdb.logit("file status="+(vdb.fileStatus==null?"ERROR_OTHER":vdb.fileStatus.toText())+". More than 1 record deleted. " + numOfRowsDeleted + " records were deleted. ", func);
            return true;
        }

        vdb.setIOStatus(0);
        // The last record accessed is left as it was after a successful delete.
        vdb.priorCommand="delete";
        return false;

	}

	@Override
    public synchronized boolean delete(String format, Variable nullKeyMap, byte[] keyData,
            int mode,double timeout) {
		// Forwards to delete with key data, mode and timeout, dropping format and nullKeyMap.
		return delete(keyData, mode,timeout);
	}

	@Override
    public synchronized void init() {
		try {
			// Only the underlying file is initialised, and any RuntimeException from it is
			// ignored.
			if (file != null) {
				file.init();
            }
		} catch (RuntimeException e) {
		}
	}

	@Override
    public synchronized boolean useException() {
		// The sign of the prior code is ignored, so -23 and 23 both count; any code of 10 or more
		// in magnitude, including the end-of-file -10, selects the exception path.
		int priorErrorCode = vdb.getPriorError();
		if (priorErrorCode < 0) {
            priorErrorCode = -priorErrorCode;
        }

		return (priorErrorCode >= 10);
	}

	@Override
    public synchronized int useException(int specific, int input, int output, int io, int extend) {
		if (useException()) {
			// A non-negative specific handler wins; otherwise the handler follows the open mode in
			// the order INPUT, OUTPUT without EXTEND, I-O, EXTEND, and -1 means none applies.
			if (specific >= 0) {
                return specific;
            }
			if (vdb.isOpenInput) {
                return input;
            }
			if (vdb.isOpenOutput && (vdb.openIOMode & MODE_EXTEND) == 0) {
                return output;
            }
			if (vdb.isOpenIO) {
                return io;
            }
			if ((vdb.openIOMode & MODE_EXTEND) != 0) {
                return extend;
            }
		}
		return -1;
	}

	@Override
    public synchronized int useException(int specific) {
		// Here specific is returned even when negative, unlike useAtEnd(int).
		if (useException()) {
            return specific;
        }
		return -1;
	}

	@Override
    public synchronized boolean useAtEnd() {
		// Only codes 10 and 14 of either sign count as at end.
		int priorErrorCode = vdb.getPriorError();
		return (priorErrorCode == -10 || priorErrorCode == 10 || priorErrorCode == 14 || priorErrorCode == -14);
	}

	@Override
    public synchronized int useAtEnd(int specific, int input, int output, int io, int extend) {
		if (useAtEnd()) {
			// Same selection as the exception variant: a non-negative specific, then INPUT, OUTPUT
			// without EXTEND, I-O and EXTEND handlers, else -1.
			if (specific >= 0) {
                return specific;
            }
			if (vdb.isOpenInput) {
                return input;
            }
			if (vdb.isOpenOutput && (vdb.openIOMode & MODE_EXTEND) == 0) {
                return output;
            }
			if (vdb.isOpenIO) {
                return io;
            }
			if ((vdb.openIOMode & MODE_EXTEND) != 0) {
                return extend;
            }
		}
		return -1;
	}

	@Override
    public synchronized int useAtEnd(int specific) {
		if (useAtEnd()) {
            // A negative specific gives -1 even when at end.
            if (specific >= 0) {
                return specific;
            }
        }
		return -1;
	}

	/**
	 * LINAGE-COUNTER is not supported for this file type.
	 * 
	 * @return always 1
	 */
    @Override
    public synchronized Numeric getLinageCounter() {
		// A new Numeric of 1 is returned on each call.
		return new Numeric(1);
	}

	@Override
    public Object getObject() {
        // No backing object is exposed for this file type.
        return null;
    }

	@Override
	public void finalize() throws Throwable {
		// Re-initialises the underlying file, when there is one, before the superclass finalizer
		// runs.
		init();
		super.finalize();
	}

	@Override
	public idxFile settingExternalFile(Context context, String name) {
		// Asks the context for the file shared under this name; this file is kept unchanged when
		// none is found, when it is of another type or when it is this same object.
		Object copy = context.getExternalFile(this, name);
		if (copy == null) {
			return this;
		}
		if (!(copy instanceof VDBIndexedFile)) {
			return this;
		}
		if (copy == this) {
			return this;
		}
		// Only the underlying file is adopted from the shared object; this instance keeps its own
		// vdb state.
		externalFile = (VDBIndexedFile) copy;
		file = externalFile.file;
		return this;
	}
	
	@Override
	public idxFile setPassword(Variable identifier) {
		// Passwords are accepted and ignored.
		return this;
	}

    private PreparedStatement getPreparedStatement(String prepStmtKey){
        // Returns null when no statement is cached under the key yet.
        PreparedStatement pstmt = vdb.keyToPreparedStatementMap.get(prepStmtKey);
        return pstmt;
    }

    /*
     * Builds the SQL for the command and caches the prepared statement under prepStmtKey.
     */
    private void makePreparedStatement(Variable var, String command, int mode, String prepStmtKey) {
        String cmd = command.toUpperCase();
    
        // Sets vdb.comparator and vdb.operator, which makeSqlWhere and makeSqlOrderBy read, so it
        // must run before the SQL text is built.
        makeComparator(mode);
        PreparedStatement pstmt = null;
    
        String query = null;
    
        // READ and READNEXT share one shape: SELECT data with a key-range WHERE and an ORDER BY on
        // the key columns.
        if ("READNEXT".equals(cmd) || "READ".equals(cmd)) {
            String where = makeSqlWhere(var);
            String orderBy = makeSqlOrderBy(var,mode==-1);
            boolean same=true;
            // The ORDER BY is left out only for an equality comparator whose WHERE text already
            // contains every ordering column; for key columns k1, k2 and mode 0 the WHERE is "k1 =
            // ? and k2 = ? " and the order "k1, k2" adds nothing.
            if("=".equals(vdb.comparator)==false) {
                same=false;

            } else {
                for (String anOrderByCol: orderBy.split(", ")) {
                    if (!where.contains(anOrderByCol)) {same=false;break;}
                }
            }
            if (same) {query = "select data from " + vdb.sqlTableName + " where " + where;}
            else {query = "select data from " + vdb.sqlTableName + " where " + where + " order by " + orderBy;}

        }

        // START builds the same SELECT as READ; the caller only checks whether it returns a row.
        if ("START".equals(cmd)) {
            String where = makeSqlWhere(var);
            String orderBy = makeSqlOrderBy(var,mode==-1);
            boolean same=true;
            if("=".equals(vdb.comparator)==false) {
                same=false;

            } else {
                for (String anOrderByCol: orderBy.split(", ")) {
                    if (!where.contains(anOrderByCol)) {same=false;break;}
                }
            }
            if (same) {query = "select data from " + vdb.sqlTableName + " where " + where;}
            else {query = "select data from " + vdb.sqlTableName + " where " + where + " order by " + orderBy;}
        }

        // The INSERT lists every column, including column 0, in list order, with one placeholder
        // each.
        if ("WRITE".equals(cmd)) {
            query = "insert into " + vdb.sqlTableName + "(";
            boolean first=true;
            for(SqlColumn aColumn : vdb.columns) {
                if (first) {
                    first = false;
                } else {
                    query+=",";
                }
                query += aColumn.getName();
            }
            query += ") values (" + makeSqlInsertPlaceHolders(var) + ")";
        }

        // DELETE always filters on the primary key in slot 0, using whatever comparator is
        // currently set.
        if ("DELETE".equals(cmd)) {
            query = "delete from " + vdb.sqlTableName + " where " + makeSqlWhere(vdb.keyArray[0]);
        }
        // The UPDATE sets every column and filters on the primary key, so its key placeholders
        // come after the SET placeholders.
        if ("REWRITE".equals(cmd)) {
            query = "update " + vdb.sqlTableName + " set " + makeSqlSet(var) + " where " + makeSqlWhere(vdb.keyArray[0]);
        }
        if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.fine(vdb.PGM + ".makePreparedStatement()" + ": query=" + query);
        }
        try {
            // Both kinds of statement give forward-only result sets, which is why READ PREVIOUS
            // relies on a descending ORDER BY rather than scrolling backwards.
            if ( vdb.writeable ) {
                pstmt=vdb.conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
            } else {
                pstmt=vdb.conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            }
        } catch (SQLException e) {
            // A failure to prepare is turned into a RuntimeException with a fixed message.
            throw new RuntimeException(vdb.PGM + ".makePreparedStatement()" + ": Internal error");
        }
        // Later calls with the same key reuse this statement instead of preparing the SQL again.
        vdb.keyToPreparedStatementMap.put(prepStmtKey, pstmt);
    }
    
    private PreparedStatement procurePreparedStatement(Variable var, String command, int mode){
        PreparedStatement pstmt;
        String cmd = command.toUpperCase();
        // The comparator is set here so its operator can go into the cache key, and so
        // bindKeyColumns later sees the same comparator.
        makeComparator(mode);
    
        StringBuffer sbuf = new StringBuffer();
        // The key has the form "READNEXT <variable name> GE", so each command, variable and
        // comparator gets its own cached statement.
        sbuf.append(cmd).append(' ').append(var.getName()).append(' ').append(vdb.operator);
        String prepStmtKey = sbuf.toString();
    
        if (LogSetup.IS_LOGGING) {
            LogSetup.LOGGER.finer(vdb.PGM + ".procurePreparedStatement()" + ": key to prepared statement Map is " + prepStmtKey + ". mode=" + mode + ".");
        }
    
        pstmt = getPreparedStatement(prepStmtKey);
        if (pstmt != null) {
            return pstmt;
        }
    
        makePreparedStatement(var, command, mode, prepStmtKey);
        pstmt = getPreparedStatement(prepStmtKey);
        // If the statement is still missing it is only logged, and null is returned to the caller.
        if (pstmt == null) {
            vdb.logit("Internal Error: PreparedStatement object should have been found!",".procurePreparedStatement()");
        }
    
        return pstmt;
    }
    
    /**
     * Picks the columns whose offset falls inside [position, position + length) of the key. Key
     * columns c1, c2 with desc give "c1 desc, c2 desc".
     */
    private String makeSqlOrderBy(Variable key,boolean desc) {
        // Column index 0 is never an ordering column; it receives the whole record in inserts and
        // updates.
        int offset = key.getRecordPosition();
        int highOffset = offset + key.getLength();
        StringBuffer sbuf = new StringBuffer();
        int numOfColumns=0;
        for(int i=1; i<vdb.columns.size(); i++) {
            SqlColumn col = vdb.columns.get(i);
            if(col.getOffset() >= offset && col.getOffset() < highOffset) {
                if (++numOfColumns > 1) sbuf.append(desc ? " desc, " : ", ");
                sbuf.append(col.getName());
            }
    
        }
        // The last key column also gets " desc", so every column in the list is descending.
        if (desc) sbuf.append(" desc");
        String str = sbuf.toString();
        return str;
    }

    private String makeSqlSet(Variable key) {
        // Every column, including column 0, becomes "name = ?" separated by commas; the key
        // argument is not used.
        StringBuffer sbuf = new StringBuffer();
        int numOfColumns=0;
        for(int i=0; i<vdb.columns.size(); i++) {
            SqlColumn col = vdb.columns.get(i);
            if(++numOfColumns > 1) {sbuf.append(",");}
            sbuf.append(col.getName()).append(" = ?");
        }
        String str = sbuf.toString();
        return str;
    }

    private String makeSqlWhereEQ(Variable key) {
        // Produces one "name = ? " term per key column joined by " and ", for example "k1 = ? and
        // k2 = ? ", so bindKeyColumns binds a single group.
        int offset = key.getRecordPosition();
        int highOffset = offset + key.getLength();

        StringBuffer sbuf = new StringBuffer();
        int numOfColumns=0;
        for(int i=1; i<vdb.columns.size(); i++) {
            SqlColumn col = vdb.columns.get(i);
            if(col.getOffset() >= offset && col.getOffset() < highOffset) {
                if(++numOfColumns > 1) {sbuf.append(" and ");}
                sbuf.append(col.getName()).append(" = ? ");
            }
        }
        String str = sbuf.toString();
        return str;
    }

    // Builds a lexicographic comparison over the key columns:
    // (c1 = ? and ... cn <cmp> ?) or (c1 = ? and ... cn-1 > ?) or ... (c1 > ?)
    private String makeSqlWhere(Variable key){
        // Equality needs no lexicographic expansion, so it takes the simple form.
        if("=".equals(vdb.comparator)) {
            return makeSqlWhereEQ(key);
        }

        int offset = key.getRecordPosition();
        int highOffset = offset + key.getLength();

        StringBuffer sbuf = new StringBuffer();
        // Collects, in column order, the columns from index 1 whose offsets fall inside the key's
        // byte span.
        ArrayList<SqlColumn> cols = new ArrayList<SqlColumn>();
        for(int i=1; i<vdb.columns.size(); i++) {
            SqlColumn col = vdb.columns.get(i);
            if(col.getOffset() >= offset && col.getOffset() < highOffset) {
                cols.add(col);
            }
        }

        // With key columns c1, c2 and comparator >= this yields "(c1 = ? and c2 >= ? ) or (c1 > ?
        // )". Only the first group uses the requested comparator; every later group uses a strict
        // > on its last column, or < for a backward comparator. Three key columns give 3 + 2 + 1 = 6 placeholders.
        for(int i=0; i<cols.size(); i++) {
            if(i!=0) {sbuf.append(" or ");}
            for(int j=0; j<cols.size()-i; j++) {
                if (j==0) {sbuf.append('(');} else {sbuf.append(" and ");}
                SqlColumn col = cols.get(j);
                if (j==cols.size()-i-1) {
                    if(i!=0) {
                        // For a "<=" or "<" comparator the later groups use a strict "<", so with
                        // c1, c2 and "<=" the text is "(c1 = ? and c2<= ? ) or (c1 < ? )".
                        sbuf.append(col.getName()).append(vdb.comparator.startsWith("<") ? " < ? " : " > ? ").append(')');
                    } else {
                        sbuf.append(col.getName()).append(vdb.comparator).append(" ? ").append(')');
                    }
                } else {
                    sbuf.append(col.getName()).append(" = ? ");
                }
            }
        }

        String str = sbuf.toString();
        return str;
    }

    private String getIdxName(Variable recordKey) {
        if(recordKey != null) {
            // The name encodes only position and size, so keys at the same place with the same
            // length get the same name; position 10 and size 6 give "idx10_6".
            return "idx" + recordKey.getRecordPosition() + "_" + recordKey.getSize();
        }
        return null;
    }

    /**
     * Binds the key columns in the order makeSqlWhere emits their placeholders, starting at
     * parameter first. data holds the key bytes at their record positions.
     */
    private void bindKeyColumns(PreparedStatement prepStmt, int first, Variable key, byte[] data) throws SQLException {
        // Selects the key columns exactly as makeSqlWhere does, so the placeholder order matches.
        int offset = key.getRecordPosition();
        int highOffset = offset + key.getLength();
        ArrayList<SqlColumn> cols = new ArrayList<SqlColumn>();
        for(int i=1; i<vdb.columns.size(); i++) {
            SqlColumn col = vdb.columns.get(i);
            if(col.getOffset() >= offset && col.getOffset() < highOffset) {
                cols.add(col);
            }
        }
        // Relies on vdb.comparator as last set by makeComparator: equality binds one group, any
        // other comparator n groups of shrinking length, so two columns bind c1, c2, c1.
        int groups = "=".equals(vdb.comparator) ? 1 : cols.size();
        int j = first;
        for(int i=0; i<groups; i++) {
            for(int k=0; k<cols.size()-i; k++) {
                SqlColumn col = cols.get(k);
                // Each value is the column's byte slice from data, taken at its record offset, so
                // data must hold the key at its record positions.
                prepStmt.setBytes(j++, Arrays.copyOfRange(data, col.getOffset(), col.getOffset()+col.getLength()));
            }
        }
    }

    /**
     * Places the key bytes at the key's record position in an otherwise empty record.
     */
    private byte[] keyAsRecord(Variable key) {
        byte[] keyBytes = key.getBytes();
        // Bytes before the key's record position are left zero; a key at position 4 with 3 bytes
        // gives a 7-byte array with the key in bytes 4 to 6.
        byte[] data = new byte[key.getRecordPosition() + keyBytes.length];
        System.arraycopy(keyBytes, 0, data, key.getRecordPosition(), keyBytes.length);
        return data;
    }

    private String makeSqlInsertPlaceHolders(Variable intoVar) {

        StringBuffer sbuf = new StringBuffer();
        int numOfCol=0;
        // Emits one "?" per column, for example "?,?,?" for three columns; the variable argument
        // is not used.
        for(int i=0; i<vdb.columns.size(); i++) {
            if(++numOfCol > 1) { sbuf.append(','); } sbuf.append('?');
        }
        String str = sbuf.toString();

        return str;
    }

    private void makeComparator(int mode) {
        // Maps mode to comparator and cache operator: 0 is "=", 2 is ">", 1 is ">=", -1 is "<="
        // and -2 is "<".
        switch (mode) {
            case 0:
                vdb.comparator="=";     vdb.operator="EQ"; break;
            case 2:
                vdb.comparator=">";     vdb.operator="GT"; break;
            case 1:
                vdb.comparator=">=";    vdb.operator="GE"; break;
            case -1:
                vdb.comparator="<=";    vdb.operator="LE"; break;
            case -2:
                vdb.comparator="<";     vdb.operator="LT"; break;
            default:
                // Any other mode is logged as a warning and treated as equality.
                vdb.logit("WARNING: VALID START COMPARATORS ARE =, >, >=, NOT <. ASSUMED = ", ".obtainComparator()");
                vdb.comparator="="; break;
        }

    }


    private PreparedStatement fillStatementParameterValues(String func, String operation, int mode, Variable fromVar) throws SQLException {

        // The mode picks the comparator and the statement's cache key; func is not used here.
        PreparedStatement prepStmt = procurePreparedStatement(fromVar,operation,mode);

        byte[] data = fromVar.getBytes();
        // Parameter 1 is the whole record and parameter i+1 is column i's slice; a column at
        // offset 4 of length 3 receives bytes 4 to 6.
        prepStmt.setBytes(1,data);
        for (int i = 1; i < vdb.columns.size(); i++) {
            SqlColumn col = vdb.columns.get(i);
            prepStmt.setBytes(i + 1, Arrays.copyOfRange(data,col.getOffset(),col.getOffset()+col.getLength()));
        }

        return prepStmt;
    }

    /**
     * @return true if the underlying file supports transactions
     */
    @Override
    public boolean supportsTransactions() {
        // Only an underlying file can report transaction support; without one the answer is false.
        if(file != null) {return file.supportsTransactions();}
        else {return false;}
    }

    /**
     * Begin a transactional boundary
     */
    @Override
    public boolean begin() {
        // Delegates to the underlying file when it supports transactions and returns its result;
        // otherwise vdb handles the boundary and false is returned.
        if ( supportsTransactions() ) { return file.begin(); }
        else  { vdb.begin(); return false;}
    }

    /**
     * Commit a transactional boundary
     */
    @Override
    public boolean commit() {
        // Delegates to the underlying file when it supports transactions and returns its result;
        // otherwise vdb commits and false is returned.
        if ( supportsTransactions() ) { return file.commit(); }
        else { vdb.commit(); return false;}
    }

    /**
     * Rollback a transactional boundary
     */
    @Override
    public boolean rollback() {
        // Delegates to the underlying file when it supports transactions and returns its result;
        // otherwise vdb rolls back and false is returned.
        if ( supportsTransactions() ) { return file.rollback(); }
        else { vdb.rollback(); return false;}
    }

    /**
     * Recover a transactional boundary
     */
    @Override
    public boolean recover() {
        // Delegates to the underlying file when it supports transactions and returns its result;
        // otherwise vdb recovers and false is returned.
        if ( supportsTransactions() ) { return file.recover(); }
        else { vdb.recover(); return false;}
    }

    /**
     * Delegates to VDB.ThrowExceptions.
     */
    public static boolean ThrowExceptions(Boolean pleaseDo) {
        // A static pass-through whose result is whatever VDB returns.
        return VDB.ThrowExceptions(pleaseDo);
    }
}
