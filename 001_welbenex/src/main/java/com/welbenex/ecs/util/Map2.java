package com.welbenex.ecs.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Map2 {
	/**
	 * Key order in the output follows HashMap iteration, not insertion order.
	 */
	public static void main(String args[]) {
		Map<String, List<String>> ml = new HashMap<String, List<String>>();
		List<String> l1 = new ArrayList<String>();
		l1.add("value11");
		l1.add("value12");
		ml.put("key1", l1);

		List<String> l2 = new ArrayList<String>();
		l2.add("value21");
		ml.put("key2", l2);

		List<String> l3 = new ArrayList<String>();
		l3.add("value31");
		l3.add("value32");
		l3.add("value33");
		ml.put("key3", l3);
		System.out.println(mapListToStringKV(ml));

		System.out.println("Test KVV: ");
		System.out.println(mapListToStringKVV(ml));

		System.out.println("Test KV with null input: ");
		System.out.println(mapListToStringKV(null));

		System.out.println("Test KVV with null input: ");
		System.out.println(mapListToStringKVV(null));
		// Runs last, so the other outputs are printed before it.
		System.out.println(mapListAbend(ml));
	}

	// Print out the Map<String,List<String>>
	// KEY : VALUE
	// KEY : VALUE
	// KEY : VALUE
	// KEY : VALUE
	public static String mapListToStringKV(
			Map<String, List<String>> ml) {
		// Prints one "key : value" line for each value. A key whose list is empty prints nothing.
		if (ml == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : ml.entrySet()) {
			for (String value : entry.getValue()) {
				sb.append(entry.getKey() + " : " + value + "\n");
			}
		}
		return sb.toString();
	}

	// You want to Print out the Map<String,List<String>>
	// KEY : VALUE | VALUE | VALUE |
	// KEY : VALUE | VALUE | VALUE |
	// KEY : VALUE | VALUE | VALUE |
	// KEY : VALUE | VALUE | VALUE |
	public static String mapListToStringKVV(
			Map<String, List<String>> ml) {
		if (ml == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : ml.entrySet()) {
			// The newline goes before every entry except the first, so there is no trailing
			// newline. Each value is followed by " | ", and a key with an empty list still prints
			// "key : ".
			if (sb.length() > 0)
				sb.append("\n");
			sb.append(entry.getKey() + " : ");
			for (String value : entry.getValue()) {
				sb.append(value + " | ");
			}
		}
		return sb.toString();
	}

	// This abends because you are changing entry in entrySet
	// when you call remove.
	public static String mapListAbend(
			Map<String, List<String>> ml){
		if (ml == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, List<String>> entry : ml.entrySet()) {
			String key = entry.getKey();
			if (key.equals("key1")) {
				ml.remove("key1");
			}
			else {
				for (String value : entry.getValue()) {
					sb.append(entry.getKey() + " : " + value + "\n");
				}
			}
		}
		return sb.toString();
	}
}
