/*
 * Command-line entry point that starts or shuts down one of two services, chosen by arguments
 * matched without regard to case. The loop reads the arguments in order and sets a service choice,
 * a shutdown flag and a visible flag, and it collects the word that follows each param keyword. A
 * later word overrides an earlier one, so "start shutdown" ends with shutdown true. After the loop
 * the collected params are copied into an array and passed, with both flags, to the static service
 * method of the chosen class. If no service word appears, nothing runs.
 */
package com.welbenex.ecs.exec;

import java.util.Vector;

public class Service {

    public static final String FILE = "fileserver";
    public static final String RECORD = "RecordServer";

    private static void help() {
        System.out.println("<java> com.welbenex.ecs.exec.Service <service> [visible] [start|shutdown] [param <param>]...");
        System.out.println("");
        System.out.println("service must be one of the following:");
        System.out.println("  record");
        System.out.println("  file");
        System.out.println("");
    }

    public static void main(String[] args) {
    	
    	// With no arguments the program acts as if "help" was given: it prints usage and exits.
    	if ((args==null) || (args.length==0)) args = new String[] { "help" };
    	
        String arg = null;
        boolean eclipse = false;
        boolean shutdown = false;
        String service = null;
        Vector<String> params = new Vector<String>();
        for (int i=0; i<args.length; i++) {
        	arg = args[i];
        	// Help exits at once. Arguments after it are never read, and arguments before it have
        	// no effect.
        	if ((arg.equalsIgnoreCase("help")) || (arg.equalsIgnoreCase("?"))) {
        		help();
        		System.exit(0);
        	} else {
        		// check for flags;
        		if ((arg.equalsIgnoreCase("shutdown")) || (arg.equalsIgnoreCase("quit")) || (arg.equalsIgnoreCase("exit"))) {
        			shutdown = true;
        		} else {
            		if ((arg.equalsIgnoreCase("start")) || (arg.equalsIgnoreCase("init")) || (arg.equalsIgnoreCase("initialize"))) {
            			shutdown = false;
            		} else {
                		if (arg.equalsIgnoreCase("file")) {
                			service = FILE;
                		} else {
                    		if (arg.equalsIgnoreCase("record")) {
                    			service = RECORD;
                    		} else {
                    			if ((arg.equalsIgnoreCase("eclipse")) || (arg.equalsIgnoreCase("ide")) || (arg.equalsIgnoreCase("visible"))) {
                    				eclipse = true;
                    			} else {
                    				// Any word that matches none of these branches is ignored.
                    				if ((arg.equalsIgnoreCase("param")) || (arg.equalsIgnoreCase("parameter"))) {
                    					try {
                    						// The pre-increment consumes the next argument, so the
                    						// loop skips it. If param is the last argument, the
                    						// index runs past the array, the exception is
                    						// swallowed and nothing is added. Example: "record
                    						// param a start" gives RECORD, params [a] and shutdown
                    						// false.
                    						arg = args[++i];
                    						params.addElement(arg);
                    					} catch (Exception argException) { }
                    				}
                    			}
                    		}
                		}
            		}
        		}
        	}
        }
        // format for consumption
        int i = params.size();
        String[] passArgs = new String[i];
        for (i=0; i<passArgs.length; i++) {
        	passArgs[i] = String.valueOf(params.elementAt(i));
        }
        
        // A null service means no service word was given, so the program ends without calling
        // anything.
        if (service != null) {
            if (service.equals(FILE)) {
            	fileserver.service( shutdown, eclipse, passArgs );
            } else {
                if (service.equals(RECORD)) {
                    RecordServer.service( shutdown, eclipse, passArgs );
                }
            }
        }
    }

}
