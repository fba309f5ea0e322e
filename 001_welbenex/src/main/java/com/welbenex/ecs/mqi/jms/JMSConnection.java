/*
 * Maps MQI connection calls onto one JMS connection. mqOpen resolves a destination through the
 * module and wraps it in a JMSQueue registered under a fresh handle. Queues share the two lazily
 * made sessions through getSession and call closed when they close. JMS and naming errors become
 * completion and reason codes on the shared response rather than being thrown. mqDisconnect must
 * be the last call: it closes the queues, commits, releases the connection or the sessions, and
 * removes the connection from the manager.
 */
package com.welbenex.ecs.mqi.jms;

import com.welbenex.ecs.mqi.MQIConnectionAbstract;
import com.welbenex.ecs.mqi.api.MQIBaseEntity;
import com.welbenex.ecs.mqi.api.MQIMessageDescriptor;
import com.welbenex.ecs.mqi.api.MQIObjectDescriptor;
import com.welbenex.ecs.mqi.api.MQIPutMessageOptions;
import com.welbenex.ecs.mqi.api.MQIResponse;
import com.welbenex.ecs.mqi.jms.module.AbstractJMSModule;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.NamingException;

/**
 * A connection to a queue manager over one JMS connection. Calls outside a unit of work use one
 * non-transacted session; calls under syncpoint use one transacted session, which mqCommit and
 * mqBack end.
 */
public class JMSConnection extends MQIConnectionAbstract implements MQIConstants {

	private final JMSConnectionManager manager;
	private final AbstractJMSModule module;
	private final Connection connection;
	/**
	 * True when the manager obtained the connection itself; false when the caller passed it in and
	 * keeps ownership of it.
	 */
	private final boolean ownsConnection;
	private final String queueManagerName;
	private final int connectionHandle;
	private Session session = null;
	/**
	 * Both sessions stay null until first asked for, so a connection that never opens, gets or
	 * puts makes none.
	 */
	private Session syncpointSession = null;

	JMSConnection(final JMSConnectionManager manager, final AbstractJMSModule module, final Connection connection, final boolean ownsConnection, final String queueManagerName, final int connectionHandle) {
		this.manager = manager;
		this.module = module;
		this.connection = connection;
		this.ownsConnection = ownsConnection;
		this.queueManagerName = queueManagerName;
		this.connectionHandle = connectionHandle;
	}

	AbstractJMSModule getModule() {
		return this.module;
	}

	/**
	 * The shared session for calls under syncpoint (transacted) or outside it, made on first use.
	 */
	Session getSession(final boolean syncpoint) throws JMSException {
		if (syncpoint) {
			if (this.syncpointSession == null) {
				this.syncpointSession = createSession(true);
			}
			return this.syncpointSession;
		}
		if (this.session == null) {
			this.session = createSession(false);
		}
		return this.session;
	}

	/**
	 * Called by a queue when it closes.
	 */
	void closed(final int queueHandle) {
		// Takes the handle out of the opened set, so mqDisconnect does not close this queue again.
		remoteFromOpened(queueHandle);
	}

	/**
	 * A non-transacted session acknowledges each message itself (see JMSQueue.mqGet).
	 */
	@Override
	public Session createSession(final boolean isTransacted) throws JMSException {
		// CLIENT_ACKNOWLEDGE lets mqGet call recover to leave a failed message on the queue. When
		// the first argument is true, JMS ignores the acknowledge mode.
		return this.connection.createSession(isTransacted, isTransacted ? Session.SESSION_TRANSACTED : Session.CLIENT_ACKNOWLEDGE);
	}

	@Override
	public int getConnectionHandle() {
		return this.connectionHandle;
	}

	@Override
	public MQIBaseEntity mqOpen(final MQIObjectDescriptor od, final int openOptions) {
		// The response is reset first, so a successful open reports MQCC_OK even after an earlier
		// failure.
		this.response.assign(MQCC_OK, 0);
		try {
			final int queueHandle = nextHandle();
			// The destination is looked up with the non-transacted session, whatever later puts
			// and gets use. Arguments are evaluated left to right, so the queue name is read from
			// the descriptor after obtainDestination has run.
			final JMSQueue queue = new JMSQueue(this, this.module.obtainDestination(getSession(false), od), od.getResolvedQueueName(), openOptions, queueHandle);
			od.setResolvedQueueManagerName(this.queueManagerName);
			addToOpened(queueHandle, queue);
			return queue;
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
		} catch (final NamingException namingException) {
			this.module.convertNamingExceptionToResponseCodes(this.response, namingException);
		}
		// Reached only after a failure, with the reason already on the response.
		return null;
	}

	@Override
	public boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] buffer) {
		return mqOpen(od, md, pmo, buffer, 0, buffer.length);
	}

	@Override
	public boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] buffer, final int bufferLength) {
		return mqOpen(od, md, pmo, buffer, 0, bufferLength);
	}

	/**
	 * Puts one message: open for output, put, close. The response is that of the put.
	 */
	@Override
	public boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] buffer, final int bufferOffset, final int bufferLength) {
		// Opening for output alone means the put obeys put inhibit, and the queue holds a handle
		// only for this one call.
		final JMSQueue queue = (JMSQueue) mqOpen(od, MQOO_OUTPUT);
		if (queue == null) {
			return false;
		}
		final boolean put = queue.mqPut(md, pmo, buffer, bufferOffset, bufferLength);
		final MQIResponse putResponse = queue.getResponse();
		// The put's response is saved before close, because close resets the queue's response
		// through permits.
		queue.mqClose(0);
		this.response.assign(putResponse.getCode(), putResponse.getReason());
		return put;
	}

	/**
	 * The transacted session is the unit of work: begin makes it ready.
	 */
	@Override
	public boolean mqBegin(final int beginOptions) {
		this.response.assign(MQCC_OK, 0);
		try {
			// Making the transacted session is all that begin does; a second begin while work is
			// pending keeps the same session.
			getSession(true);
			return true;
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
			return false;
		}
	}

	@Override
	public boolean mqCommit() {
		return endUnitOfWork(true);
	}

	@Override
	public boolean mqBack() {
		return endUnitOfWork(false);
	}

	private boolean endUnitOfWork(final boolean commit) {
		this.response.assign(MQCC_OK, 0);
		try {
			// With no syncpoint session there is nothing to end, so commit or back out simply
			// succeeds.
			if (this.syncpointSession != null) {
				if (commit) {
					this.syncpointSession.commit();
				} else {
					this.syncpointSession.rollback();
				}
			}
			return true;
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
			return false;
		}
	}

	/**
	 * Closes the open queues, commits the unit of work, and closes the JMS connection unless the
	 * caller passed it in.
	 */
	@Override
	public boolean mqDisconnect() {
		final Enumeration<Object> queues = getListOfOpenedEntities();
		while (queues.hasMoreElements()) {
			((JMSQueue) queues.nextElement()).mqClose(0);
		}
		// Pending syncpoint work is committed, not backed out, on disconnect; the commit outcome
		// is the return value unless a close fails.
		final boolean committed = mqCommit();
		try {
			if (this.ownsConnection) {
				this.connection.close();
			} else {
				// A connection passed in by the caller stays open; only the sessions made here are
				// closed.
				if (this.session != null) {
					this.session.close();
				}
				if (this.syncpointSession != null) {
					this.syncpointSession.close();
				}
			}
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
			return false;
		} finally {
			// The finally block also runs on failure, so the naming context is closed and the
			// handle leaves the manager's cache even when a close throws.
			this.module.closeNamingContext();
			this.manager.disconnected(this.connectionHandle);
		}
		return committed;
	}

	@Override
	public MQIBaseEntity getOpenedQueue(final int queueHandle) {
		return (MQIBaseEntity) getOpenedEntity(queueHandle);
	}

	@Override
	public MQIResponse getResponse() {
		// Returns a clone, so the caller's copy does not change with later calls.
		return (MQIResponse) this.response.clone();
	}

}
