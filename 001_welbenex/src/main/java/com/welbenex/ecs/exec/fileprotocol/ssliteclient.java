/*
 * Connects as an SSL client through the sslite library classes and exposes the connection as a
 * readable and writable stream with no positioning, length or locks. init takes a port from the
 * name. open then parses the name again into host, port, key ring class and password, loads the
 * key ring, and tries each enabled cipher suite in turn until a socket connects. read returns
 * either raw blocks or space-padded lines. In line mode, a byte that did not fit in the buffer is
 * carried over to the next line. Failures come back as negative int codes.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.FileProtocol;
import com.ibm.sslite.SSLContext;
import com.ibm.sslite.SSLException;
import com.ibm.sslite.SSLInputStream;
import com.ibm.sslite.SSLOutputStream;
import com.ibm.sslite.SSLSocket;
import com.ibm.sslite.SSLightKeyRing;

import java.io.IOException;

/**
 * The class <code>ssliteclient</code> implements the SSL emulation read access method. It 
 * uses the IBM SSLite class library.
 *
 */

public class ssliteclient implements FileProtocol, FileConstants
{
	
	public final static String getProtocol()
	{
		return "ssl";
	}
  
	/**
	 * The "SSLITECLIENT:" prefix (any case) is stripped only for parsing, and the name is stored
	 * with it; open strips it again. The text after the first colon, or the whole name when there
	 * is no colon, becomes the port, and anything that is not a number gives 9335. open sets the
	 * port again before it connects.
	 */
	public final boolean init(String fname, boolean lineSequential)
	{
		if (fname != null) fname = fname.trim();
		filename = fname;
		this.lineSequential = lineSequential;
		if (fname.toUpperCase().startsWith("SSLITECLIENT:"))
			fname = fname.substring(13);
		readable = true;
		writable = true;
		int i = fname.indexOf(':');
		if (i >= 0)
		{
			try
			{
				port = Integer.valueOf(fname.substring(i+1));
			}
			catch (Exception e)
			{
				port = 9335;
			}
			fname = fname.substring(0,i);
		}
		else
		{
			try
			{
				port = Integer.valueOf(fname);
			}
			catch (Exception e)
			{
				port = 9335;
			}
		}
	    return true;
	}
	
	public final void setLineSequential(boolean state)
	{
		lineSequential = state;
	}
	
	/**
	 * Returns -48 when the stream is not open or not writable, 0 once the bytes are passed to the
	 * output stream (no flush is done), and -30 on an I/O error.
	 */
	public final int write(byte[] data, int offset, int length)
	{
		if (!isOpen()) return -48;
		if (!isWritable()) return -48;
		try
		{
		    os.write(data,offset,length);
		    return 0;
		}
		catch (IOException e)
		{
		    return -30;
		}
	}

	/**
	 * Holds a byte read past a full buffer in line mode, or -1 when empty. The next line read
	 * takes it as its first byte.
	 */
	int bufferedReadChar = -1;
	
	/**
	 * Returns -47 when not open. In block mode, one read call fills the buffer: nothing read gives
	 * -10, otherwise the rest of the buffer is filled with spaces and the count is returned.
	 */
	public final int read(byte[] data, int offset, int length)
	{
		try
		{
			if (!isOpen()) return -47;
	        int l;
	        char rc;
	        int j;
		    int i = 0;
			if (lineSequential)
			{
			    byte[] buffer = new byte[1];
			    try
			    {
			    	// Reads one byte per position and skips carriage returns until a newline or
			    	// end of stream. Example: with length 3 and input "ab\n", it stores "ab", pads
			    	// one space and returns 2. With length 2 and input "abc\n", the third byte "c"
			    	// has no room, so it is kept in bufferedReadChar and 2 is returned; the next
			    	// call starts its line with "c".
			    	for (i = 0; i <= length; i++)
			    	{
			    		do
			    		{
			                if (bufferedReadChar != -1)
			                {
			                    rc = (char) bufferedReadChar;
			                    bufferedReadChar = -1;
			                    if (i < length) data[offset+i] = (byte) rc;
			                    j = 1;
			                }
			                else
			                {
			                    if (i < length)
			                    {           //
			                        // read directly into the output buffer, if it is within range
			                        //
			                        j = is.read(data,offset+i,1);
			                        rc = (char) data[offset+i];
			                    }
			                    else
			                    {
			                        j = is.read(buffer,0,1);
			                        rc = (char) buffer[0];
			                    }
			                    //
			                    // mark the end of the stream
			                    //
			                    if (j == -1) rc = (char) 0xffff;
			                }
		                } while (rc == '\r' && j != -1);
		            // At a newline or end of stream, the rest of the buffer is filled with spaces.
		            // End of stream with nothing stored gives -10, otherwise the count of stored
		            // bytes is returned.
		            if (rc == '\n' || j == -1)
		            {
		            	// remove trailing carriage return, if any
		            	if (j != -1)
		            	{
			            	if (i > 0)
			            	    if (data[offset+i-1] == (byte) '\r') i--;
			            	if (i < 0) i = 0;
		            	}
		            	try
		            	{
		            	    for (int n = i; n < length; n++) data[offset+n] = (byte) ' ';
		            	}
		            	catch (Exception e)
		            	{
		            	}
		    			return (i <= 0 && j == -1) ? -10 : i;
		            }
		            if (i == length) { bufferedReadChar = (int) rc; return i; }
			    	}
			    }
			    catch (Exception e)
			    {
					for (j = i; j < length; j++) data[offset+j] = (byte) ' ';
			        return i > 0 ? i : -10;
			    }
				if (i > 0) return i;
			    return -10;
			}
			else
			{
				i = is.read(data,offset,length);
				if (i <= 0) return -10;
				l = 0;
				if (i > 0) l = i;
				for (; l < length; l++) data[offset+l] = ' ';
			}
			return i;
		} 
	    catch (Exception t)
	    {
	    }
	    return -10;
	}
	
	/**
	 * mode is not used. open is cleared first, so isOpen reports false even when closing the
	 * socket fails and -30 is returned.
	 */
	public final int close(int mode)
	{
		open = false;
 		if (sslsocket != null)
 		{
 			try
 			{
 				sslsocket.close();
				sslsocket = null;
 			}
 			catch (Exception e)
 			{
 				return -30;
 			}
 		}
		is = null;
		os = null;
	    return 0;		
	}
	
	/**
	 * Returns -41 when already open. The third field names a class that is created and cast to
	 * SSLightKeyRing, and its key ring data is imported with the password from the last field. Any
	 * failure in that step returns -30 before a connection is tried.
	 */
	public final int open(int mode)
	{
		if (open) return -41;
		if (filename.toUpperCase().startsWith("SSLITECLIENT:"))
			filename = filename.substring(13);
		SSLContext sslcontext = new SSLContext();
		String ascii = null;
		int i = 0;
		int j = 0;
		int k = 0;
		String password = null;
		int max_parms = 4;
		String[] dest_parm = new String[max_parms];
		boolean cipher_failure = false;
		// Up to three colon-terminated fields fill dest_parm[0..2], and what follows the last
		// colon goes to dest_parm[3] without a closing slash. Example:
		// "//host:9335:KeyRingClass:pw/" gives host "host" (the first two characters are dropped),
		// port "9335", class "KeyRingClass" and password "pw".
		for (i = 0, j = 0; i < max_parms-1 && j < filename.length(); i++)
		{
			k = filename.indexOf(':',j);
			if (k < 0) continue;
			dest_parm[i] = filename.substring(j,k);
			j = k + 1;
		}
		if (j <= filename.length() - 1) dest_parm[max_parms-1] = filename.substring(j,filename.length() - (filename.endsWith("/") ? 1 : 0));
		String host = dest_parm[0].substring(2);
		password = dest_parm[3];
		try
		{
			SSLightKeyRing ring = (SSLightKeyRing) Class.forName(dest_parm[2]).newInstance();
			ascii = ring.getKeyRingData();
			sslcontext.importKeyRings(ascii, password);
		} 
		catch (Exception e)
		{
			return -30;
		}
		// The port field is parsed here, and 9335 is used when it is not a number.
		if (dest_parm[1] != null)
		{
			try
			{
				port = Integer.valueOf(dest_parm[1]);
			}
			catch (Exception e)
			{
				port = 9335;
			}
			host = dest_parm[0].substring(2);
		}
		else
		{
			if (dest_parm[0] != null)
			{
				try
				{
					port = Integer.valueOf(filename.substring(2));
				}
				catch (Exception e)
				{
					port = 9335;
				}
			}
			else port = 9335;
		}
		// Cipher suites are tried one at a time: each attempt enables only that suite and
		// connects. The first success ends the loop by moving i past the end, and -30 is returned
		// only when the last attempt failed. Example: with suites A, B and C, where A fails and B
		// connects, C is never tried.
		String[] cipher_suites = sslcontext.getEnabledCipherSuites();
		try
		{
			for (i = 0; i < cipher_suites.length; i++)
			{
				try
				{
					sslcontext.setEnabledCipherSuites(cipher_suites[i]);
					sslsocket = new SSLSocket(host,port,sslcontext,false);
					// With a 1000 ms read timeout, a read that waits longer fails, and read() then
					// returns the part of a line read before the wait, or -10.
					sslsocket.setSoTimeout(1000);
					is = (SSLInputStream) sslsocket.getInputStream();
					os = (SSLOutputStream) sslsocket.getOutputStream();
					cipher_failure = false;
					i = cipher_suites.length;
				}
				catch (SSLException s) { cipher_failure = true; }
				catch (IOException s) { cipher_failure = true; }
				catch (Exception t) { cipher_failure = true; }
			} 
			if (cipher_failure == true) return -30;
			open = true;
		} 
		catch (Exception e)
		{
			return -30;
		}
		return 0;
	}	

	/**
	 * The stream cannot be positioned or measured, so the pointer, seek and length calls return
	 * -90.
	 */
	public final long getFilePointer()
	{
	    return -90L;		
	}
	
	public final int seek(long position)
	{
	    return -90;		
	}
	
	public final long length()
	{
	    return -90L;		
	}
	
	public final int backup()
	{
		return 0;
	}
	
	public final boolean isStream()
	{
		return true;
	}
	
	public final boolean isReadable()
	{
		return readable;
	}
	
	public final boolean isWritable()
	{
		return writable;
	}
	
	public final boolean isSeekable()
	{
		return false;
	}
	
	public final boolean isOpen()
	{
		return open;
	}
	
	/**
	 * Locks do nothing on a socket, so every lock and unlock call reports success.
	 */
	public final int readLock(long offset, int length)
	{
		return 0;
	}
	
	public final boolean readUnlock(long offset, int length)
	{
		return true;
	}
	
	public final boolean readUnlock(int handle)
	{
		return true;
	}
	
	public final int writeLock(long offset, int length)
	{
		return 0;
	}
	
	public final boolean writeUnlock(long offset, int length)
	{
		return true;
	}
	
	public final boolean writeUnlock(int handle)
	{
		return true;
	}	
	
	/**
	 * Returns the sslite socket, which is null before open succeeds and after a successful close.
	 */
	public final Object getObject()
	{
		return (Object) sslsocket;
	}
	
	private boolean             readable      = true;
	private boolean             writable     = true;
	private boolean             lineSequential;
	
	private boolean             open;                   // open state
	
	private static final char CR = '\r';
	private String filename;        // name of current read/write target
	
	private SSLSocket sslsocket;		//  tcpip socket
	private int port;					// host IP port number
	private SSLInputStream      is;     // input stream
	private SSLOutputStream     os;     // output stream

	/**
	 * The block size has no effect on this protocol.
	 */
	public void setBlockSize(int size) {}
	
	/**
	 * Flush errors are ignored, and nothing is flushed when the output stream does not exist.
	 */
	public void flush(){
		try{
        	if (os != null) os.flush();
		}catch (Exception e){
		}
	}
	
}
