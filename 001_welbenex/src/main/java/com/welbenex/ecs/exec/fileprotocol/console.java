/*
 * Routes record reads and writes to an IO handle chosen by name: "CONSOLE", or "CONSOLE:" followed
 * by the trimmed file name. Both init and open attach to a handle when IO.isOpen returns true for
 * that name. Only a handle that open allocates itself clears alreadyOpen, and only such a handle
 * is deallocated by close.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.FileProtocol;
import com.welbenex.ecs.exec.IO;

public class console implements FileProtocol, FileConstants
{
	private String filename;
    private boolean readable=true;
    private boolean writable=true;
    private boolean open;
    /**
     * This starts as true, so close does nothing until open has allocated a handle itself.
     */
    private boolean alreadyOpen=true;
    private com.welbenex.ecs.exec.IO consolehandle;

    public final static String getProtocol() {return "console";};

    public final boolean init(String filename, boolean lineSequential){
		String myfile;
        if(filename != null) filename = filename.trim();
		myfile = "CONSOLE";
        if(filename == null || filename.trim().equals("")) {
            filename = "";
        }else{
            myfile = myfile + ":" + filename;
        }
		this.filename = filename;
        // When IO.isOpen is true, the file is attached and marked open, but alreadyOpen keeps its
        // true default, so close will not deallocate that handle.
        if(IO.isOpen(myfile)) {open=true;consolehandle=IO.allocateIO(myfile);}
		return true;
    }
	
    public void setLineSequential(boolean state)
    {
    }
	
    public final int write(byte[] data, int offset,int length){
        if(!isOpen()) return -48;
        if(!isWritable()) return -48;
		// The method returns 0 whatever the handle does with the bytes.
		consolehandle.write(data, offset, length);

        return 0;
    }

    public final int read(byte[] data, int offset,int length){
        if(!isOpen()) return -47;
		if(consolehandle != null) {
            String result = consolehandle.accept(length);
            // Returns -10 when accept gives null. Otherwise the text is copied, padded with spaces
            // up to length, and its own length is returned.
            if(result == null) return -10;
            for(int i=0;i<result.length();i++) {
                data[offset+i] = (byte)result.charAt(i);
            }
            for(int i=result.length();i<length;i++){
				data[offset+i] = ' ';
            }
			return result.length();
        }
        // Returns -30 when no handle has been attached.
        return -30;
    }

    public final int close(int mode){
		// only release the console if this instance allocated it
		if(!alreadyOpen) {
            // The name is rebuilt the same way init and open build it. Close returns 0 whether or
            // not anything was released.
            IO.deallocateIO(filename.equals("") ? "CONSOLE" : "CONSOLE:" + filename);
			consolehandle=null;
			open=false;
		}
        return 0;
    }

    public final int open(int mode){

		String myfile;
		myfile = "CONSOLE";
        if(filename != null && !filename.trim().equals("")){
            myfile = myfile + ":" + filename;
        }
        // In this case the handle is attached and open is set, so the next line returns -41 even
        // though reads and writes will now work. Because alreadyOpen stays true, close leaves the
        // handle in place.
        if(IO.isOpen(myfile)) {consolehandle=IO.allocateIO(myfile);alreadyOpen=true;open=true;}
		// This also returns -41 when init or an earlier open has already opened the file.
		if(open) return -41;
		try {
            consolehandle=IO.allocateIO(myfile);
            alreadyOpen=false;
        // Only this path clears alreadyOpen; if allocateIO throws, the method returns -30 and the
        // file stays closed.
        open = true;
		}catch( Exception e) {  
		        return -30; 
        }
        return 0;
    }
	
	public final long getFilePointer(){return -90L;}

	public final int seek( long position ){return -90;}

    public final long length(){return -90L;}

    public final int backup(){return 0;}

    public void setBlockSize(int size){}

    public final boolean isStream(){return true;}

    public final boolean isReadable(){return readable;}

    public final boolean isWritable(){return writable;}

    public final boolean isSeekable(){return false;}

    public void flush(){}

    public final boolean isOpen(){ return open;}

    public final int readLock(long offset,int length){ return 0;};

    public final boolean readUnlock(long offset,int length){ return true;};

    public final boolean readUnlock(int handle){ return true;};

    public final int writeLock(long offset,int length){ return 0;};

    public final boolean writeUnlock(long offset,int length){ return true;};

    public final boolean writeUnlock(int handle){ return true;};

    public final Object getObject(){ return consolehandle;}

}
