/*
 * Offers a listening TLS socket from the platform's default SSL server socket factory as a
 * stream-only file protocol. init strips prefixes from the name, pulls out '/option=value'
 * settings and a port, then creates and configures the listener. open blocks in accept and stores
 * the connection in a SocketGroup for the calling thread, so read, write, flush and close each act
 * on that thread's own connection. A static flag lets only one init in the JVM bind until close
 * with bit 0x10 releases it. Writes can be split into blocks sized by setBlockSize, and read
 * returns raw bytes or one space-padded line per call.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.FileProtocol;

import java.io.IOException;
import java.security.Security;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class sslserver implements FileProtocol, FileConstants
{
  private String filename;

  
  /**
   * Registers the internal SSL provider. Only when no protocol handler package is set does it
   * point URL handling at that provider's package. Any failure, including the provider class being
   * absent, is ignored.
   */
  private static void addProvider()
  {
    try
    {
      Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
    }
    catch (Throwable e)
    {
    }
    
    try
    {
      String currentHandler = System.getProperty("java.protocol.handler.pkgs"); 
      if (currentHandler==null)
      {
        Properties p = System.getProperties(); 
        p.put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol"); 
        System.setProperties(p);
      }
    }
    catch (Exception e)
    {
    }
  }
  
  
  private boolean readable                = true;
  private boolean writable                = true;
  private boolean lineSequential;
  private javax.net.ssl.SSLServerSocket ssocket;
  private String cipherSuites[];
  /**
   * Each of these three holds -1 when unset, so init leaves the socket's default; an option value
   * starting with 'T' (any case) sets 1, and any other non-empty value sets 0.
   */
  private int    enableSessionCreation=-1;
  private int    needClientAuth=-1;
  private int    useClientMode=-1;
  /**
   * Left at -1 when the name carries no port; then creating the listener throws and init returns
   * false.
   */
  private int    port=-1;
  /**
   * Block size for write and for non-line reads; setBlockSize stores -1 for any size of 0 or less,
   * which means no splitting.
   */
  private int    MAX_LENGTH=-1;
  
  /**
   * Both buffering and open-sleep settings are accepted and ignored.
   */
  public void setBuffering(boolean in, boolean out)
  {
  }
  
  public void setBlockSize(int size)
  {
    if (size>0)
    {
      MAX_LENGTH = size;
    }
    else
    {
      MAX_LENGTH = -1;
    }
  }
  
  public void setOpenSleep(int value)
  {
  }


  public final static String getProtocol()
  {
    return "sslserver";
  }
  
  
  /**
   * Removes the first occurrence of option and its value from filename and returns the trimmed
   * value, or null when the option is absent. The value ends at the next '/' or at the end of the
   * name. For example, with 'host:443/port=8443/x', extract("/port=") returns '8443' and leaves
   * 'host:443/x'.
   */
  private String extract(String option)
  {
    if (option==null)
    {
      return null;
    }
    
    String part   = null;
    int optionLength = option.length();
    
    int index = filename.indexOf(option);
    
    int finalIndex = -1;
    
    if (index>=0)
    {
      finalIndex = filename.indexOf((int)'/',index+1);
      
      if (finalIndex>=0)
      {
        part=filename.substring(index+optionLength,finalIndex);
        filename = filename.substring(0,index)+filename.substring(finalIndex);
      }
      else
      {
        part=filename.substring(index+optionLength);
        filename = filename.substring(0,index);
      }
      
    }
    
    if (part!=null)
    {
      part=part.trim();
    }
    
    return part;
  }
  

  private void setFilename(String paramFilename)
  {
    boolean reduce = true;
    
    while(reduce)
    {
      reduce = false;
      paramFilename = paramFilename.trim();
      
      if (paramFilename.toUpperCase().startsWith("SSLSERVER:"))
      {
        paramFilename = paramFilename.substring(10);
        reduce = true;
      }
      
      if (paramFilename.toUpperCase().startsWith("SERVER:"))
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
    
    int index = -1;
    
    String part = null;
    
    Vector<String> cipherSuitesVector=null;
    
    filename = paramFilename;
    
    reduce = true;
    
    // Each pass removes one occurrence of each option, and passes repeat until none is found. So
    // every cipher-suite value is collected, while a later value of any other option replaces an
    // earlier one; empty values change nothing.
    while(reduce)
    {
      reduce = false;
      
      part = extract("/cipher-suite=");
      if (part!=null)
      {
        reduce = true;
        if (part.length()>0)
        {
          if (cipherSuitesVector==null)
          {
            cipherSuitesVector = new Vector<String> ();
          }
          cipherSuitesVector.addElement(part);
        }
      }

      part = extract("/enable-session-creation=");
      if (part!=null)
      {
        reduce = true;
        if (part.length()>0)
        {
          if (part.toUpperCase().startsWith("T"))
          {
            enableSessionCreation=1;
          }
          else
          {
            enableSessionCreation=0;
          }
        }
      }

      part = extract("/need-client-auth=");
      if (part!=null)
      {
        reduce = true;
        if (part.length()>0)
        {
          if (part.toUpperCase().startsWith("T"))
          {
            needClientAuth=1;
          }
          else
          {
            needClientAuth=0;
          } 
        }
      }

      part = extract("/use-client-mode=");
      if (part!=null)
      {
        reduce = true;
        if (part.length()>0)
        {
          if (part.toUpperCase().startsWith("T"))
          {
            useClientMode=1;
          }
          else
          {
            useClientMode=0;
          } 
        }
      }      

      part = extract("/port=");
      if (part!=null)
      {
        reduce=true;
        try
        {
          port = Integer.parseInt(part);
        }
        catch(NumberFormatException nfe)
        {
        }
      }
      
    }
    
    if (cipherSuitesVector!=null)
    {
      if (cipherSuitesVector.size()>0)
      {
        int size = cipherSuitesVector.size();
        cipherSuites = new String[size];
        for (int i=0;i<size;i++)
        {
          cipherSuites[i] = (String)cipherSuitesVector.elementAt(i);
        }
      }
    }
    
    // The remainder sets the port. Text after the first ':' is parsed and then cut off; without a
    // colon the whole remainder is tried as a number. For example, 'host:9443' gives port 9443 and
    // leaves 'host'. A number parsed here overrides any /port= value.
    index = filename.indexOf(':');
    if (index>=0)
    {
      try
      {
        port = Integer.valueOf(filename.substring(index+1)).intValue();
      }
      catch(NumberFormatException nfe)
      {
      }
      filename = filename.substring(0,index);
    }
    else
    {
      try
      {
        port = Integer.parseInt(filename);
      }
      catch (NumberFormatException nfe)
      {
      }
    }
  }


  /**
   * Static, so only the first init in the JVM proceeds. Later calls on any instance return false
   * without binding, until close with mode bit 0x10 ends the listener or the listener cannot be
   * created.
   */
  private static boolean alreadyInited = false;
  
  public final boolean init(String passFilename, boolean lineSequential)
  {
    boolean result=true;
    // The flag is set before any work, so a later init on any instance returns false even if this
    // one goes on to fail with a listener still bound.
    if (alreadyInited)
    {
      return false;
    }
    else
    {
      alreadyInited = true;
    }
      
    
    readable = true;
    writable = true;
    this.lineSequential = lineSequential;
    
    try
    {
    
      // A null name keeps the options and port parsed by an earlier call on this instance.
      if (passFilename!=null)
      {
        setFilename(passFilename);
      }
      
      // Closes a listener left from an earlier init on this instance before binding again.
      if (ssocket!=null)
      {
        ssocket.close();
        ssocket = null;
      }
      
      ssocket = (javax.net.ssl.SSLServerSocket)javax.net.ssl.SSLServerSocketFactory.getDefault().createServerSocket(port);
      // Each setting is applied on its own; a rejected one makes init return false, but the
      // listener stays bound and the flag stays set.
      try
      {
        if (cipherSuites!=null)
        {
          ssocket.setEnabledCipherSuites(cipherSuites);
        }
      }
      catch (Exception e)
      {
        result = false;
      }
      
      try
      {
        if (enableSessionCreation==0)
        {
          ssocket.setEnableSessionCreation(false);
        }
        else if (enableSessionCreation==1)
        {
          ssocket.setEnableSessionCreation(true);
        }
      }
      catch (Exception e)
      {
        result = false;
      }
      try
      {
        if (needClientAuth==0)
        {
          ssocket.setNeedClientAuth(false);
        }
        else if (needClientAuth==1)
        {
          ssocket.setNeedClientAuth(true);
        }
      }
      catch (Exception e)
      {
        result = false;
      }
      try
      {
        if (useClientMode==0)
        {
          ssocket.setUseClientMode(false);
        }
        else if (useClientMode==1)
        {
          ssocket.setUseClientMode(true);
        }
      }
      catch (Exception e)
      {
        result = false;
      }
      
	}
    catch(Exception t)
    {
      result=false;
      // The flag is cleared only when no listener exists, so a later init can try again.
      if (ssocket==null)
      {
        alreadyInited = false;
      }
    }  
  
    return result;
  }


  public final void setLineSequential(boolean state)
  {
    this.lineSequential = state;
  }


  public int write(byte[] data, int offset, int length)
  {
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
    
    java.io.DataOutputStream os = group.os;
    
    if (os==null)
    {
      return -48;
    }
    
    try 
    {
      // With no block size, the whole buffer is written and flushed at once. Otherwise it goes out
      // in MAX_LENGTH pieces, each flushed; for example, 10 bytes with MAX_LENGTH 4 are sent as 4,
      // 4, then 2.
      if (MAX_LENGTH<=0)
      {
        os.write(data, offset, length);
      
        flush();
      }
      else
      {
        while (length>MAX_LENGTH)
        {
          os.write(data,offset,MAX_LENGTH);
          offset += MAX_LENGTH;
          length -= MAX_LENGTH;
          flush();
        }
        
        if (length>0)
        {
          os.write(data,offset,length);
          flush();
        }
      }
      
      return 0;
    }
    catch (IOException e)
    {
      // An I/O failure partway through reports -93 even though earlier pieces were already sent.
      return -93;
    }    
  }


  public int read(byte[] data, int offset, int length)
  {
    if (!isOpen())
    {
      return -47;
    }
    
    
    SocketGroup group = getSocketGroup();
    
    if (group==null)
    {
      return -47;
    }
    
    
    java.io.DataInputStream is = group.is;
    
    if (is==null)
    {
      return -47;
    }
    
    int ch=0;
    int bytes=0;
    
  	try
	{
      // Flushing first sends any pending output before the read blocks on input.
      flush();
      
	  // Keeps reading until length bytes arrive or a read returns nothing. With a block size, each
	  // read asks for at most MAX_LENGTH bytes while more than that remains. This mode does no
	  // padding.
	  if (!lineSequential)
	  {     
        try
        {
          bytes = 0;
          int chunk = 0;
          if (MAX_LENGTH<=0)
          {
            do
            {
              chunk = is.read( data, offset, length );
              
              if (chunk<=0)
              {
                break;
              }
              
              offset += chunk;
              length -= chunk;
              bytes  += chunk;
            }
            while (length>0);
          }
          else
          {
            while (length>MAX_LENGTH)
            {
              chunk = is.read(data, offset, MAX_LENGTH);
              
              if (chunk<=0)
              {
                break;
              }
              
              offset += chunk;
              length -= chunk;
              bytes  += chunk;
            }
            
            if (length>0)
            {
              do
              {
                chunk = is.read( data, offset, length );
                
                if (chunk<=0)
                {
                  break;
                }
                
                offset += chunk;
                length -= chunk;
                bytes  += chunk;
              }
              while (length>0);
            }
          }
         }
         catch (Exception e)
         {
          // An exception throws away the count, so bytes already stored are reported as -10.
          bytes = -1;
		}
	  
        return (bytes<=0) ? -10 : bytes;
	  }
	  else
	  {
			
        bytes=0;
        int i = 0;
        ch = 0;
        boolean finished = false;
        boolean checkblank = false;
			
				
        boolean eod = false;
			
				// Read up to a newline: CR is dropped, ctrl-Z ends the data,
				// and a NUL makes the next byte be stored as it is.

        try
        {
			do
			{				
					try
					{
						ch = is.read();
					}
					catch (Exception eof)
					{
						ch = -1;
					}
					
					if (ch<0)
					{
						finished = true; //if there isn't data then trigger closure when possible...
						eod = true;
					}
					else if ( ch==0 && !checkblank )
					{
						// A NUL is not stored; it makes the next byte go in as it is. For example,
						// NUL followed by 10 stores a newline byte instead of ending the line.
						checkblank = true;
					}
					else
					{
						if ( !checkblank )
						{
							switch (ch)
							{
								case 10: 	finished = true;
									break;
								case 13: 	break;
								case 26: 	eod = true; //triggered when we receive ctrl-z
									finished = true;
									break;
								// Bytes past length are still read and dropped until the line
								// ends.
								default: 	if (bytes<length) {
										data[offset+bytes] = (byte)(ch & 0xFF);
										bytes++;
									}
									break;
							}
						}
						else if (bytes<length)
						{
							data[offset+bytes] = (byte)(ch & 0xFF);
							bytes++;
						}
						checkblank = false;
					}
					
	        }
	        while ( !finished );
        }
        catch (Exception eod2)
        {
        }
        
        // Only end of stream or ctrl-Z gives -10, even if bytes were stored. For example, 'abc'
        // then end of stream leaves 'abc' plus spaces in the buffer but returns -10.
        finished = eod;

        // 32 is the space used to pad the record to length.
        for (i=bytes; i<length; i++)
        {
          data[offset+i]=32;
        }
        
        if (finished)
        {
          return -10;
        }
        else
        {
          return bytes;
        }	
      }
	}
	catch (Exception t)
	{
	  return -10;
	}
  }




  public final int close(int mode)
  {
    SocketGroup group = getSocketGroup();
    // With bit 0x10 set, close goes on even when this thread has no connection, so any thread can
    // shut the listener.
    if (group ==  null && (mode & 0x10)==0)
    {
      return -30;
    }
    
    
    if (group != null)
    {
      group.open = false;
    }
    // The mapping is removed before the socket is closed, so a failed close still frees this
    // thread to open again.
    removeSocketGroup();
    
    if (group!=null && group.socket!=null)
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
      if (((mode & 0x10)!=0))
      {
        if (ssocket!=null)
        {
          ssocket.close();
          ssocket=null;
          // Clearing the static flag lets the next init anywhere in the JVM bind again.
          alreadyInited = false;
        }
      }
    }
    catch (Exception e)
    {
      return -30;
    }

    return 0;
  }
  
  
  public final int open(int mode)
  {
    try
	    {

      SocketGroup group = getSocketGroup();
      
      // A SocketGroup left from a closed or failed connection is reused; one still open returns
      // -41.
      if (group==null)
      {
        setSocketGroup(group = new SocketGroup());
      }
      else if (group.open)
      {
        return -41;
      }
      

      if (ssocket==null)
      {
        return -30;
      }
	  
      try
      {
        // Blocks until a client connects. The socket streams are wrapped in Data streams, which
        // read and write use.
        group.socket = (javax.net.ssl.SSLSocket)ssocket.accept();
        
        group.is = new java.io.DataInputStream( (group.socket.getInputStream()) );
        group.os = new java.io.DataOutputStream(group.socket.getOutputStream());
        
        group.open = true;
        
        return 0;
      }
      catch (Exception e)
      {
      }
      
      // A failed accept or stream setup leaves the group in the table but not open, so this thread
      // may call open again.
      return -30;
    }
	catch (Exception e)
	{
	  return -30;
    }

  }


  /**
   * Positions, seeking and length do not apply to a stream; -90 reports that.
   */
  public final long getFilePointer()
  {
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


  /**
   * Nothing to undo on a stream, so this reports success.
   */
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
    boolean result = false;
    SocketGroup group = getSocketGroup();
    if (group!=null)
    {
      result = group.open;
    }
    return result;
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
  private class SocketGroup 
  {
    public javax.net.ssl.SSLSocket socket;
    public java.io.DataInputStream is;
    public java.io.DataOutputStream os;
    public boolean open;
  }

  /**
   * Keyed by the calling thread; Hashtable's synchronized methods let threads add and remove their
   * own entries at the same time.
   */
  private Hashtable<Thread, SocketGroup> socketMapping = new Hashtable<Thread, SocketGroup>();

  /**
   * Runs once when the class loads, so the provider is registered before any listener is created.
   */
  static
  {
    addProvider();
    alreadyInited = false;
  }

  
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
    
    return ssocket;
  } 
  
  /**
   * Errors are swallowed; write and read call this without being told whether the flush worked.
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
