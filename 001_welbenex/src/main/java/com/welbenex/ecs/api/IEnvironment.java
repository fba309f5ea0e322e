/*
 * Key-value store contract with get, put and remove on Object keys.
 */
package com.welbenex.ecs.api;

public interface IEnvironment {
	public Object get(Object key);
	public Object put(Object key, Object value);
	public Object remove(Object key);
}
