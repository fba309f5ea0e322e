/*
 * Thread that drains a child process's output and error streams byte by byte, echoing them to
 * System.out or System.err unless quiet is set. setProcess must be called before start, because
 * run reads the process's streams at once. The loop switches streams after each newline, at end of
 * stream, or when the current stream is empty and the other has data. stopThread ends the loop at
 * its next pass, and both streams are closed afterwards.
 */
package com.welbenex.term.jcurses;

import java.io.InputStream;

/**
 * Class to help capture the output and error streams of a process
 */

class outputCapture extends Thread{


  Process runme=null;
  boolean quiet=false;

  private boolean stopThreadSw=false;

  void stopThread(){
    stopThreadSw=true;
  }

  public outputCapture(boolean i_quiet){
    quiet=i_quiet;
    stopThreadSw=false;
  }

  public void setProcess(Process i_runme){
    runme=i_runme;
  }

  public void run(){
    int aNum;
    boolean flipFlop=false;
    boolean justSwapped=false;
    InputStream inReader = runme.getInputStream();
    InputStream errReader = runme.getErrorStream();
    int error=0;

    try{
      while(true){
        // While neither stream has data and the process is alive, poll every 10 ms instead of
        // blocking in read.
        if(errReader.available()==0 && inReader.available()==0 && runme.isAlive()){
          Thread.sleep(10);
          continue;
        }
        if(flipFlop ? inReader.available()==0 && errReader.available()>0
                    : errReader.available()==0 && inReader.available()>0)
          flipFlop=!flipFlop;
        if(!flipFlop)
          aNum=errReader.read();
        else
          aNum=inReader.read();

        // Two end-of-stream reads in a row, with no byte read between them, set error and end the
        // loop.
        if(aNum<0){
          flipFlop=!flipFlop;
          if(!justSwapped){
            justSwapped=true;
          }else{
            error=1;
          }
        }else{
          justSwapped=false;
          error=0;
          if( aNum == '\n'){
            flipFlop=!flipFlop;
          }
        }

        if(stopThreadSw || aNum<0 && error==1)
          break;

        char ch=(char)aNum;
        if(!quiet && aNum!=-1){
          if(flipFlop)
            System.out.print(""+ch);
          else
            System.err.print(""+ch);
        }

        if(error==1)
          break;
      }
    }catch (Exception e){
      throw new RuntimeException("Error: "+e);
    }


    try{
      inReader.close();
      errReader.close();
    }catch(Exception e){
      throw new RuntimeException("Error while closing: "+e);
    }

  }


}
