/*
 * Treats the system clipboard as a record file. Opening for reading loads the clipboard text into
 * an in-memory buffer; read takes records from the front of that buffer and write appends bytes to
 * its end. When the file was opened for writing, close replaces the clipboard contents with the
 * buffer. The buffer is the only shared state, and read and write return -47 or -48 until open
 * succeeds. Records are either lines ending in LF or CRLF, or fixed blocks of the requested
 * length, as chosen by init or setLineSequential, and short records are padded with spaces.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.FileProtocol;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

public class clipboard implements java.awt.datatransfer.ClipboardOwner, FileProtocol, FileConstants
{
    private boolean readable=true;
    private boolean writable=true;
    private boolean lineSequential;
    private boolean open;
    private String clipboardString= "";

    public static String getProtocol() {return "clipboard";};

    public final boolean init(String filename, boolean lineSequential){
        if(filename != null) filename = filename.trim();
        this.lineSequential = lineSequential;
        return true;
    }

    public final void setLineSequential(boolean state)
    {
        lineSequential = state;
    }

    public final int write(byte[] data, int offset,int length){
        // On success the method returns 0 rather than a byte count, and each byte is cast to one
        // char.
        if(!isOpen()) return -48;
        if(!isWritable()) return -48;
        StringBuffer addition = new StringBuffer(length);
        for(int i=0;i<length;i++){
            addition.append((char)data[offset+i]);
        }

        clipboardString = clipboardString + addition.toString();

        return 0;
    }

    public final int read(byte[] data, int offset,int length){
        if(!isOpen()) return -47;
        String result = null;
        if(lineSequential){
            // -10 when no text is left; a last line without its line end is a record too.
            if(clipboardString.length()==0) return -10;
            // The added newline means every '\r' has a following character, so the charAt(i+1)
            // test cannot run past the end, and every scan stops at a line end or at the length
            // limit.
            if(!clipboardString.endsWith("\n")) clipboardString = clipboardString + "\n";
            for(int i=0;i<clipboardString.length();i++){
                // For the buffer "AB\r\nCD\n" and length 10, the scan stops at i=2 on CRLF,
                // returns "AB" and leaves "CD\n". For "ABCDE\n" and length 3, it stops at i=3,
                // takes "ABC" and leaves "DE\n" to start the next record.
                if(i >= length || clipboardString.charAt(i) == '\n' || (clipboardString.charAt(i) == '\r' && clipboardString.charAt(i+1) == '\n')){
                    if(i < (clipboardString.length()-1) && clipboardString.charAt(i) == '\r' && clipboardString.charAt(i+1) == '\n') {
                        result = clipboardString.substring(0,i);
                        clipboardString = clipboardString.substring(i+2);
                    } else if(clipboardString.charAt(i) == '\n') {
                        result = clipboardString.substring(0,i);
                        clipboardString = clipboardString.substring(i+1);
                    } else {
                        result = clipboardString.substring(0,length);
                        clipboardString = clipboardString.substring(length);
                    }
                    break;
                }
            }
            // An empty line gives result "" and returns 0 rather than -10; -10 comes only once the
            // buffer is empty.
            for(int i=0;i<length;i++) data[offset+i] = i<result.length() ? (byte)result.charAt(i) : (byte)' ';
            return result.length();
        }else{
            if(clipboardString.length()<length) {
                result = clipboardString;
                clipboardString = "";
            }else{
                result = clipboardString.substring(0,length);
                clipboardString = clipboardString.substring(length);
            }
            // Once the buffer is empty this returns -10; otherwise the last block may return fewer
            // than length bytes.
            if(result== null || result.equals("")) return -10;
            for(int i=result.length()-1;i>=0;i--){
                data[offset+i] = (byte)result.charAt(i);
            }
            // pad the rest of the record with spaces
            for(int i=length-1;i>=result.length();i--){
                data[offset+i] =  ' ';
            }
            return result.length();
        }
    }

    public final int close(int mode){
        // Only a file opened for writing replaces the clipboard with the buffered text.
        if(writable) {try {
            Clipboard c = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
            if(c==null) return -30;
            java.awt.datatransfer.StringSelection stringSelection = new java.awt.datatransfer.StringSelection(clipboardString);

            // Passing this as owner makes the clipboard call lostOwnership when something else
            // later sets its contents.
            c.setContents(stringSelection, this);

            open = false;
        }catch(Exception e) { return -30;}
        }
        // A read-only file closes without touching the clipboard; the mode argument is never
        // consulted.
        if(readable){open=false;}
        return 0;
    }

    public final int open(int mode){
        // Each call recomputes readable and writable from mode. When both are set, the loaded text
        // stays in the buffer and writes append to it, so close puts back the unread text plus the
        // new text.
        readable=false;
        if( (mode & MODE_READ) != 0) {
            readable=true;
            if(open) {
                return -41;
            }else{
                try {
                    clipboardString = "";
                    java.awt.datatransfer.Clipboard systemClipboard =
                            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();

                    java.awt.datatransfer.Transferable contents =
                            systemClipboard.getContents(clipboardString);

                    // Returns -30 when the clipboard is empty; a clipboard that holds no text
                    // makes getTransferData throw, which also ends in -30.
                    if(contents == null) return -30;
                    clipboardString = (String)contents.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
                    open = true;
                }catch(Exception e) { return -30;}
            }
        }
        writable=false;
        if( (mode & MODE_WRITE) != 0) {
            writable=true;
            // A write-only open of an already open file fails with -41. A write-only open starts
            // from an empty buffer, so close replaces the whole clipboard.
            if(open && !readable) {
                return -41;
            }else{
                if(!readable) clipboardString = "";
                open = true;
            }
        }
        return 0;
    }

    /**
     * Positioning is not offered: the pointer, seek and length calls all return -90.
     */
    public final long getFilePointer(){return -90L;}

    public final int seek( long position ){return -90;}

    public final long length(){return -90L;}

    public final int backup(){return 0;}

    public void setBlockSize(int size){}

    public final boolean isStream(){return false;}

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

    public final Object getObject(){
        try{
            return java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        }catch(Exception e) {return null;}
    }

    public final void lostOwnership(Clipboard sourceClipboard, Transferable contents){
        // Any text written but not yet placed on the clipboard is lost here too.
        clipboardString = "";
    }
}
