/*
 * Opens an SSL socket to a host and port taken from a name string, and exposes it as a stream that
 * can be read and written but not positioned, measured or locked. init strips the "ssl:",
 * "socket:" and "//" prefixes, pulls out slash-separated options for cipher suites, session
 * creation, client authentication, client mode and port, and then takes a trailing ":port" from
 * the host. open must follow to create the socket from those settings. read and write use the data
 * streams that open creates, optionally in blocks of the size given to setBlockSize, and close
 * drops the streams. Errors come back as negative int codes instead of exceptions.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.FileProtocol;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The class <code>ssl</code> implements the SSL read access method. 
 *
 */

public class ssl implements FileProtocol, FileConstants
{
	/**
	 * Registers the com.sun SSL provider and, when no protocol handler package list is set, points
	 * java.protocol.handler.pkgs at its handlers. A failure in either step, including the provider
	 * class being unavailable, is swallowed so that loading this class still succeeds. The static
	 * initializer below runs it once.
	 */
	private static void addProvider()
	{
		 try
		 {
		    Security.addProvider(new Provider());
		 }
		 catch (Throwable t)
		 {   		
		 }

		 try
		 {
		     String currentHandler = System.getProperty("java.protocol.handler.pkgs");
		     // An existing handler list is left exactly as it is and is not extended.
		     if (currentHandler == null)
		     {
		          Properties p = System.getProperties();
		          p.put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		          System.setProperties(p);
		     }
		 }
		 catch (Exception t)
		 {
	     }
	}
	static { addProvider(); }

	public void setBuffering(boolean in, boolean out)
	{
	}

    /**
     * A positive size makes read and write move data in chunks of at most that many bytes, with a
     * flush after each written chunk. Zero or a negative value is stored as -1, which turns
     * chunking off.
     */
    public void setBlockSize(int size)
    {
    	MAX_LENGTH = size;
    	if (MAX_LENGTH <= 0) MAX_LENGTH = -1;
    }
    
    public void setOpenSleep(int value)
    {
    }
	
	public static final String getProtocol()
	{
		return "ssl";
	}
 
    private String filename;
    
    /**
     * Finds the first occurrence of the option text in filename, returns the trimmed value between
     * it and the next '/' or the end, and cuts option and value out of filename. Example: for
     * filename "host/port=443/x" and option "/port=", the value is "443" and filename becomes
     * "host/x". The result is null when the option is absent and empty when the option has no
     * value. The search for the next '/' starts at index+1, so the option's own leading slash does
     * not end the value.
     */
    private String extract(String option)
    {
        if (option == null) return null;
    	String part = null;
    	int index;
    	int optionLength = option.length();
		index = filename.indexOf(option);
		int finalIndex = -1;
		if (index >= 0)
		{
			finalIndex = filename.indexOf('/',index+1);
			if (finalIndex >= 0)
			{
				part = filename.substring(index + optionLength, finalIndex);
			    filename = filename.substring(0,index) + filename.substring(finalIndex);
			}
			else
			{
				part = filename.substring(index + optionLength);
			    filename = filename.substring(0,index);
			}
		}
		if (part != null) part = part.trim();
		return part;
    }
    
    private void setFilename(String paramFilename)
    {
    	boolean reduce = true;
    	while (reduce)
    	{
    		reduce = false;
    		paramFilename = paramFilename.trim();
	        if (paramFilename.toUpperCase().startsWith("SSL:"))
	        {
	            paramFilename = paramFilename.substring(4);
	            reduce = true;
	        }
	        if (paramFilename.toUpperCase().startsWith("SOCKET:"))
	        {
	            paramFilename = paramFilename.substring(7);
	            reduce = true;
	        }	  
	        if (paramFilename.startsWith("//"))
	        {
	             paramFilename = paramFilename.substring(2);
	             reduce = true;    	
	        }
    	}
    	
        // parse parameters
    	
    	int index = -1;
    	String part = null;
    	Vector<String> cipherSuitesVector = null;
    	filename = paramFilename;
    	reduce = true;
    	while (reduce)
    	{
    		reduce = false;
            part = extract("/cipher-suite=");
		    if (part != null)
		    {
			    reduce = true;
			    if (part.length() > 0)
			    {
				    if (cipherSuitesVector == null) cipherSuitesVector = new Vector<String>();
				    cipherSuitesVector.addElement(part);
			    }
		    }	  
    		
            part = extract("/enable-session-creation=");
		    if (part != null)
		    {
			    reduce = true;
			    if (part.length() > 0)
			    	if (part.toUpperCase().startsWith("T")) enableSessionCreation = 1;
			    	else enableSessionCreation = 0;
		    }	    
		    
            part = extract("/need-client-auth=");
		    if (part != null)
		    {
			    reduce = true;
			    if (part.length() > 0)
			    	if (part.toUpperCase().startsWith("T")) needClientAuth = 1;
			    	else needClientAuth = 0;
		    }	    		    
		    
            part = extract("/use-client-mode=");
		    if (part != null)
		    {
			    reduce = true;
			    if (part.length() > 0)
			    	if (part.toUpperCase().startsWith("T")) useClientMode = 1;
			    	else useClientMode = 0;
		    }	    

            // A port value that is not a number is ignored and the earlier port stays. A ":port"
            // suffix on the host, parsed further down, still overrides this value.
            part = extract("/port=");
		    if (part != null)
		    {
			    reduce = true;
			    try
			    {
			         port = Integer.parseInt(part);
			    }
			    catch (NumberFormatException n)
			    {
			    }
		    }	 
	}
    
	// convert Vector to array	
	
    if ((cipherSuitesVector != null) && (cipherSuitesVector.size() > 0))
    {
	    // cipherSuites is only set when at least one non-empty value was given. Otherwise it stays
	    // as it was, and a null value makes open keep the socket's default suites.
	    int size = cipherSuitesVector.size();	    
	    cipherSuites = new String[size];    	
		for (int i=0; i<size; i++)
	        cipherSuites[i] = cipherSuitesVector.elementAt(i);
    }
    
    // If there is a port specified within the URL, isolate it
    
    index = filename.indexOf(':');
    // Everything after the first colon is parsed as the port, so "host:8443" gives host "host" and
    // port 8443. A suffix that is not a number keeps the previous port but is still cut from the
    // host.
    if (index >= 0)
    {
    	try
    	{
    	    port = Integer.valueOf(filename.substring(index+1));
    	}
        catch (NumberFormatException n)
        {
        }	 
        filename = filename.substring(0,index);    	
    }
    }
 
	/**
	 * A null name leaves the earlier host and options unchanged. open later replaces the readable
	 * and writable flags set here with its own mode bits. The method always returns true.
	 */
	@Override
	public final boolean init(String passFilename, boolean lineSequential)
	{
        if (passFilename != null)
        {
        	setFilename(passFilename);
        }      
		this.lineSequential = lineSequential;
		readable = true;
		writable = true;
        return true;
	}
	
	@Override
	public final void setLineSequential(boolean state)
	{
		lineSequential = state;
	}
	
	/**
	 * Returns -48 when the stream is not open, not writable or has no output stream, 0 once every
	 * byte is written and flushed, and -93 on an I/O error. With a block size of 1000 and a length
	 * of 2500, it writes 1000, 1000 and then 500 bytes, flushing after each.
	 */
	public int write(byte[] data, int offset, int length)
	{
		if (!isOpen()) return -48;
		if (!isWritable()) return -48;
		if (os == null) return -48;
	 	try
	 	{
	 		if (MAX_LENGTH <= 0)
	 		{
	 		    os.write(data,offset,length);
	 		    flush();
	 		}
	 		else
	 		{
	 			while (length > MAX_LENGTH)
	 			{
	 	 		    os.write(data,offset,MAX_LENGTH);
	 	 		    offset += MAX_LENGTH;
	 	 		    length -= MAX_LENGTH;
	 	 		    flush();
	 			}
	 			if (length > 0)
	 			{
		 		    os.write(data,offset,length);
		 		    flush();
	 			}
	 		}
		    return 0;
		}
		catch (IOException e)
		{
		    return -93;
		}
	}

	/**
	 * Pending output is flushed first. In block mode the method reads until length bytes have
	 * arrived or the stream gives no more, and returns the count, or -10 when nothing was read or
	 * an exception was raised. In line-sequential mode it reads one byte at a time up to the end
	 * of a line.
	 */
	public int read(byte[] data, int offset, int length)
	{	
		if (!open) return -47;
		if (is == null) return -47;
	    int l = 0;
	    int bytesRead = 0;
	    int ch = 0;
		flush();
		boolean finished;
		boolean eof;
        try
        {
	 		if (!lineSequential)
	 		{
	 			bytesRead = 0;
	 			l = 0;
	 			if (MAX_LENGTH <= 0)
	 			{
	 				try
	 				{
					    // A read that returns 0 or -1 ends the loop, so a short count is returned
					    // instead of waiting for the rest of the buffer.
					    while ((l = is.read(data,offset,length)) > 0)
					    {
						    offset += l;
						    length -= l;
						    bytesRead += l;
						    if (length <= 0) break;
					    }	
	 				}
	 				catch (Exception e)
	 				{
	 					bytesRead = -1;
	 				}
	 			}
	 			else
	 			{
	 				try
	 				{
	 					while (length > MAX_LENGTH)
	 					{
				 		    l = is.read(data,offset,MAX_LENGTH);
				 		    if (l <= 0) break;
				 		    offset += l;
				 		    length -= l;
						    bytesRead += l;
	 					}
	 					if (length > 0)
	 					{
						    while ((l = is.read(data,offset,length)) > 0)
						    {
							    offset += l;
							    length -= l;
							    bytesRead += l;
							    if (length <= 0) break;
						    }	
	 					}
	 				}
	 				catch (Exception e)
	 				{
	 					bytesRead = -1;
	 				}
	 			}
			    return bytesRead > 0 ? bytesRead : -10;
	 		}
			eof = false;
			l = bytesRead = ch = 0;
			finished = eof = false;
			// A 0 byte works as an escape: the byte after it is stored as data even if it would
			// otherwise end the line or be dropped, so two 0 bytes store one literal 0. Unescaped,
			// byte 10 ends the line, byte 13 is dropped, and byte 26 ends the line and marks end
			// of stream. Bytes beyond length are read and thrown away until the line ends.
			boolean escaped = false;
			try
			{
				do
				{
					ch = is.read();
		            if (ch < 0)
		            {
		                eof = finished = true;
		            }
		            else if (ch == 0 && !escaped)
		            {
		            	escaped = true;
		            }
		            else
		            {
		            	if (!escaped)
		            	{
		            	    switch (ch)
		            	    {
		            	    case 26: eof = finished = true;
		            	             break;
		            	    case 10: finished = true;
		                             break;
		                    case 13: break;
		                    default: if (bytesRead < length)
		                             {
		                    	         data[offset+bytesRead] = (byte) (ch & 255);
		                                 bytesRead++;
		                             }
		                             break;
		            	    }	
		            	}
		            	else
		            	{
		                    if (bytesRead < length)
		                    {
		                         data[offset+bytesRead] = (byte) (ch & 255);
		                         bytesRead++;
		                    }		            		
		            	}
		            	escaped = false;
		            }
				}
	            while (!finished);
			}
			catch (Exception e)
			{
				eof = true;
			}
	 		// The rest of the buffer after the stored bytes is filled with spaces, also after end
	 		// of stream or a read error, so the caller always gets a full-length record.
	 		for (l = bytesRead; l < length; l++) data[offset+l] = ' ';
	    }
	    catch (Exception v)
	    {
	        return -10;
	    } 
	    // End of stream, byte 26 or a read error in line mode all give -10, even when part of a
	    // line was stored.
	    return eof ? -10 : bytesRead;
	}
	
	/**
	 * mode is not used. open is cleared before the socket is closed, so even when the close fails
	 * and -30 comes back, isOpen reports false and open may be called again.
	 */
	public final int close(int mode)
	{
		open = false;
 		if (socket != null)
 		{
 			try
 			{
 				socket.close();
				socket = null;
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
	 * Returns -41 when already open. The mode bits decide which of the two streams is created. The
	 * socket connects to the parsed host and port through the default factory. Each optional
	 * setting is applied only when it was given, and a settings field left at -1 keeps the
	 * socket's default. If applying any setting fails, the result is -4 but the socket is still
	 * opened. An I/O error while connecting or getting the streams returns -30.
	 */
	public final int open(int mode)
	{
		int result;
		if (open) return -41;
		readable = false;
		writable = false;
		if ((mode & MODE_READ) != 0) readable = true;
		if ((mode & MODE_WRITE) != 0) writable = true;
		try
		{
			SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			socket = (SSLSocket) sslSocketFactory.createSocket(filename, port);
			result = 0;
	        try
	        {
	        	if (cipherSuites != null) socket.setEnabledCipherSuites(cipherSuites);
	        }
	        catch(Exception e)
	        {
	        	result = -4;
	        }
	        try
	        {
	        	if (enableSessionCreation == 0) socket.setEnableSessionCreation(false);
		        else if (enableSessionCreation == 1) socket.setEnableSessionCreation(true);
	        }
	        catch (Exception e)
	        {
	        	result = -4;
	        }	    		        
	        try
	        {
	        	if (needClientAuth == 0) socket.setNeedClientAuth(false);
		        else if (needClientAuth == 1) socket.setNeedClientAuth(true);
	        }
	        catch (Exception e)
	        {
	        	result = -4;
	        }	  	        
	        try
	        {
	        	if (useClientMode == 0) socket.setUseClientMode(false);
		        else if (useClientMode == 1) socket.setUseClientMode(true);
	        }
	        catch (Exception e)
	        {
	        	result = -4;
	        }	
	        // In client mode, the server's host name is checked against its certificate using the
	        // HTTPS endpoint identification rules.
	        if (socket.getUseClientMode())
	        {
	        	SSLParameters sslParameters = socket.getSSLParameters();
	        	sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
	        	socket.setSSLParameters(sslParameters);
	        }
			if (readable) is = new DataInputStream(socket.getInputStream()); else is = null;
			if (writable) os = new DataOutputStream(socket.getOutputStream()); else os = null;
			open = true;
			return result;
	    } 
	    catch (IOException e)
	    {
	        return -30;
	    } 
	}	

	/**
	 * A socket stream cannot be positioned or measured, so the pointer, seek and length calls
	 * return -90.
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
	
	/**
	 * A failed flush is silent, so write only returns -93 for errors raised by its own write
	 * calls.
	 */
	public void flush()
	{
		try
		{
        	if (os != null) os.flush();
		}
		catch (IOException e)
		{	    	
		}		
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
	 * Locks have no meaning for a socket, so every lock and unlock call reports success without
	 * doing anything.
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
	 * Returns the underlying SSLSocket, which is null before open succeeds and after a successful
	 * close.
	 */
	public final Object getObject()
	{
		return (Object) socket;
	}
	
	private boolean             readable      = true;
	private boolean             writable     = true;
	private boolean             lineSequential;
	
	private boolean             open;   
	
	private SSLSocket socket;	
	private DataInputStream     is;
	private DataOutputStream    os;
	
	private String[] cipherSuites;
	/**
	 * For this field and the next two, -1 means the option was not given and the socket default is
	 * kept, while 0 and 1 come from the option values parsed in setFilename.
	 */
	private int enableSessionCreation = -1;
	private int needClientAuth = -1;
	private int useClientMode = -1;
	/**
	 * Used unless the name supplies a "/port=" option or a ":port" suffix.
	 */
	private int port = 80;
	private int MAX_LENGTH = -1;
}
