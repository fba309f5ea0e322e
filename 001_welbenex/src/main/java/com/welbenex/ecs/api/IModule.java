/*
 * Looks up a driver object by a specification string.
 */
package com.welbenex.ecs.api;

public interface IModule {
	public Object getDriver(final String specification);
}
