/*
 * Locks records of a named file by talking to a separate lock server over TCP. Each request first
 * calls connect, which on first use opens the socket through init and internalConnect and then
 * sends the file name and open mode once per session. A request is an int opcode followed by
 * longs: 1 exclusive, 2 release exclusive, 3 lock, 4 unlock, 5 unlock all, 6 blocking lock, 0 end
 * of session. Read locks send the record position negated, and lock replies are a status bitmask
 * that the isStatus methods decode.
 */
package com.welbenex.ecs.exec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class LockRecordNetwork extends LockRecord implements FileConstants  {
	/**Lock Record Network is a client/server version of lockRecord.*/
	static private int usePort = -1;
	private boolean initialized;
	private Socket socket;
	private int port = 6586;
	private boolean connected;
	private String filename;
	private int mode;
	private DataOutputStream os; 
	private DataInputStream is;
	/**
	 * Last status bitmask from a lock reply, or 8 when the request could not be sent or answered,
	 * which reads as rejected with an unknown error.
	 */
	private int status;
	/**
	 * 0 after success. Otherwise the tens digit marks the operation and the units digit separates
	 * an IOException (1) from any other exception (2).
	 */
	private int reasonCode;  

	@Override
	public boolean isStatusLocked() {return isStatusLocked(getStatus());}

	@Override
	public boolean isStatusRejected() {return isStatusRejected(getStatus());}
	
	@Override
	public boolean isStatusRejectedNoErrors() {
		// Read once so both tests see the same value; e.g. 0 gives true, while the local failure
		// value 8 gives false because its error bit is set.
		int s = getStatus();
		return isStatusRejected(s) && isStatusNoErrors(s);
	}
	
	@Override
	public boolean isStatusFileChanged() {return isStatusFileChanged(getStatus());}

	@Override
	public boolean isStatusRecordChanged() {return isStatusRecordChanged(getStatus());}

	@Override
	public boolean isStatusErrorUnknown() {return isStatusErrorUnknown(getStatus());}

	@Override
	public boolean isStatusTooMany() {return isStatusTooMany(getStatus());}

	
	/**
	 * True when bits 0x08 (unknown error) and 0x10 (too many) are both clear. Bit 0x01 is the
	 * granted flag, and the others are flags returned with it.
	 */
	public static boolean isStatusNoErrors(int status) {return (status & 0x18)==0;}
	public static boolean isStatusLocked(int status) {return (status & 0x01)!=0;}
	/**
	 * Rejected is just the lock bit being clear, so a failed request with status 8 also counts as
	 * rejected.
	 */
	public static boolean isStatusRejected(int status) {return (status & 0x01)==0;}
	public static boolean isStatusFileChanged(int status) {return (status & 0x02)!=0;}
	public static boolean isStatusRecordChanged(int status) {return (status & 0x04)!=0;}
	public static boolean isStatusErrorUnknown(int status) {return (status & 0x08)!=0;}
	public static boolean isStatusTooMany(int status) {return (status & 0x10)!=0;}

	
	@Override
	public void open(String filename, int openMode) {
		this.filename = filename;
		// Kept for connect, which sends both when a session starts.
		this.mode = openMode;
		// Drop any existing connection; the next request reconnects
		shutdown();
	}

	@Override  public void close() {shutdown();}
	
	@Override 
	public boolean exclusive() {
	  if (connect()) {
		  try {
			  // Opcode 1 asks for exclusive use; only a reply of 1 means granted, and any write or
			  // read failure counts as not granted.
			  os.writeInt(1);
			  os.flush();  
			  return is.readInt()==1;
		  } catch (Exception e) {
			  // If unable to write request - fail
			  return false;
		  }
	  }
	  return false;
	}

	@Override
	public void unexclusive() {
	  if (connect()) {
		  try {
			  // No reply is read, so a failure here goes unnoticed by the caller.
			  os.writeInt(2);
			  os.flush();
		  } catch (Exception e) {
			  // If unable to write request - ignore
		  }
	  }	
	}

	@Override
	public boolean lock(long position, long offset) {
		// The offset is not sent. The result comes from the status that lockSequence stored.
		lockSequence(position);
		return isStatusLocked();
	}

	@Override
	public boolean writeLock(long record, long offset) {
		// On a socket interface all locks are write locks
	    return lock(record);
	}


    @Override
	public boolean blockingReadLock(long record, long offset)
	{
    	// The timed form, with 30000 sent to the server as the time limit.
    	return blockingReadLockTimeout(record, offset, 30000L);
	}

	@Override
	public boolean blockingWriteLock(long record, long offset)
	{
			return blockingWriteLockTimeout(record, offset, 30000L);
	}

	@Override
	public boolean readLock(long record, long offset) {
		readLockSequence(record);
		return isStatusLocked();
	}

	@Override
	public void writeUnlock(long record, long offset) {
		unlock(record);
	}

	@Override
	public void unlock(long record, long offset) {
	  if (connect()) {
		  try {
			  // The positive record releases a write lock, while readUnlock sends the same opcode
			  // with the record negated. No reply is awaited.
			  os.writeInt(4);
			  os.writeLong(record);
			  os.flush();
			  setReason(0);
		  } catch (IOException e) {
			  setReason(31);
		  } catch (Exception e) {
			  setReason(32);
		  }
	  }}

	@Override
	public void readUnlock(long record, long offset) {
	  if (connect()) {
		  try {
			  os.writeInt(4);
			  os.writeLong(-record);
			  os.flush();
			  setReason(0);
		  } catch (IOException e) {
			  setReason(41);
		  } catch (Exception e) {
			  setReason(42);
		  }
	  }}


	@Override
	public void unlockAll() {
	  if (connect()) {
		  try {
			  // Opcode 5 carries no arguments and, like unlock, waits for no reply.
			  os.writeInt(5);
			  os.flush();
			  setReason(0);
		  } catch (IOException e) {
			  setReason(51);
		  } catch (Exception e) {
			  setReason(52);
		  }
	  }}


	@Override
	public void setFileObject(Object fileObject) {}

	// ******** INTERNAL METHODS
	private void shutdown() {
		// Only an open session is ended. Opcode 0 tells the server before the socket closes, and
		// errors are ignored because the state is reset regardless.
		if (connected) {
			try {
				if (os!=null) {
					os.writeInt(0);
					os.flush();
				}
				if (socket!=null) {
					socket.close();
				}
			} catch (Exception e) {
				// Ignore all errors
			}
			// Clearing both flags sends the next request through init again, reconnecting and
			// resending the file name and mode.
			os = null; is=null; socket=null;
			connected = false;
			initialized = false;
		}
	}

	private boolean connect() {
		// Return true if already connected
		if (connected) return true;
		if (init()) {
			// Connect to server
			try {
				// The session header is the file name in modified UTF-8 followed by the open mode.
				os.writeUTF(filename);
				os.writeInt(mode);
				os.flush();
				connected = true;
			} catch (Exception e) {  // Unable to connect
				try {
					if (socket!=null) socket.close();
				} catch (Exception ex) {
					// Ignore all errors
				}
				os = null; is=null; socket=null;
				// Clearing initialized makes the next request retry the whole connection rather
				// than reuse a dead socket.
				initialized = false;
			}
		}
		return connected;
	}
		
	private void setReason(int code) {
		reasonCode = code;
	}

	private int getStatus() {return status;}
	
	private void setStatus(int value) {status = value;}
	
	private boolean init() {
		if (initialized) return true;
		// First initialization
		if (usePort==-1) {
			// User port not accessed yet - get it now
			// Get the lockport number
			String s = RuntimeEnvironment.getGlobalParameter("LOCKPORT");
			if (s!=null) {
				try {
					// A parse failure leaves usePort at -1, which the next check turns into 0.
					usePort = ConvertData.parseInt(s.trim());
				} catch (Exception e) {}
			}
			// Verify it is positive - otherwise default to no lock port.
			if (usePort < 0) usePort = 0;
		}
		// For example, LOCKPORT=7000 connects to 7000, while a missing, invalid or negative value
		// keeps 6586.
		if (usePort > 0) port = usePort;
		// Network port is valid - create a connection
		if (!internalConnect(true)) return false;
		// Ready for requests
		initialized = true;
		return true;
	}
	
	private boolean internalConnect(boolean interact) {
		if (connected) return true;
		try {
			
			// Get host and service port if supplied
			String server = RuntimeEnvironment.getGlobalParameter("LOCKSERVER");
			
			// LOCKSERVER may be "host:port" or just "host". For example, "lockhost:7100" uses
			// 7100, while "lockhost:abc" keeps servport because the parse error is swallowed.
			String host = "127.0.0.1";
			int servport = port;
			
			if (server!=null) {
				int index = server.indexOf(':');
				if (index >= 0) {
					host = server.substring(0,index);
					try {
						 servport = ConvertData.parseInt(server.substring(index+1).trim());
					} catch (Exception e) { }
				} else host = server;
			}
			socket = new Socket(host,servport);
			// Timeout 0 lets reads wait without limit, including for blocking lock replies.
			// No-delay sends each small flushed request at once.
			socket.setSoTimeout(0);
			socket.setTcpNoDelay(true);
			os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			is = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			initialized = true;
            return true;
		} catch (Exception e) {
			if (interact) {
			 // No server available and waiting ok
			 socket = null;
			 String msg = "Could not find RecordServer: java -cp ecobol.jar com.welbenex.ecs.exec.RecordServer";
			 try {
				PopupDialog d = new PopupDialog("Start Record Server Now", msg, "RC"); 
				d.setVisible(true);
				char ch = d.getResultChar();
				// 'R' retries recursively for as long as the user keeps choosing it; any other
				// answer fails.
				if (ch=='R') {
					return internalConnect(interact);
				}
				return false;
			 } catch (Throwable t) {
			   Utilities.debugOutput(msg);
			   return false;
			 }
			} else return false;
		}
	}
	
	private int lockSequence(long position) {
	if (connect()) {
		try {
			os.writeInt(3);
			os.writeLong(position);
			os.flush();
			  int code = is.readInt();
			  setReason(0);
			  setStatus(code);
			  return code;
			  
		} catch (Exception e) {
			 setReason(71);
		}
	  }
	// Reached when connect failed or the exchange threw. Status 8 makes isStatusLocked false and
	// isStatusErrorUnknown true.
	setStatus(8);
	return 0;
	
	}

	private int blockingReadLockSequenceTimeout(long position, long offset, long timelimit)
	{
		if (connect()) {
			try {
				os.writeInt(6);
				// The negated position marks a read lock, and it is followed by the time limit for
				// the server's wait.
				os.writeLong(-position);
				os.writeLong(timelimit);
				os.flush();
				  int code = is.readInt();
				  setReason(0);
				  setStatus(code);
				  return code;
				  
			} catch (IOException e) {
				 setReason(1);
			} catch (Exception e) {
				 setReason(2);
			}
		  }
		setStatus(8);
		return 0;
	}
	
	private int blockingWriteLockSequenceTimeout(long position, long offset, long timelimit)
	{
		if (connect()) {
			try {
				os.writeInt(6);
				os.writeLong(position);
				os.writeLong(timelimit);
				os.flush();
				  int code = is.readInt();
				  setReason(0);
				  setStatus(code);
				  return code;
				  
			} catch (IOException e) {
				 setReason(11);
			} catch (Exception e) {
				 setReason(12);
			}
		  }
		setStatus(8);
		return 0;
	}
	
	private int readLockSequence(long position) {
		if (connect()) {
			try {
				os.writeInt(3);
				// Same opcode 3 as lockSequence, but with the position negated to request a read
				// lock.
				os.writeLong(-position);
				os.flush();
				  int code = is.readInt();
				  setReason(0);
				  setStatus(code);
				  return code;
				  
			} catch (IOException e) {
				 setReason(21);
			} catch (Exception e) {
				 setReason(22);
		}
	  }
	setStatus(8);
	return 0;
	}

	/**
	 * Open modes pass through unchanged.
	 */
	public int transformOpenMode(int openMode) { return openMode; }

    /**
     *Wait for the lock to be available before taking it.
     *@param  position = file position
     *@param  offset  = lock length
     *@param  timelimit = maximum time to wait
     */
	private boolean blockingReadLockTimeout(long position, long offset, long timelimit) {
		blockingReadLockSequenceTimeout(position,offset,timelimit);	
		return isStatusLocked();
	}
	
    /**
     *Wait for the lock to be available before taking it.
     *@param  position = file position
     *@param  offset  = lock length
     *@param  timelimit = maximum time to wait
     */
	private boolean blockingWriteLockTimeout(long position, long offset, long timelimit) {
		blockingWriteLockSequenceTimeout(position,offset,timelimit);	
		return isStatusLocked();
	}
}
