/*
 * Holds the debugger's data-watchpoint state, almost all of it in static fields, so the lazily
 * created shared instance and the static methods all read and write the same data. Launch
 * watchpoints are kept as colon-separated strings in the form
 * "program:var:index:enabled:type:value" and are located by their "program:var:index" prefix.
 * Separately, a list of live Variable objects is checked whenever a variable changes. A write that
 * overlaps a watched variable whose break condition holds sets the break flag and name, which stay
 * set until one of the reset methods clears them.
 */
package com.welbenex.debug;

import com.welbenex.ecs.exec.Variable;

import java.util.ArrayList;

public class DataWatchPoint {
	static DataWatchPoint watchpointSet;
	/**
	 * Created on first call; the instance methods touch only static fields, so every instance sees
	 * the same launch list.
	 */
	public static DataWatchPoint getWatchpointSet(){
		if (watchpointSet == null){
			watchpointSet = new DataWatchPoint();
		}
		return watchpointSet; 
	}
	
	// contains 'programName:varName:varIndex:breakEnabled:breakType:breakValue'
	public static ArrayList<String> launchWatchpoints = new ArrayList<String>();
	
	// Set to true when execution breaks at a watchpoint.
	public static boolean watchBreakEventFired = false;
	// Currently does nothing.
	public static void fireWatchBreakEvent() {
	}
	public static void resetDataWatchPointEvent() {
		watchBreakEventFired = false;
	}
	
	// Currently hold the name of 1 watchpoint at present...
	public static String currentWatchpointBreak = "";
	// Active list of variables being watched
	public static ArrayList<Variable> watchPointMap;
	
	/**
	 * Returns the entry without its program name (varName:varIndex:breakEnabled:breakType:breakValue)
	 * for each enabled watchpoint set for the passed in program name.
	 */
	public static ArrayList<String> getWatchpoints(String pgm){
		ArrayList<String> result = new ArrayList<String>();
		for (int i =0; i < launchWatchpoints.size(); i++){
			// The limit of 5 keeps "type:value" together in element 4; element 3 is the enabled
			// flag.
			String [] watchElements = launchWatchpoints.get(i).split(":", 5);
			// Ignoring case matches both "true" from Boolean concatenation and caller-supplied
			// strings such as "TRUE".
			if (watchElements[0].equals(pgm) && watchElements[3].equalsIgnoreCase("True")){
				// Cutting at the first colon drops only the program name, e.g. "P1:X:0:true:2:5"
				// gives "X:0:true:2:5".
				result.add(launchWatchpoints.get(i).substring(launchWatchpoints.get(i).indexOf(':')+1));
			}
		}
		return result;
	}
	
	public void toggleLaunch(String pname, String vname, String vIndex, boolean enabled){
		String pre = pname + ":" + vname + ":" + vIndex;
		int i = 0;
		// Stops at the first entry beginning with the prefix; the loop ends at size() when none
		// matches.
		while (i < launchWatchpoints.size() && ! launchWatchpoints.get(i).startsWith(pre)){
			i++;
		}
		if (i < launchWatchpoints.size()){
			// Element 4 is "type:value", so the rebuilt entry keeps its break settings and only
			// the flag changes. The updated entry moves to the end of the list.
			String [] watchElements = launchWatchpoints.get(i).split(":", 5);
			launchWatchpoints.remove(i);
			launchWatchpoints.add(pre + ":" + (enabled) + ":" + watchElements [4]);
		}	
	}
	
	public void addToLaunch(String pname, String vname, String vIndex, String enabled, int bType, String bValue){
		// Removing first makes the new entry replace an earlier one with the same prefix instead
		// of sitting beside it.
		removeFromLaunch(pname, vname, vIndex);
		launchWatchpoints.add(pname + ":" + vname + ":" + vIndex + ":" + enabled + ":" + bType + ":" + bValue);
	}
	
	public void removeFromLaunch(String pname, String vname, String vIndex){
		String pre = pname + ":" + vname + ":" + vIndex;
		int i = 0;
		while (i < launchWatchpoints.size() && ! launchWatchpoints.get(i).startsWith(pre)){
			i++;
		}
		if (i < launchWatchpoints.size()){
			launchWatchpoints.remove(i);
		}
	}

	public String getCurrentWatchpointBreak() {
		return currentWatchpointBreak;
	}
	/**
	 * Unlike resetDataWatchPointEvent, this also clears the recorded break name.
	 */
	public void resetWatchpointBreak() {
		watchBreakEventFired = false;
		currentWatchpointBreak = "";
	}
	
	// Remove var from watchPointMap
	public static void removeWatchpointMap(Variable var) {
		if (watchPointMap != null && watchPointMap.contains(var)) {
			watchPointMap.remove(var);
		}
	}
	
	// Add var to watchPointMap
	public static void setWatchpointMap(Variable var) {
		if (watchPointMap == null) {
			watchPointMap = new ArrayList<Variable>();
		}
		if(!watchPointMap.contains(var)) {
			watchPointMap.add(var);
		}
	}
	
	public static boolean checkForWatchpointBreaks(Variable var) {
		if (watchPointMap == null || watchPointMap.isEmpty()) {
			return false;
		}
		
		// Check each watched variable against the modified one.
		for(Variable wVar: watchPointMap) {
			// Variable overlap check...
			if (!var.getMemory().equals(wVar.getMemory())) {
				continue;
			}
			// Skips only when neither start lies inside the other's range. For example, var at 100
			// with length 4 and wVar at 102 with length 2: 102 lies in [100,104), so the pair
			// overlaps and is checked.
			if ((var.getAddress() < wVar.getAddress() || var.getAddress() >= wVar.getAddress() + wVar.getLength())
				&& (wVar.getAddress() < var.getAddress() || wVar.getAddress() >= var.getAddress() + var.getLength())) {
				continue;
			}
			
			// Returns on the first overlapping watched variable whose break condition holds.
			if (wVar.isBreakValid()) {
				return true;
			}
		}
		return false;
	}

}
