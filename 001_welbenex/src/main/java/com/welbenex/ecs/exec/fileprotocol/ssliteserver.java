/*
 * Exposes a TLS listening socket as a stream-only file protocol. init reads a colon-separated name
 * for a port and a key-ring class name, and binds the server socket. open imports the key ring
 * into the shared context and accepts one client. Each calling thread keeps its own connection in
 * a SocketGroup, stored in a Hashtable keyed by Thread, so read, write, flush and close act on the
 * caller's connection while all threads share one listener. The order is init, then open on the
 * same thread, before read or write. Failures come back as negative codes, not exceptions.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.FileProtocol;
import com.ibm.sslite.SSLContext;
import com.ibm.sslite.SSLException;
import com.ibm.sslite.SSLInputStream;
import com.ibm.sslite.SSLOutputStream;
import com.ibm.sslite.SSLServerSocket;
import com.ibm.sslite.SSLSocket;
import com.ibm.sslite.SSLightKeyRing;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

public class ssliteserver implements FileProtocol, FileConstants
{
  private String filename;
  private boolean readable                = true;
  private boolean writable                = true;
  /**
   * When true, read returns one newline-ended record per call and pads the rest of the buffer with
   * spaces; otherwise it returns what one stream read yields.
   */
  private boolean lineSequential;
  private int     max_parms               = 3;  
  private String  ascii;
  /**
   * Class name taken from the second colon field of the name; open instantiates it to get the
   * key-ring data.
   */
  private String  KeyRing;
  private     static final char CR      = (char)13;
  private SSLServerSocket sslserversocket;
  /**
   * Created once per instance; init hands it to the listener and every open imports the key ring
   * into it again.
   */
  private SSLContext sslcontext = new SSLContext();
  /**
   * Stays 0 when the name has no first field, since only a parsed first field assigns it.
   */
  private int port;
  


  public final static String getProtocol()
  {
    return "ssliteserver";
  }


  public final boolean init(String filename, boolean lineSequential)
  {
    if (filename!=null)
      filename = filename.trim();

    // A null name leaves the instance without a listener and still reports success.
    if (filename==null)
      return true;
      
    // The field keeps the name without its prefix, and open() parses its fields from that stored value.
    this.filename        = filename;
    this.lineSequential  = lineSequential;
    
    // The prefix match ignores case, and its 13 characters are dropped before parsing.
    if (filename.toUpperCase().startsWith("SSLITESERVER:"))
      this.filename = filename = filename.substring(13);
  
    readable = true;
    writable = true;
  
    int i = 0;
    int j = 0;
    int k = 0;
  
    String dest_parm[] = new String[max_parms];
    
    // get the parm data...
    for (i=0,j=0; i<max_parms-1 && j<filename.length(); i++)
    {
      k = filename.indexOf(':', j);
      if (k>=0)
      {
        dest_parm[i] = filename.substring(j,k);
        j = k + 1;
      }
    }
    if (j<=filename.length()-1) 
    {
      dest_parm[max_parms-1] = filename.substring(j, filename.length()-1);    
    }
    
    KeyRing = dest_parm[1];
	
	if (dest_parm[0]!=null)
    {
      try
      {
		// The first two characters of the first field are skipped before parsing, so a field
		// 'p=8443' yields port 8443; any parse failure falls back to 9335.
		port = Integer.valueOf(dest_parm[0].substring(2)).intValue();
      }
      catch (Exception e)
      {
		port = 9335;
  	  }
	}

    try
    {
      SSLServerSocket tempServerSocket;
      // The field is assigned only after the bind succeeds, so a failed bind returns false and
      // leaves any earlier listener in place.
      tempServerSocket = new SSLServerSocket(port, sslcontext);
      
	  sslserversocket = tempServerSocket;

      return true;
    }
    catch (Exception e)
    {
      return false;
    }
    
  }


  public final void setLineSequential(boolean state)
  {
    this.lineSequential = state;
  }


  public final int write(byte[] data, int offset, int length)
  {

    // The same -48 is returned when not open, not writable, or when this thread has no connection.
    if (!isOpen())
    { 
      return -48;
    }
    
    if (!isWritable())
    {
      return -48;
    }
       
    
    SocketGroup group = getSocketGroup();
    
    if (group==null)
    {
      return -48;
    }


    try 
    {

      
      // write does not call flush itself.
      group.os.write(data, offset, length);
    	return 0;
      
      
    }
    catch (Exception e)
    {
      // Any exception from the stream is reported as -93.
      return -93;
    }    
  }

  public final int read(byte[] data, int offset, int length)
  {
    int bytes = 0;
    
  	try
  	{
	    if (!isOpen())
	    {
    		return -47;
    	}
    
	    SocketGroup group = getSocketGroup();
    
	    if(group==null)
	    {
    		return -47;
    	}	
    	
	    // Reads one byte at a time up to a newline or end of stream. A byte saved in
	    // bufferedReadChar by the previous call is consumed first.
	    if (lineSequential)
	    {
		    byte b[] = new byte[1];
	    
	    	try
	    	{
		    	for (bytes=0; bytes<=length; bytes++)
		    	{
			    	int minorbytes;
			    	char rc;
			    	// A CR read into the buffer is overwritten by the next byte, and a buffered CR
			    	// is skipped, so CRs are dropped from the record.
			    	do
			    	{
				    	if (group.bufferedReadChar!=-1)
				    	{
					    	rc = (char)group.bufferedReadChar;
				    		group.bufferedReadChar=-1;
				    		if (bytes<length)
				    		{
					    		data[offset+bytes] = (byte)rc;
				    		}
				    		minorbytes = 1;
			    		}
			    		else
			    		{    	
					    	if (bytes<length) 
					    	{
							    minorbytes = group.is.read(data, offset+bytes,1);
							    rc = (char)data[offset+bytes];
						    }
					    	else
					    	{
						    	minorbytes = group.is.read(b, 0, 1); 
						    	rc = (char)b[0];
					    	}
					    	if (minorbytes==-1) 
					    	{
						    	// 65535 marks end of stream so rc cannot match a newline or CR.
						    	rc = (char)65535;
					    	}
				    	}
		   			}			    
				    while (  (rc==CR) && (minorbytes!=-1)  ); 
				    
				    if ( (rc=='\n') || (minorbytes==-1) )
				    {
				    	if (minorbytes!=-1) 
				    	{
							if (bytes>0)
							{	
								if (data[offset+bytes-1]==CR)
								{
		            	    		bytes--;
		            	    	}
	            	    	}
	            	    	if (bytes<0)
	            	    	{	    	
	            	    		bytes = 0;
    	            		}
				    	}
				    	
				    	try
            	    	{
	            	    	// Pads from the end of the record to length with spaces.
	            	    	for (int i=bytes; i<length; i++)
	            	    	{
	            	    		data[offset+i] = (byte)' ';
	            	    	}
            	    	}
            	    	catch (Exception dummy2)
            	    	{
            	    	}
	            	    
				    	
				    	// -10 means the stream ended with nothing read; a last line without a
				    	// newline is still returned with its count.
				    	if (  bytes<=0  && minorbytes==-1  )
				      	{
				      		return -10;
				      	}
	            		else
				      	{
		            		return bytes;
	         	        }            		
				    }
				    
				    
				    if (bytes==length)
				    {
				    	// The byte read past a full buffer starts the next record. For example,
				    	// with length 3 and input 'abcde\n', the first call returns 'abc' and the
				    	// next starts with 'd'.
				    	group.bufferedReadChar = (int)rc;  // this has to be a 1 byte record...
				    	return bytes;
				    }            		
	            	    	
		    	}
	        }
	        catch (Exception e)
      	    {
            	// we got a potential error; blank out the rest of the record
                    
            	try
            	{
	            	for (int i=bytes+1; i<length; i++)
	            	{
	            		data[offset+i] = (byte)' ';
	            	}
            	}
            	catch (Exception dummy)
            	{
            	}
            	          	
            	return -10;
      	    }
        	
	      	if  (  bytes>0  )
	      	{
		      	return bytes;
	      	}
	      	else
	      	{
	      		return -10;
	      	}
        		
      	}
      	else
      	{
        	try
        	{
        		// One read call, which may return fewer than length bytes; the unused tail is
        		// padded with spaces.
        		bytes = group.is.read(data, offset, length);
				
				// Zero bytes and end of stream both map to -10.
				if (bytes<=0)
				{
					return -10;
				}
				
				int start_cleaning = 0;
				
				if (bytes>0) start_cleaning=bytes;
								
        		for (int i=start_cleaning; i<length; i++)
        		{
        			data[offset+i] = (byte)' ';
        		}        		        		
        		
        		return bytes;				
        	}
        	catch (Exception e)
        	{
        	}
        	
        	return -10;
      	}
  	}
  	catch (Exception t)
  	{
  	    return -10;
  	}
  }



  public final int close(int mode)
  {
    // Returns -30 when this thread has no connection, and then the listener stays open even if
    // mode has bit 0x10.
    SocketGroup group = getSocketGroup();
    if (group ==  null)
    {
      return -30;
    }
    
    
    // The mapping is removed before the socket is closed, so a failed socket close still lets this
    // thread open again.
    group.open = false;    
    removeSocketGroup();
    
    if (group.socket!=null)
    {
      try
      {
        group.socket.close();
      }
      catch (Exception e)
      {
        return -30;
      }
    }


    try
    {
      // Bit 0x10 also closes the shared listener, after which every thread's open returns -30.
      if (((mode & 0x10)!=0))
      {
        if (sslserversocket!=null)
        {
          sslserversocket.close();
		  sslserversocket=null;
        }
      }
    }
    catch (Exception e)
    {
      return -30;
    }
    
    return 0;
  }
  
  /**
   * Imports the key ring into the shared context, then blocks in accept for the calling thread.
   * Returns -41 if this thread already has an open connection, and -30 when there is no listening
   * socket or accept fails.
   */
  public final int open(int mode)
  {

    int i = 0;
    int j = 0;
    int k = 0;
  
    String dest_parm[] = null;
    String password    = null;
    int max_parms = 3;
    
    dest_parm = new String[max_parms];
    
    boolean cipher_failure = false;
    
    // get the parm data...
    for (i=0,j=0; i<max_parms-1 && j<filename.length(); i++)
    {
      k = filename.indexOf(':', j);
      if (k>=0)
      {
        dest_parm[i] = filename.substring(j,k);
        j = k + 1;
      }
    }
    if (j<=filename.length()-1) 
    {
      // The third field, the key-ring password, runs to the end of the name, dropping one trailing
      // slash.
      dest_parm[max_parms-1] = filename.substring(j, filename.length()-(filename.endsWith("/") ? 1 : 0));    
    }
    
    password = dest_parm[2];

    try
    {
      // The key-ring class needs a public no-argument constructor and must be an SSLightKeyRing;
      // any failure to load or import returns -30 before accepting.
      SSLightKeyRing keyRing = (SSLightKeyRing) Class.forName(KeyRing).newInstance();
      ascii = keyRing.getKeyRingData();
      sslcontext.importKeyRings(ascii,password);
    }
    catch (Exception e)
    {
      return -30;
    }
	
	    
	// accept a client connection...
	
	try
	{
  
      // A SocketGroup left from a closed connection is reused; one still open makes open return
      // -41.
      SocketGroup group = getSocketGroup();
      
      if (group==null)
      {
        group = new SocketGroup();
        setSocketGroup(group);
      }
      else if (group.open)
      {
        return -41;
      }

      if (sslserversocket!=null)
	  {
	    // Blocks until a client connects.
	    SSLSocket socket = (SSLSocket) sslserversocket.accept();	    

	    group.socket = socket;
	    group.is = (SSLInputStream) socket.getInputStream();
	    group.os = (SSLOutputStream) socket.getOutputStream();
	    group.open = true;

	  }
	  else
	    return -30;
	  
	  cipher_failure = false;
	  
	  if (cipher_failure)
	  {
	    return -30;
	  }
	  
      group.open = true;
      
      return 0;
    }         

   	catch (SSLException e)
   	{			
		return -30;
    }
	catch (IOException e)
	{
      return -30;
    }
	catch (Exception e)
	{
	  return -30;
    }	  
  }


  public final long getFilePointer()
  {
    // Positions, seeking and length do not apply to a stream; -90 reports that.
    return -90;
  }


  public final int seek(long position)
  {
    return -90;
  }


  public final long length()
  {
    return -90;
  }


  public final int backup()
  {
    // Nothing to undo on a stream, so this reports success.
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
    SocketGroup group = getSocketGroup();
    if (group!=null)
    {
      return group.open;
    }
    else
    {
      return false;
    }
  }

  public final int readLock(long offset, int length)
  {
    // The file locks return 0 on success and non-zero on failure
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
    // The file locks return 0 on success and non-zero on failure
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
   * One accepted connection and its streams, used only by the thread that opened it.
   */
  class SocketGroup 
  {
    public SSLSocket socket;
    public SSLInputStream is;
    public SSLOutputStream os;
    public PrintStream ps;
    public boolean open;
    /**
     * -1 means empty; otherwise it holds the byte read past a full record.
     */
    public int bufferedReadChar = -1;
  }

  /**
   * Keyed by the calling thread; Hashtable's synchronized methods let threads add and remove their
   * own entries at the same time.
   */
  private Hashtable<Thread, SocketGroup> socketMapping = new Hashtable<Thread, SocketGroup>();

  
  private SocketGroup getSocketGroup()
  {
    Thread thread = Thread.currentThread();
    return socketMapping.get(thread);
  }
  
  
  private void removeSocketGroup()
  {
    Thread thread = Thread.currentThread();
    socketMapping.remove(thread);
  }
  
  
  private void setSocketGroup(SocketGroup s)
  {    
    Thread thread = Thread.currentThread();
    socketMapping.put(thread, s);

  }
  
  /**
   * Returns the thread's connected socket if it has one, otherwise the listener, which is null
   * before a successful init or after close with bit 0x10.
   */
  public final Object getObject()
  {
    
    SocketGroup group = getSocketGroup();
    
    if (group!=null)
    {
      if (group.socket!=null)
      {
        return group.socket;
      }
    }
    
    return sslserversocket;
  } 
  
  
  public void setBlockSize(int size)
  {
  }
  
  
  /**
   * Errors are swallowed, so callers get no sign that a flush failed.
   */
  public void flush()
  {
    try
    {
	    SocketGroup group = getSocketGroup();
      
	    if (group==null)
	    {
	      return;
	    }
   
      if (group.os!=null)
      {
        group.os.flush();
      }
    }
    catch (Exception t)
    {
    }
  }
  
}
