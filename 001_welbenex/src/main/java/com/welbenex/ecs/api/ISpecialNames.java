/*
 * Four getters, each returning an IDatatype for a named special item.
 */
package com.welbenex.ecs.api;

public interface ISpecialNames {
	public IDatatype getCursor();
	public IDatatype getCrtStatus();
	public IDatatype getEventStatus();
	public IDatatype getScreenControl();
}
