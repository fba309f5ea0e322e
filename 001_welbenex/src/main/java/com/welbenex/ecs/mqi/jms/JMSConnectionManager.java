/*
 * Builds JMSConnection objects for the MQI connection manager base. Each connect takes a fresh
 * module, then either obtains a JMS connection or accepts the caller's, and starts it so consumers
 * can receive. The module goes to the new connection, which later calls disconnected to leave the
 * cache. On failure, the module's naming context is closed here, because no connection will own
 * it.
 */
package com.welbenex.ecs.mqi.jms;

import com.welbenex.ecs.mqi.MQIConnectionManagerAbstract;
import com.welbenex.ecs.mqi.api.MQIConnectOptions;
import com.welbenex.ecs.mqi.api.MQIConnection;
import com.welbenex.ecs.mqi.jms.module.AbstractJMSModule;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 * Connection manager over JMS. Each connection gets its own JMS module (and so its own naming
 * context) from the "mqi2jms" configuration in force when it connects.
 */
public class JMSConnectionManager extends MQIConnectionManagerAbstract implements MQIConstants {

	public JMSConnectionManager() {
	}

	/**
	 * connectionParams, when given, is a javax.jms.Connection the caller keeps and closes; else the
	 * module looks the queue manager name up as a connection factory. Failures set the response and
	 * return null.
	 */
	@Override
	protected MQIConnection mqConnect(final String queueManagerName, final MQIConnectOptions connectionOptions, final Object connectionParams, final int connectionHandle) {
		final AbstractJMSModule module = AbstractJMSModule.getInstance();
		try {
			// Ownership decides whether the connection's disconnect closes the JMS connection or
			// only its own sessions.
			final boolean owned = (connectionParams == null);
			final Connection connection = owned ? module.obtainConnection(queueManagerName, connectionOptions) : (Connection) connectionParams;
			// A JMS connection delivers no messages until it is started, so without this every get
			// would find nothing.
			connection.start();
			return new JMSConnection(this, module, connection, owned, queueManagerName, connectionHandle);
		} catch (final JMSException jmsException) {
			module.convertJMSExceptionToResponseCodes(this.response, jmsException);
		} catch (final NamingException namingException) {
			module.convertNamingExceptionToResponseCodes(this.response, namingException);
			// A failed lookup of the queue manager name is reported as a bad queue manager name:
			// 2085 becomes 2058.
			if (this.response.getReason() == MQRC_UNKNOWN_OBJECT_NAME) {
				this.response.setReason(MQRC_Q_MGR_NAME_ERROR);
			}
		}
		module.closeNamingContext();
		return null;
	}

	/**
	 * Called by a connection when it disconnects.
	 */
	void disconnected(final int connectionHandle) {
		removeConnectionFromCache(connectionHandle);
	}

}
