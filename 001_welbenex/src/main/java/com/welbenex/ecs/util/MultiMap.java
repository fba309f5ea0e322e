/*
 * Stores values in nested HashMaps so that a list of integer indexes picks out one value, like an
 * array with any number of dimensions. put() walks the indexes and creates any missing inner map
 * on the way. get() walks the same path and returns null when a level is missing. The constructor
 * can build all inner maps up front or only the top level.
 */
package com.welbenex.ecs.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Multidimensional map keyed by integer indexes, built from nested maps.
 */
public class MultiMap {

	private Map<Integer, Object> map;

	public MultiMap(boolean createAll, int... dims) {
		if (createAll) {
			this.map = instantiateMapRecursive(0, dims);
		}
		else {
			this.map = instantiateMapRecursive(0, dims[0]);
		}
	}

	private static Map<Integer, Object> instantiateMapRecursive(int idx,
			int... dims) {
		// With dims 2, 3 and createAll, the top map gets keys 1 and 2, each holding an empty map
		// sized 3; keys start at 1, and the last dimension holds no entries.
		int initialCapacity = dims[idx++];
		Map<Integer, Object> result = new HashMap<Integer, Object>(
				initialCapacity);
		for (int i = 1; i <= initialCapacity && idx < dims.length; i++) {
			Map<Integer, Object> subMap = instantiateMapRecursive(idx, dims);
			result.put(i, subMap);
		}
		return result;
	}

	public Object get(int... dims) {
		return findInMapRecursive(this.getMap(), 0, dims);
	}

	/**
	 * Walks the nested maps along dims starting at idx; returns null when a
	 * level is missing.
	 */
	private Object findInMapRecursive(Map<Integer, Object> m, int idx,
			int... dims) {
		Object result;
		if (m == null) {
			result = null;
		} else {
			int i = dims[idx];
			idx++;
			// Only the last index selects the stored value; each earlier index selects an inner
			// map.
			if (dims.length == idx) {
				result = m.get(i);
			} else {
				Map<Integer, Object> submap = (Map<Integer, Object>) m.get(i);
				result = findInMapRecursive(submap, idx, dims);
			}
		}
		return result;
	}

	public void put(Object o, int... dims) {
		putInMapRecursive(this.getMap(), o, 0, dims);
	}

	private void putInMapRecursive(Map<Integer, Object> m, Object o, int idx,
			int... dims) {
		int i = dims[idx];
		idx++;
		if (dims.length == idx) {
			m.put(i, o);
		} else {
			Map<Integer, Object> submap = (Map<Integer, Object>) m.get(i);
			if (submap == null) {
				submap = new HashMap<Integer, Object>();
				m.put(i, submap);
			}
			putInMapRecursive(submap, o, idx, dims);
		}
	}

	public Map<Integer, Object> getMap() {
		return map;
	}

	public void setMap(Map<Integer, Object> map) {
		this.map = map;
	}

	public void clear() {
		this.map.clear();
	}
}
