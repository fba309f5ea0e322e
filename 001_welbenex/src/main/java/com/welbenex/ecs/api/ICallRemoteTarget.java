/*
 * Remote call contract taking serializable arguments and returning a serializable result.
 */
package com.welbenex.ecs.api;

import java.io.Serializable;
import java.rmi.Remote;

public interface ICallRemoteTarget extends Remote {
	public Serializable call(Serializable[] args) throws Exception;
}
