package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.LockFile;
import com.welbenex.ecs.exec.LogSetup;
import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.RuntimeEnvironment;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.VariableList;
import com.welbenex.ecs.util.String2;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * One file described by COBOL-style clauses (ASSIGN TO, FILE STATUS, keys, record sizes), stored
 * as a SQL table reached through JDBC. The record bytes live in a "data" column, and each key has
 * a column of its own.
 */
public class VDB {
	// *** global data fields, see constructors for initialization
	public String PGM = null; // typically set by constructor
	/**
	 * Shared by every instance. When false, failures return false and leave the code in the status
	 * instead of throwing.
	 */
	private static boolean THROWEXCEPTIONS = true; // true for exception-on-errors
	/**
	 * Every statement kept here is closed, and the map emptied, in close().
	 */
	public HashMap<String,PreparedStatement> keyToPreparedStatementMap = new HashMap<> ();
	/**
	 * Both maps are static and are replaced with new empty maps on each findTable call. Only the
	 * table found by the latest lookup has an entry when open() reads them.
	 */
	public static HashMap<String,Vector<SqlColumn>> dbTables = null; //the list of tables alive in the db having the same db connection
	public static HashMap<String,Connection> tableConns = null;      //the list of tables alive in the db
	/**
	 * -1 means not read yet. initFile fills it once from DB-BUFFER-SIZE, or 1000 if that is unset
	 * or not a number.
	 */
	public static long BUFFSIZE = -1L; //maximum buffered JDBC inserts (every Nth records)
	/**
	 * Set by open(): 0 for an auto-commit connection, or when auto-commit cannot be queried,
	 * otherwise BUFFSIZE. A value above 0 makes close and deleteFile commit explicitly.
	 */
	public long BuffSize = -1L;        //number of buffered inserts, 0 when the connection auto-commits

	// *** data members, mostly used for SQL
	public String assignTo    = null; //ASSIGN TO filename
	public Vector<SqlColumn> columns = null;
	public String sqlTableName = null;
	public boolean isOpen             = false; //true if OPEN VDB file is opened
	public int openIOMode             = 0;     //determines method for interacting with file
	public boolean isOpenIO           = false;
	public boolean isOpenInput        = false;
	public boolean isOpenOutput       = false;
	public boolean readable           = false;
	public boolean writeable          = false;
	public boolean forRemoval = false;
	public Connection conn = null;
	public int priorErrorCode = 0; //file status value set during prior file i/o operation
	public ResultSet resultSet = null;           // is there an open cursor (result set)?
	public int resultSetRecordNumber = 0;        // last record read using the result set
	public AccessType priorAccessType = null;
	public boolean remote = false;
	public int port = 0;
	public String site = null;

	// *** data members
	public Variable filenameVariable = null; //Variable for ASSIGN TO variable-name
	public boolean optional = false;   //OPTIONAL?
	public Variable fileStatus = null; //FILE STATUS variable

	public int accessMode = 0;      //SEQUENTIAL? RANDOM? DYNAMIC?
	public int blockFrom = 0;       //BLOCK CONTAINS
	public int blockTo = 0;
	public boolean isRecords = false;
	public int recordFrom = 0;      //RECORD or RECORD IS VARYING IN SIZE
	public int recordTo = 0;        //RECORD or RECORD IS VARYING IN SIZE
	public Variable dependingOn = null;

	public int numberOfKeys = 0;
	/**
	 * The key arrays run in parallel, indexed by key number with index 0 as the primary key. Only
	 * the first numberOfKeys entries are used, up to 256.
	 */
	public String keyNameArray[] = new String[256];
	public Variable keyArray[] = new Variable[256]; // addresses must be sorted
	public byte[][] keyBuffers = new byte[256][];
	public boolean isKeyDuplicates[] = new boolean[256];

	public Variable lastKeyRead = null;    // key used in last start or read
	public Variable lastRecordAccessed = null;

	public int keyCompression = 0;            // is key compression specified? 0=no
	public int dataCompression = 0;           // is data compression specified? 0=no
	public boolean dataEncryption = false;    // is data encryption specified? false=no
	public int idxFormat = 3;                 // index format
	public String filteredFilename = null;
        public String priorCommand = "";
	public String comparator = null;
	public String operator = null;

        public String primaryKeyColumn = null;
	/**
	 * Row counter for commits while alternate-key columns are loaded. It is never reset, so it
	 * keeps counting across calls.
	 */
	public long buffering = 1L;

	public enum AccessType { 
		START, READ, READ_NEXT, READ_PREVIOUS
	};

	public VDB() {
		PGM = "unknown";
	}

        public VDB(String pgm) { // instantiate via name
            PGM = pgm;
	}

	/**
	 * The copy shares the connection, the column list and the key Variables. Cursor state,
	 * lastKeyRead and priorCommand start fresh.
	 */
	public VDB(VDB cpy) {
		PGM = cpy.PGM;
		assignTo = cpy.assignTo;
		columns = cpy.columns;
		sqlTableName = cpy.sqlTableName;
		isOpen      = cpy.isOpen;
		openIOMode  = cpy.openIOMode;
		isOpenIO    = cpy.isOpenIO;
		isOpenInput = cpy.isOpenInput;
		isOpenOutput = cpy.isOpenOutput;
		readable    = cpy.readable;
		writeable   = cpy.writeable;
		conn        = cpy.conn;
		priorErrorCode = cpy.priorErrorCode;
		resultSet = null;
		resultSetRecordNumber = 0;
		priorAccessType = cpy.priorAccessType;
		remote = cpy.remote;
		port = cpy.port;
		site = cpy.site;
		filenameVariable = cpy.filenameVariable;
		optional = cpy.optional;
		fileStatus = cpy.fileStatus;
		accessMode = cpy.accessMode;
		blockFrom  = cpy.blockFrom;
		blockTo    = cpy.blockTo;
		isRecords  = cpy.isRecords;
		recordFrom = cpy.recordFrom;
		recordTo   = cpy.recordTo;
		dependingOn = cpy.dependingOn;
		numberOfKeys = cpy.numberOfKeys;
                // The copy's key arrays hold exactly numberOfKeys entries, not 256.
                keyNameArray = new String[numberOfKeys];
                keyArray = new Variable[numberOfKeys];
                keyBuffers = new byte[numberOfKeys][];
                for (int i = 0; i < numberOfKeys; i++) {
			keyNameArray[i] = cpy.keyNameArray[i];
			keyArray[i] = cpy.keyArray[i];
                        if (null != cpy.keyBuffers[i]) {
				// Only the buffer length is copied, so the copy starts with zeroed key buffers.
				keyBuffers[i] = new byte[cpy.keyBuffers[i].length];
			}
		}
		isKeyDuplicates = cpy.isKeyDuplicates; // array is shared with the copy
		lastKeyRead = null;
		lastRecordAccessed = cpy.lastRecordAccessed;
		keyCompression = cpy.keyCompression;
		dataCompression = cpy.dataCompression;
		dataEncryption = cpy.dataEncryption;
		idxFormat = cpy.idxFormat;
		filteredFilename = cpy.filteredFilename;
                priorCommand = ""; // new command
		comparator = cpy.comparator;
		operator = cpy.operator;
                primaryKeyColumn = cpy.primaryKeyColumn;
		buffering = cpy.buffering;
	}

	/**
	 * Replaces one Variable reference with another, and does nothing if either is null.
	 */
	public void swap(Variable older,Variable newer) {
		if (null == older || null == newer) {
			return;
		}
                // Only the first match in this order is replaced. A Variable that is the filename
                // variable is never also looked for among the keys.
                if (older == filenameVariable) {
			filenameVariable = newer;
		} else if (older == dependingOn) {
			dependingOn = newer;
		} else if (older == fileStatus) {
			fileStatus = newer;
		} else {
			for (int i = 0; i < numberOfKeys; i++) {
				if (older == keyArray[i]) {
					keyArray[i] = newer;
					break;
				}
			}
		}
	}

	@Override
	public String toString() {
		//return readable states:
                String linesep = System.getProperty("line.separator");
		if (null == linesep) {
			linesep = "\n"; // make up something
		}
		StringBuffer result = new StringBuffer();

		// prefix information
		if (accessMode == 2) {
			result.append("ACCESS MODE IS RANDOM").append(linesep);
		} else if (accessMode == 4) {
			result.append("ACCESS MODE IS DYNAMIC").append(linesep);
		} else if (accessMode == 1) {
			result.append("ACCESS MODE IS SEQUENTIAL").append(linesep);
		}
		result.append( (optional?"":"NOT-")+"OPTIONAL").append(linesep);

		//* the following information for OPEN and CLOSE operators
		if (null != filenameVariable) {
			result.append("ASSIGN TO ").append(filenameVariable.getName()).
					append("=\"").append(filenameVariable.toString()).append("\"").
					append(linesep);
		}
		result.append("FILE IS "+(isOpen?"OPENED":"CLOSED")).append(linesep);
		if (null != fileStatus) {
			result.append("FILE STATUS IS ").append(fileStatus.getName()).
					append("=").append(fileStatus.toDisplayString()).
					append(linesep);
		}
		//RECORD CONTAINS
		if (recordFrom == recordTo) {
			result.append("RECORDING MODE IS FIXED").append(linesep);
		} else {
			result.append("RECORDING MODE IS VARIABLE").append(linesep);
		}
		// -1 in both bounds means no record size was given, so the RECORD CONTAINS line is left
		// out.
		if (recordFrom != -1 || recordTo != -1) {
			if (recordFrom >= recordTo) {
				result.append("RECORD CONTAINS ").append(recordFrom).
						append(" CHARACTERS").append(linesep);
			} else {
				result.append("RECORD CONTAINS ").append(recordFrom).
						append(" TO ").append(recordTo).append(
						" CHARACTERS").append(linesep);
			}
		}

		if (null != dependingOn) {
			result.append("DEPENDING ON ").append(dependingOn.getName()).
					append('=').append(dependingOn.toInt()).append(linesep);
		}
		//BLOCK CONTAINS
		if (blockFrom != 0 || blockTo != 0) {
			String type = null;
			if (isRecords) {
				type = " RECORDS";
			} else {
				type = " CHARACTERS";
			}
			if (blockFrom >= blockTo) {
				result.append("BLOCK CONTAINS ").append(blockFrom).
						append(type).append(linesep);
			} else {
				result.append("BLOCK CONTAINS ").append(blockFrom).
						append(" TO ").append(blockTo).
						append(type).append(linesep);
			}
		}
                if (remote) {
			result.append("IS REMOTE (HOST='" + site +
					"', PORT='" + port + "')").append(linesep);
		}

		//OPEN parameters:
		result.append("OPEN INPUT/OUTPUT MODE IS: " + openIOMode).
				append(linesep);
		result.append( (isOpenInput?"":"NOT ")+"OPEN INPUT").append(linesep);
		result.append( (isOpenOutput?"":"NOT ")+"OPEN OUTPUT").append(linesep);
		result.append( (isOpenIO?"":"NOT ")+"OPEN IO").append(linesep);
		result.append( (readable?"":"NOT ")+"READABLE").append(linesep);
		result.append( (writeable?"":"NOT ")+"WRITEABLE").append(linesep);

		// key information
		result.append("numberOfKeys is " + numberOfKeys).append(linesep);
		result.append("NAMES OF KEYS: ").append(linesep);
		// Dump of key information
		for (int i = 0; i < numberOfKeys; i++) {
			result.append("    " + keyNameArray[i] +
					((0 == i) ? ". PRIMARY KEY" : ". ALTERNATE KEY")
					).append(linesep);
		}
		result.append("VALUE OF KEYS: ").append(linesep);
		for (int i = 0; i < numberOfKeys; i++) {
			// Every key slot below numberOfKeys must hold a Variable here.
			result.append("    " + keyArray[i].toText() +
					((0 == i) ? ". PRIMARY KEY" : ". ALTERNATE KEY")
					).append(linesep);
		}
		return result.toString();
	} //end toString

	// sorts the alternate keys (index 1 and up) by address, VariableList keys last
	public void sortKeys() {
		// Index 0 (primary) never moves, so fewer than three keys leaves at most one alternate and
		// nothing to sort.
		if (numberOfKeys < 3) {
			return;
		}
                for (int a = 1; a < numberOfKeys - 1; a++) {
			for (int b = a + 1; b < numberOfKeys; b++) {
				boolean AisVL = (keyArray[a] instanceof VariableList);
				boolean BisVL = (keyArray[b] instanceof VariableList);
				// && binds before ||. A VariableList at a with a plain Variable at b always swaps.
				// Otherwise a lower address at b swaps.
				if (AisVL && !BisVL || keyArray[b].getAddress() < keyArray[a].getAddress()) {
					{
						Variable tempVar = keyArray[b];
						keyArray[b] = keyArray[a];
						keyArray[a] = tempVar;
					}
					{
						// The duplicate flag and buffer move with their key, so each index keeps
						// its own attributes.
						boolean tempBool = isKeyDuplicates[b];
						isKeyDuplicates[b] = isKeyDuplicates[a];
						isKeyDuplicates[a] = tempBool;
					}
					{
						byte[] tempBytes = keyBuffers[b];
						keyBuffers[b] = keyBuffers[a];
						keyBuffers[a] = tempBytes;
					}
					{
						String tempName = keyNameArray[b];
						keyNameArray[b] = keyNameArray[a];
						keyNameArray[a] = tempName;
					}
				}
			}
		}
	} //end sortKeys

	/**
	 * Mode bits: 1 = read, 2 = write, 0x80 = drop and recreate. For example, 3 gives OPEN IO, 1
	 * OPEN INPUT and 2 OPEN OUTPUT. With mode 0 the file counts as open but is neither readable
	 * nor writeable.
	 */
	public synchronized boolean open(int mode) throws RuntimeException {
		String func=".open()";
		openIOMode = mode;
		isOpen  = true;
		readable    = (mode & FileConstants.MODE_READ)==FileConstants.MODE_READ;
		writeable   = (mode & FileConstants.MODE_WRITE)==FileConstants.MODE_WRITE;
                forRemoval   = (mode & FileConstants.MODE_REMOVE)==FileConstants.MODE_REMOVE;
		isOpenIO    = readable && writeable;
		isOpenInput  = readable && !writeable;
		isOpenOutput = !readable && writeable;

		// The table is looked up only when there is no connection yet. OPEN OUTPUT alone empties
		// the table, and any writeable mode may create it.
		if (conn == null) {
			// if for OPEN OUTPUT, then create connection to database if needed
			// else do not create connection if for OPEN INPUT
			if (!findTable(writeable && !readable,writeable,forRemoval)) {
				conn = null;
				setIOStatus(-35);
				if (THROWEXCEPTIONS) {
					throw(new RuntimeException(PGM + func + ":file status=" +
							((null == fileStatus) ? "NOT FOUND" : fileStatus.toText()) +
							". ERROR! SQL table not found corresponding to file '" +
							getFilename() + "'"));
				}
				return false;
			}
		}
		if (null == sqlTableName) {
			setIOStatus(-90);
			logit("file status=" +
					((null == fileStatus) ? "ERROR_OTHER" : fileStatus.toText()) +
					". ERROR! ASSIGN TO filename must correspond to a SQL table\n" +
					" (e.g., file 'SYS1.MYUSER.CUSTOMERS.DAT' would have a CUSTOMERS table)\n" +
					"   ASSIGN TO filename is '" + getFilename() + "'", func);
			return false;
		}
		// dbTables and tableConns are both keyed and read with the name as is.
		columns = dbTables.get(sqlTableName);
       if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.fine(": columns=" + columns);
			LogSetup.LOGGER.finer(": toString()=" + String2.makeDisplayable(toString()));
		}
		if (null == columns) {
			setIOStatus(-90);
			logit("file status=" +
					((null == fileStatus) ? "ERROR_OTHER" : fileStatus.toText()) +
					"ERROR! SQL table mapping to VDB file could not be deteremined. \n" +
					"   External filename is " + getFilename() + ". SQL Table name is " + sqlTableName + ".\n", func);

			setIOStatus(-90);
			return false;
		}

		//check which connection is set to that table
                conn = tableConns.get(sqlTableName);

               //display the value in the keyArray and each column
                 if (LogSetup.IS_LOGGING) {
                     for (int i = 0; i < numberOfKeys; i++) {
			LogSetup.LOGGER.fine("keyArray[" + i + "]: name=" + keyArray[i].getName()+". recordPosition="+keyArray[i].getRecordPosition()+". length="+keyArray[i].length());
                     }
                     LogSetup.LOGGER.fine(" To display sql column info: ");
                     for(int i=0;i<columns.size();i++){
			LogSetup.LOGGER.fine("SqlColumn "+i+" "+columns.get(i).toString());
                     }
                 }
                 // determine if the database uses auto-commit
                 try {
                    // With auto-commit on, no explicit commits are issued. Otherwise work is
                    // committed in batches of BUFFSIZE.
                    if (conn.getAutoCommit()) {
			BuffSize = 0L;
                    } else {
			BuffSize = BUFFSIZE;
                    }
                 } catch (SQLException e) {
                    BuffSize = 0L;  // assume autoCommit does not work
                 }


		setIOStatus(0);
		return true;
	} //end open()

	/**
	 * Retries open() every 500 ms until it succeeds or the deadline passes. For example, 2.5
	 * seconds gives a deadline 2500 ms ahead, about five tries. A zero or negative timeout still
	 * makes one attempt. When THROWEXCEPTIONS is on, a failing open throws and ends the retries at
	 * once.
	 */
	public synchronized boolean openTimeoutSeconds(int mode, Numeric timeout) throws RuntimeException {
		mode = LockFile.transformOpenMode(mode);
		// These mask bits are cleared before open() sees the mode.
		int timeout_mask = 34603008;
		mode = mode & (~timeout_mask);
		double seconds = timeout.toDouble();
		// calculate limits
		boolean success = false;
		long currentTime = System.currentTimeMillis();
		long finalTime = currentTime + (long) (seconds * 1000.0);
		do {
			// Each attempt starts from a cleared status, so a false result reports only the latest
			// failure.
			setIOStatus(0);
			success = open(mode);
			if (!success && System.currentTimeMillis() < finalTime) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
					// ignore interruption
				}
			}
		} while (!success && System.currentTimeMillis() < finalTime);
		return success;
	}

	/**
	 * Tries timeout+1 times, 500 ms apart. For example, 3 gives four attempts and three sleeps,
	 * and a negative value gives one attempt.
	 */
	public synchronized boolean openTimeoutRetries(int mode, Numeric timeout) throws RuntimeException {
		mode = LockFile.transformOpenMode(mode);
		int timeout_mask = 34603008;
		mode = mode & (~timeout_mask);
		// calculate limits
		int attempts = timeout.toInt();
		if (attempts < 0) {
			attempts = 0;
		}
		++attempts;		// need to make sure it tries at least once
		boolean success = false;
		do {
			setIOStatus(0);// open leaves the failure code on failure
			success = open(mode);
			--attempts;
			if (!success && attempts > 0) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
					// ignore interruption
				}
			}
		} while (!success && attempts > 0);
		return success;
	}

	/**
	 * Retries every 500 ms with no limit, so it never returns false. Only an exception from open()
	 * ends it early.
	 */
	public synchronized boolean openTimeoutRetries(int mode) throws RuntimeException {
		mode = LockFile.transformOpenMode(mode);
		int timeout_mask = 34603008;
		mode = mode & (~timeout_mask);
		boolean success = false;
		do {
			setIOStatus(0);// open leaves the failure code on failure
			success = open(mode);
			if (!success) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {// ignore
				}
			}
		} while (!success);
		return success;
	}


	/**
	 * Closes the SQL connection of this VDB file. Sets the status codes as needed.
	 * @param mode ignored
	 * @return true if successful
	 */
	public synchronized boolean close(int mode) throws RuntimeException {
		String func=".close()";
		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.fine("In close(int). ");
		}
                try {
			closeResultSet();

			// Rows still uncommitted from a partial batch are committed before the connection
			// goes.
			if (BuffSize > 0L) {
				conn.commit(); // buffered work < BUFFSIZE
			}

			// if there are any prepared statemens to close, do so
			for (Map.Entry<String,PreparedStatement> stmt :
				keyToPreparedStatementMap.entrySet()) {
				stmt.getValue().close();
			}

			// clear set of prepared statements
			keyToPreparedStatementMap.clear();

			// now close connectiom
                        conn.close(); // close connection current dsn+table
		} catch (SQLException e) {
			setIOStatus(-35);
			if (THROWEXCEPTIONS) {
				throw (new RuntimeException(PGM + func + ": Cannot close table for '" +
						getFilteredFilename() + "'\n(table name " + sqlTableName +
						") because " + e.getMessage()));
			}
			return false;
		} finally {
			// The connection is dropped even when closing fails, so the next open() looks the
			// table up again.
			conn = null;
		}
		setIOStatus(0);
		return true;
	} //end close()


	/**
	 * Drops the alternate indexes and the SQL table of
	 * this specific VDB file.
	 *
	 * @return true if successful
	 */
	public boolean deleteFile() {
		// Needs a connection from an earlier open.
		if (null == conn) {
			return false;
		}
		String func = "deleteFile()";
		boolean rc = true;
		// remove indexes
		for (int i = 1; i < numberOfKeys;i++) {
			try {
				Statement stmt = conn.createStatement();
				stmt.execute("drop index " + sqlTableName + "_aix_" + keyNameArray[i]);
                    if (BuffSize > 0L) {
                        conn.commit(); // buffered work < BUFFSIZE
                    }
				stmt.close();
				rc = rc && true;
			} catch (SQLException e) {
				// retry with the "drop index ... on table" syntax
				try {
					Statement stmt = conn.createStatement();
					stmt.execute("drop index " + sqlTableName + "_aix_" + keyNameArray[i] + " on " + sqlTableName);
                    if (BuffSize > 0L) {
                        conn.commit(); // buffered work < BUFFSIZE
                    }
					stmt.close();
					rc = rc && true;
				} catch (SQLException f) {
					setIOStatus(-35);
					if (THROWEXCEPTIONS) {
						throw (new RuntimeException(PGM + func + ": Cannot delete index " + sqlTableName + "_aix_" + keyNameArray[i] + " for '" +
							getFilteredFilename() + "'\n(table name " + sqlTableName +
							") because " + e.getMessage() + ", " + f.getMessage()));
					}
					rc = rc && false;
				}
			}
		}
		// remove table
		try {
			Statement stmt = conn.createStatement();
			stmt.execute("drop table " + sqlTableName);
                    if (BuffSize > 0L) {
                        conn.commit(); // buffered work < BUFFSIZE
                    }
			stmt.close();
			rc = rc && true;
		} catch (SQLException e) {
			setIOStatus(-35);
			if (THROWEXCEPTIONS) {
				throw (new RuntimeException(PGM + func + ": Cannot delete table for '" +
						getFilteredFilename() + "'\n(table name " + sqlTableName +
						") because " + e.getMessage()));
			}
 			rc = rc && false;
		}
		return rc;
	} //end deleteFile()

	/**
	 * Returns null when neither a filename variable nor ASSIGN TO text is set.
	 */
	public String getFilename() {
		String filename = "";
		if (null != filenameVariable) {
			filename = filenameVariable.toString();
		} else {
			filename = assignTo;
		}
		if (null != filename) {
			filename = filename.trim();
		}
		return (filename);
	}

	/**
	 * Reduces the assigned name to a lower-case table lookup name. For example,
	 * "/data/gl.cust.dat" gives "gl.cust", and on Windows "C:\DATA\GL.CUST.DAT" gives "gl.cust".
	 */
	public String getFilteredFilename() {
		String filename = "";
		if (null != filenameVariable) {
			filename = filenameVariable.toString().toLowerCase();
		} else {
			filename = assignTo.toLowerCase();
		}
		filename = filename.trim();
		// Everything up to the last ':' is dropped, including a drive letter.
		String[] path = filename.split(":"); //ignore path when searching the db
		String[] ret;
		if ( File.separator.equals("\\") ){
// windows
            ret = (path[path.length-1]).split("\\\\");
		} else {
// other systems
            ret = (path[path.length-1]).split( File.separator );
		}
		String partial = ret[ret.length-1];
		// The name is already lower case here, so only the ".dat" and ".idx" tests can match.
		if(partial.endsWith(".DAT") || partial.endsWith(".dat") || partial.endsWith(".IDX") || partial.endsWith(".idx")){
			return(partial.substring(0,partial.length()-4));  //don't return the file extension
		}
		return(partial);
	}

	/**
	* Returns index format
	*/
	public int getIdxFormat() {
		return idxFormat;
	}
	// KEY Compression

	/**
	 * Sets the key compression for the VSAM file.
	 * @param  factor   key compression factor, 0 for no compression
	 */
	public void setKeyCompress(int factor) {
		keyCompression = factor;
	}

	/**
	 * Returns the key compression factor for VSAM files.
	 */
	public int getKeyCompress() {
		return keyCompression;
	}

	// DATA Compression

	/**
	 * Sets the data compression for the VSAM file.
	 * @param  factor  data compression factor, 0 for no compression
	 */
	public void setDataCompress(int factor) {
		dataCompression = factor;
	}

	/**
	 * Returns the data compression factor for VSAM files.
	 */
	public int getDataCompress() {
		return dataCompression;
	}

	/**
	 * Sets the data compression for the VSAM file.
	 */
	public void setDataCompression() {
		setDataCompression( 1 );
	}

	/**
	 * Sets the data and key compression for the VSAM file.
	 *
	 * @param  val  0 (no compression) or 1 (compression)
	 */
	public void setDataCompression(int val) {
		setDataCompress( val );
		setKeyCompress( val );
	}

	/**
	 * Returns the data compression for VSAM files.
	 */
	public int getDataCompression() {
		return dataCompression;
	}

	// DATA Encryption

	/**
	 * Sets the data encryption for the VSAM file.
	 *
	 * @param flag true=encrypt data
	 */
	public void setDataEncryption(boolean flag) {
		dataEncryption = flag;
	}

	/**
	 * Returns the data encryption.
	 *
	 * @return  true for encrypted data, false for plain text
	 */
	public boolean getDataEncryption() {
		return dataEncryption;
	}


	/**
	 * Reads the batch size once per JVM. fileName is not used, and the result is always true.
	 */
	public synchronized boolean initFile(String fileName) {
                // A negative DB-BUFFER-SIZE leaves BUFFSIZE negative, so it is read again on the
                // next call. 0 turns batching off.
                if (BUFFSIZE < 0L) {
                    try {
                        String str = RuntimeEnvironment.getGlobalParameter("DB-BUFFER-SIZE");
			if (null == str) {
				BUFFSIZE = 1000L;
			} else {
				BUFFSIZE = Integer.parseInt(str);
			}
                    } catch (NumberFormatException e) {
			BUFFSIZE = 1000L;
                    }
		}
		return true;
	} // end initFile()
        /**
         * Returns true if the (trimmed) name consists only of identifier characters
         * of the database behind the connection, with '.' separating name parts.
         */
        private static boolean isTableIdentifier(String name, Connection c) {
            String extra = "";
            try {
                String chars = c.getMetaData().getExtraNameCharacters();
                if (null != chars) {
                    extra = chars;
                }
            } catch (SQLException e) {
                // no extra characters known
            }
            String trimmed = name.trim();
            for (char ch : trimmed.toCharArray()) {
                // Table names are pasted into SQL text, so any name with other characters is
                // skipped for that connection. If the metadata fails, only letters, digits, '_'
                // and '.' pass.
                if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '.' && extra.indexOf(ch) < 0) {
                    return false;
                }
            }
            return !trimmed.isEmpty();
        }

        /**
         * Passing null as except closes every connection. Close errors are ignored.
         */
        private void closeAllConnectionsExcept(ArrayList<Connection> conns,Connection except){
            for(Connection anotherConn:conns){
                try {
                    if(except != anotherConn)anotherConn.close();
                } catch (SQLException e) {
                    // ignored
                }

            }
        }

	/**
	 * Finds or creates the table for this file on one of the configured connections, then keeps
	 * that connection and closes the others. Returns false, or throws when THROWEXCEPTIONS is on,
	 * if nothing fits.
	 */
	private synchronized boolean findTable(boolean emptyIt, boolean createIt, boolean removeIt) throws RuntimeException {
		String func = ".findTable()";

		SqlConnections sc = new SqlConnections();
		sc.storeConnectionInfo();
		TreeMap<String, SqlConnections.SqlConnectionInfo> conInfos = new TreeMap<String, SqlConnections.SqlConnectionInfo>();
		conInfos.putAll(sc.getConnections());
		// Without THROWEXCEPTIONS this falls through. The empty connection list then makes the
		// method return false.
		if (conInfos.isEmpty()) {
			setIOStatus(-35);
			if (THROWEXCEPTIONS) {
				throw (new RuntimeException(PGM + func + ": No SQL connections information available\n" +
						"to map the VDB file '" + getFilteredFilename() +
						"' to a SQL table.\n" +
					"Use properties in the deploy_settings file or system\n" +
					"properties to indicate data source names and connection info, e.g.\n" +
					"-Dsql.dsn1.url=jdbc:mysql://localhost/db1, -Dsql.dsn1.user=root, ...\n" +
					"-Dsql.dsn2.url=jdbc:postgresql://localhost/db1, -Dsql.dsn2.user=postgres, ..."));
			}
		}

		// Use DSN name if prefix exists, otherwise scan all connections

		String dbTable = getFilteredFilename();	 // possible DSN prefix.table name comes from file name
		String[] dsnComponents = dbTable.split("\\.");
		boolean ignoreDSN = false;

		// The DSN prefix must match a key exactly, and the filename is lower case here. For
		// example, "dsn1.cust" limits the search to dsn1 and looks for table "cust".
		if (dsnComponents.length > 1 && null != conInfos.get(dsnComponents[0])) {
			// if first part of filename matches DSN, then limit scan to that one DSN
			Iterator<String> iter = conInfos.keySet().iterator();
			while (iter.hasNext()) {
				String anInfoName = iter.next();

				if (!dsnComponents[0].equalsIgnoreCase(anInfoName)) {
					iter.remove();
				}
			}
			ignoreDSN = true;
			dbTable = dbTable.substring(dsnComponents[0].length() + 1);
		}

		ArrayList<Connection> conns = SqlConnections.openConnections(conInfos);

		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.fine("conns.size()=" + conns.size());
		}
		if (conns.isEmpty()) {
			setIOStatus(-35);
			if (THROWEXCEPTIONS) {
				throw (new RuntimeException(PGM + func + ": No SQL connections available\n" +
						"to map the VDB file '" + getFilteredFilename() +
						"' to a SQL table.\n" + SqlConnections.getConnectionErrors()+"\n"+conInfos.toString()));
			}
			return false;
		}

		Statement stmt = null;
		Connection aConn = null; //for all connections that have the db_table tested
		// The static maps are reset here, which drops entries left by other files.
		tableConns = new HashMap<String,Connection>(); //record which connection is belong to
		// this table
		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.fine("The Set of keys in HashMap dbTables:  ");
		}

                      dbTables = new HashMap<>();
                      //Initialize mappings for blob data type (per connection)
                      ArrayList<String> blobTypeNamesByConn = new ArrayList<>();
                      ArrayList<String> idxTypeNamesByConn = new ArrayList<>();
                      int i;
                      // Builds one binary type name and one key column type per connection, at the
                      // same index as conns. The scan loops below rely on that alignment.
                      for (i = 0; i < conns.size(); i++) {
				String blobTypeName = "BLOB"; /* default */
				conn = conns.get(i);
				try {
					ResultSet types = conn.getMetaData().getTypeInfo();
					while (types.next()) {
						int data_type = types.getShort("DATA_TYPE");
						// BLOB wins at once, and VARBINARY wins with a "%d" length slot. BINARY is
						// kept while the scan goes on.
						if ((Types.BLOB) == data_type) {
							blobTypeName = types.getString("TYPE_NAME");
							break;
						} else if ((Types.VARBINARY) == data_type) {
							blobTypeName = types.getString("TYPE_NAME");
							// Does this type include a length parameter?
							if (blobTypeName.contains("()")) {
								blobTypeName = blobTypeName.replace("()", "(%d)");
							} else {
								blobTypeName += "(%d)";
							}
							break;
						} else if ((Types.BINARY) == data_type) {
							blobTypeName = types.getString("TYPE_NAME");
						}
					}

     				// The static BUFFSIZE is used because the per-file BuffSize is set only later,
     				// in open().
     				if (BUFFSIZE > 0L && !conn.getAutoCommit()) {
            				conn.commit(); // buffered work < BUFFSIZE
                                }
					types.close();
					blobTypeNamesByConn.add(blobTypeName);              //update list per connection
				} catch (SQLException e) {
					//keep the type name found so far
					blobTypeNamesByConn.add(blobTypeName);              //update list per connection
				}
				// determine if index field is integer, serial/identity, or blob
				if (numberOfKeys > 0 && keyNameArray[0].equals("rel")) {
					idxTypeNamesByConn.add("integer");
				} else if (numberOfKeys > 0 && keyNameArray[0].equals("seq")) {
					// pick the "serial" / "identity" syntax from the database product
					String DBMSname;
					int DBMSversion;
					try {
						DBMSname = conn.getMetaData().getDatabaseProductName();
						DBMSversion = conn.getMetaData().getDatabaseMajorVersion();
					} catch (SQLException e) {
						DBMSname = "unknown";
						DBMSversion = 0;
					}
					if (DBMSname.contains("DB2")) { // different syntax than MySQL/MariaDB
						idxTypeNamesByConn.add("integer generated always as identity");
					} else if (DBMSname.contains("MySQL")) {
						idxTypeNamesByConn.add("serial");
					} else if (DBMSname.contains("PostgreSQL")) {
						idxTypeNamesByConn.add("serial");
					} else if (DBMSname.contains("SQL Server")) { // different syntax than MySQL/MariaDB
						idxTypeNamesByConn.add("int identity(1,1)");
					} else if (DBMSname.contains("Oracle") && DBMSversion >= 12) {
						idxTypeNamesByConn.add("number generated always as identity");
					} else {
						// With no known identity syntax, every connection is closed and the open
						// fails.
						idxTypeNamesByConn.add("get_a_database_that_supports_identity_columns");
						if (DBMSname.contains("Oracle")) {
							setIOStatus(-35);
                                 closeAllConnectionsExcept(conns,null);
							if (THROWEXCEPTIONS) {
							   throw (new RuntimeException(PGM + func + ": Cannot create LINEAR (entry sequenced record dataset) tables for this database '" +
										  DBMSname + "', requires Oracle 12C or higher for 'identity' columns."));
							}
						} else {
							setIOStatus(-35);
                                 closeAllConnectionsExcept(conns,null);
							if (THROWEXCEPTIONS) {
								throw (new RuntimeException(PGM + func + ": Cannot create LINEAR (entry sequenced record dataset) tables for this database '" +
										  DBMSname + "', unknown 'serial' or 'identity' column type."));
							}
						}
						return false;
					}
				} else {
					idxTypeNamesByConn.add(blobTypeName);
				}
			}

                //scan all databases to see if the table indicated by name parts exists
		boolean isFoundConnection = false; //whether a good (JDBC) database currently is found
                String saveIt = null;	//saved string for failed case
		String blobTypeName = null;
		String idxTypeName = null;

		// The name is shortened until a probe succeeds. For example, "gl.cust.bal" tries
		// gl.cust.bal, then cust.bal, then bal, then cust, and then stops.
		while (false == isFoundConnection && false == dbTable.isEmpty()) {
			for (i = 0; i < conns.size(); i++) {
				aConn = conns.get(i);		//connection the test table mapped on
				blobTypeName = blobTypeNamesByConn.get(i);
				idxTypeName = idxTypeNamesByConn.get(i);
				if (!isTableIdentifier(dbTable, aConn)) {
					continue;
				}
				try {
					stmt = aConn.createStatement();
					// At most one row is fetched, because the probe only tests whether the table
					// exists.
					stmt.setMaxRows(1);           //only test whether the table exists
					stmt.executeQuery("select 1 from " + dbTable);
					isFoundConnection = true;
					sqlTableName = dbTable;
					conn = aConn;     // save connection record for current table (VDB file)
					// OPEN OUTPUT removes all existing rows.
					if(emptyIt){
						stmt.close();        //if not close the prior one, it can't create new one
						stmt = conn.createStatement();
						stmt.execute("delete from " + dbTable);
					}
					// save name of data type for blob and binary types (based on connection)
					blobTypeName = blobTypeNamesByConn.get(i);
					break; // table found, stop scanning connections
				} catch (SQLException e) {
					String why = e.getMessage();
					if (LogSetup.IS_LOGGING) {
						LogSetup.LOGGER.finer("SQLException=" + why);
					}
				} finally {
                     try {
			if (BUFFSIZE > 0L && !aConn.getAutoCommit()) {
                         aConn.commit(); // buffered work < BUFFSIZE
                        }
			stmt.close();
                     } catch (SQLException e) {
			String why = e.getMessage();
			if (LogSetup.IS_LOGGING) {
				LogSetup.LOGGER.finer("SQLException=" + why);
			}
                     }
				}
			}
			if (false == isFoundConnection) {
				// remove leading namespace parts, for example from gl.cust.bal
				// try cust.bal, then bal assuming above failed
				int idx = dbTable.indexOf('.');
				if (idx >= 0) {
					dbTable = dbTable.substring(idx + 1);
					idx = dbTable.indexOf('.');
					if (idx >= 0) {
						saveIt = dbTable.substring(0, idx);
					}
				} else {
					// try table named last in filename gl.cust.dat tries dat if cust.bal failed first
					if (null != saveIt) {
						dbTable = saveIt;
						saveIt = null;
					} else {
						dbTable = "";
					}
				}
			}
		}

		// delete and create table if requested
		if (isFoundConnection && true == removeIt) {
			this.deleteFile();
			isFoundConnection = false;
        }
        // alter table if some column names for alternate key values are not yet there
  		if (isFoundConnection) {
			String alterStr = "alter table " + sqlTableName + " ";
			// numAdded counts only columns of nonzero length. The ALTER runs only when it is above
			// zero.
			int numAdded = 0;
			Vector<SqlColumn> addedColumns = new Vector<SqlColumn>();
			for (int k = 0; k < numberOfKeys;k++) {
				// see if you can find the key column name in all the table names
				boolean found = false;
				for (SqlColumn aColumn:SqlColumn.getColumns(sqlTableName, conn)) {
					if (keyNameArray[k].equalsIgnoreCase(aColumn.getName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					if (numAdded > 0) {
						alterStr += ", ";
					}
					alterStr += "add " + keyNameArray[k] + " " + String.format(idxTypeName,keyArray[k].getSize());
					// derive start and length from name of form aix_start_len, e.g., aix_15_12 starts at 15 has 12 bytes
					int idx=keyNameArray[k].indexOf('_');
					int off = Integer.parseInt(keyNameArray[k].substring(3,idx));
					int len = Integer.parseInt(keyNameArray[k].substring(idx+1));
					if (len != 0) { // skip zero-length columns
						addedColumns.add(new SqlColumn(keyNameArray[k], off, len, k, len, String.format(blobTypeName, keyArray[k].getSize()),sqlTableName));
						keyBuffers[k] = new byte[len];
						++numAdded;
					}
				}
			}
			// Schema changes happen only for writeable opens.
			if (createIt && numAdded > 0) {
				try {
					stmt = conn.createStatement();
					stmt.execute(alterStr);
				} catch (SQLException e) {
					setIOStatus(-35);
					if (THROWEXCEPTIONS) {
						throw (new RuntimeException(PGM + func + ": Cannot create new alternate index for '" +
								getFilteredFilename() + "'\n(table name " + sqlTableName +
								") because " + e.getMessage()));
					}
					return false;
                                } finally {
 				          try {
 					      if (BUFFSIZE > 0L && !conn.getAutoCommit()) {
 						  conn.commit(); // buffered work < BUFFSIZE
 					       }
 					       stmt.close();
 		                         } catch (Exception ElIgnored) {
 					}
                                }
 				Statement stmt2 = null;
 				try {
 					// load it with proper key alternate key values
 					String selectStr = "select * from " + sqlTableName;
 					// The cursor must be updatable so each row's new key columns can be written in
 					// place.
 					stmt2 = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
 					ResultSet allRecords = stmt2.executeQuery(selectStr);
 					while (allRecords.next()) {
 						byte[] data = allRecords.getBytes("data");
 						for (SqlColumn aColumn:addedColumns) {
 							byte[] key = new byte[aColumn.getLength()];
 							// Each stored record must hold at least offset+length bytes for every
 							// added key.
 							System.arraycopy(data, aColumn.getOffset(), key, 0, aColumn.getLength());
 							allRecords.updateBytes(aColumn.getName(), key);
 						}
 						allRecords.updateRow();
                                                if (BUFFSIZE > 0L && !conn.getAutoCommit()) {
                                                    // buffering starts at 1, so with BUFFSIZE 1000 the
                                                    // commits fall after rows 1000, 2000 and so on.
                                                    if ((0 == (buffering++ % BUFFSIZE))) {
                                                        conn.commit(); // buffered work < BUFFSIZE
 					               }
					        }
					}
				} catch (SQLException e) {
					setIOStatus(-35);
					if (THROWEXCEPTIONS) {
						throw (new RuntimeException(PGM + func + ": Cannot load new alternate index for '" +
								getFilteredFilename() + "'\n(table name " + sqlTableName +
								") because " + e.getMessage()));
					}
					return false;
                                } finally {
 				          try {
 					      if (BUFFSIZE > 0L && !conn.getAutoCommit()) {
 						  conn.commit(); // buffered work < BUFFSIZE
 					       }
 					       stmt2.close();
 		                         } catch (Exception ElIgnored) {
 					}
                                }

				try {
					// create index for each aix_start_len column
					for (SqlColumn aColumn:addedColumns) {
						String createIdxStr = "create ";
						for (int k = 0; k < numberOfKeys;k++) {
							if (keyNameArray[k].equals(aColumn.getName())) {
								if (!isKeyDuplicates[k]) { // uniqueness of index corresponds to whether or not
									createIdxStr += "unique ";		// duplicates are not allowed
								}
								break;
							}
						}
						createIdxStr += "index " + sqlTableName + "_aix_" + aColumn.getName() + " on " + sqlTableName + "(" + aColumn.getName() + ")";
						stmt.close(); stmt = conn.createStatement(); // close prior statement, this completes the index create
						stmt.execute(createIdxStr);
					}
				} catch (SQLException e) {
					setIOStatus(-35);
                                 closeAllConnectionsExcept(conns,null);
					if (THROWEXCEPTIONS) {
						throw (new RuntimeException(PGM + func + ": Cannot create index for '" +
								getFilteredFilename() + "'\n(table name " + sqlTableName +
								") because " + e.getMessage()));
					}
					return false;
                                } finally {
 				          try {
 					      if (BUFFSIZE > 0L && !conn.getAutoCommit()) {
 						  conn.commit(); // buffered work < BUFFSIZE
 					       }
 					       stmt.close();
 		                         } catch (Exception ElIgnored) {
 					}
				}
			}
	}

		// if table is not here, then created if requested
		if (!isFoundConnection && createIt) {
			// Creation starts again from the full name, without the DSN prefix, and shortens it in
			// the same order as the lookup.
			dbTable = getFilteredFilename(); //restore the db.table substring
			if (ignoreDSN) { //drop the DSN prefix from the table name
				dbTable = dbTable.split("\\.", 2)[1];
			}
			saveIt = null;
			isFoundConnection = false;
			while (false == isFoundConnection && false == dbTable.isEmpty()) {
				createScan:
				for (i = 0; i < conns.size(); i++) {
					conn = conns.get(i);
					// use the proper blob name based on connection
					blobTypeName = blobTypeNamesByConn.get(i);
					idxTypeName = idxTypeNamesByConn.get(i);
					if (!isTableIdentifier(dbTable, conn)) {
						continue;
					}
					try {
						// The data column gets twice the largest record size where the type has a
						// length slot. For example, recordTo 80 gives 160.
						String stmtStr = "create table " + dbTable + " (data " +
								String.format(blobTypeName, recordTo * 2);
						// the primary key column is "not null primary key"
						for (int k = 0; k < numberOfKeys; k++) {
							String idxFinalTypeName;
							if (null == keyArray[k]) {
								idxFinalTypeName = idxTypeName;
							} else {
								idxFinalTypeName = String.format(idxTypeName, keyArray[k].getSize());
							}
							stmtStr += ", " + keyNameArray[k] + " " + idxFinalTypeName;
							// primaryKeyColumn must be set whenever there are keys.
							if (primaryKeyColumn.equals(keyNameArray[k])) {
								stmtStr += " not null primary key";
							}
						}
						stmtStr += ")";

						stmt = conn.createStatement();
						stmt.execute(stmtStr);
						sqlTableName = dbTable; // if you reach this code successfully then you have your table name

						// create index for each alternate key
						for (int k = 0; k < numberOfKeys;k++) {
							// Every key column except the primary one gets an index named
							// table_aix_key, which is the name deleteFile drops.
							if(!keyNameArray[k].equalsIgnoreCase(primaryKeyColumn)) {
								String createIdxStr = "create ";
								if(!isKeyDuplicates[k]) { // uniqueness of index corresponds to whether or not
									// duplicates are allowed
									createIdxStr += "unique ";
								}
								createIdxStr += "index " + sqlTableName + "_aix_" + keyNameArray[k] + " on " + sqlTableName + "(" + keyNameArray[k] + ")";
								stmt.close(); stmt = conn.createStatement(); // close prior statement, this completes the index create
								stmt.execute(createIdxStr);
							}
						}
						isFoundConnection = true;
						// The labeled break leaves the connection loop, and isFoundConnection then
						// ends the name loop.
						break createScan;
					} catch (SQLException e) {
						String why = e.getMessage();
						why.isEmpty();
						if (LogSetup.IS_LOGGING) {
							LogSetup.LOGGER.finer("SQLException=" + why);
						}
					} finally {
                                           try {
                                                if (BUFFSIZE > 0L && !conn.getAutoCommit()) {
                                                    conn.commit(); // buffered work < BUFFSIZE
                                               }
                                               stmt.close();
                                            } catch (Exception e) {
                                                String why = e.getMessage();
                                                if (LogSetup.IS_LOGGING) {
                                                    LogSetup.LOGGER.finer("SQLException=" + why);
                                                }

                                            }
					}

				}
				if (false == isFoundConnection) {
					// remove leading namespace parts, for example from gl.cust.bal
					// try cust.bal, then bal assuming above failed
					int idx = dbTable.indexOf('.');
					if (idx >= 0) {
						dbTable = dbTable.substring(idx + 1);
						idx = dbTable.indexOf('.');
						if (idx >= 0) {
							saveIt = dbTable.substring(0, idx);
						}
					} else {
						// try table named last in filename gl.cust.dat tries dat if cust.bal failed first
						if (null != saveIt) {
							dbTable = saveIt;
							saveIt = null;
						} else {
							dbTable = "";
						}
					}
				}
			}
		}
		if (!isFoundConnection) {
			// A missing table with no creation allowed fails quietly here. open() then sets status
			// 35.
			if (!createIt) {
                 closeAllConnectionsExcept(conns,null);
				return false;
			}
			setIOStatus(-35);
                     closeAllConnectionsExcept(conns,null);
			if (THROWEXCEPTIONS) {
				throw (new RuntimeException(PGM + func + ": New SQL table for file '" +
						getFilteredFilename() + "'\n" +
						" could not be created for OPEN FOR OUTPUT in any DB connection: \n" + conInfos.toString() + "."));
			}
			return false;
		}

		// checked connection information is kept for this open VDBFile
		tableConns.put(sqlTableName, conn);  //one table one conn
		dbTables.put(sqlTableName,SqlColumn.getColumns(sqlTableName, conn));
                closeAllConnectionsExcept(conns,conn);
		return true;
	}

	/**
	 * Method closeResultSet closes any open cursor to read the database.
	 *
	 */
	public void closeResultSet() {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception e) {
				// ignore
			}
			resultSet = null;
		}
	} // end closeResultSet()


    /**
	 * Returns the file status of the prior I/O operation.
	 *
	 * @return prior file status, as a non-positive value
	 */
    public synchronized int priorError() {
		int status = 0;
		status = getPriorError();
		return (status);
	}

	/**
	 * Returns the file status of the prior I/O operation.
	 *
	 * @return prior file status, as a non-positive value
	 */
	public final int getPriorError() {
		int status = 0;
		// The result is never positive.
		if (priorErrorCode > 0) {
			status = -priorErrorCode;
		} else {
			status = priorErrorCode;
		}
		return (status);
	}

	public final void setPriorError(int priorError) {
		priorErrorCode = priorError;
	}


	/**
	 * Sets the file status to a standard 2 byte IS-SAM value.
	 * Negative values are error codes; other values clear the status.
	 *
	 * @param status
         *            value to set in the file status variable
	 *
	 */
	public final int setIOStatus(int status) {

		// For example, -35 stores 35 and puts 35 in FILE STATUS, and getPriorError then returns
		// -35. 0, positive values and 9 all clear the status.
		char[] smallChar = {'0', '0'};

		// Normalize it
		if (status < 0) {
			status = -status;
		} else {
			status = 0;
		}
		if (status == 9) {
			status = 0;
		}

		// Save a copy of the unmodified file status code
		setPriorError(status);

		// Store it in the FILE STATUS variable
		if (null != fileStatus) {
			// Codes below 10 are written as two characters, so -5 gives "05".
			if (status == 0) {
				fileStatus.moveZeroes();
			} else if (status < 10) {
				smallChar[1] = (char) (status + '0');
				fileStatus.move(smallChar);
			} else {
				fileStatus.move(status);
			}
		}

		return (status);
	} // end setIOStatus(int)

    /**
     * Sets the file status to a standard 2 byte IS-SAM value.
     *
     * @param x ascii string to parse value to set in the file status variable
     * @see #setIOStatus(int)
     */
    public final int setIOStatus(String x) {
    int status=0;
          try {
		// Integer.decode also reads hex "0x23" and "#23" and treats a leading 0 as octal, so "035"
		// gives 29. Text that cannot be parsed counts as 0 and clears the status.
		status = Integer.decode(x).intValue();
          } catch (Exception e) {
        	  // ignore error in parsing:
          }
          // The sign is flipped, so a positive string is stored as an error code and a negative
          // string clears the status.
          return setIOStatus(-status);
	} // end setIOStatus(String)

	public synchronized boolean isOK() {
		int priorErrorCode = getPriorError();
		// Status codes below 10 in size count as success, for example 0 or 2. 35 does not.
		if (-10 < priorErrorCode && priorErrorCode < 10) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean ThrowExceptions(Boolean pleaseDo) {
		if (null != pleaseDo) {
			// Passing null only queries the setting, which applies to every instance.
			THROWEXCEPTIONS = pleaseDo;
		}
		return THROWEXCEPTIONS;
	}

	public void logit(String str,String methodName) {
		// Each message goes to both standard output and standard error.
		System.out.println(PGM + methodName + ": " + str);
		System.err.println(PGM + methodName + ": " + str);
	}

	public void begin() {
	}

	public void commit() {
                try {
			// Skipped when there is no connection, it is closed, or it auto-commits. An error
			// gives status 30, and an exception when THROWEXCEPTIONS is on.
			if ((null != conn) && !conn.isClosed() && !conn.getAutoCommit()) {
				conn.commit(); // commit uncommitted data changes
			}
                } catch (SQLException e) {
			setIOStatus(-30);
			if (THROWEXCEPTIONS) {
				throw (new RuntimeException(PGM + ".commit(): Cannot commit table for '" +
						getFilteredFilename() + "'\n(table name " + sqlTableName +
						") because " + e.getMessage()));
			}
                }
	}

	public void rollback() {
                try {
			if ((null != conn) && !conn.isClosed() && !conn.getAutoCommit()) {
				conn.rollback();// rollback uncommitted data changes
			}
                } catch (SQLException e) {
                    // ignored
                }
	}

	public void recover()
	{
	}
} //VDB main class
