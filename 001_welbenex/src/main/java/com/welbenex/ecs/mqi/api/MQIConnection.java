/*
 * Declares a connection's operations: opening objects (one overload returns an entity, three take
 * message data), transaction control, disconnect, lookup of opened queues by handle and the last
 * response. Most of them report success as a boolean.
 */
package com.welbenex.ecs.mqi.api;

import javax.jms.JMSException;
import javax.jms.Session;

public interface MQIConnection {

    int getConnectionHandle();

    MQIBaseEntity mqOpen(final MQIObjectDescriptor od, final int openOptions);
    boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] message);
    boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] message, final int maxMessageSize);
    boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] message, final int messageOffset, final int messageSize);

    boolean mqBegin(final int beginOptions);
    boolean mqCommit();
    boolean mqBack();

    boolean mqDisconnect();

    MQIBaseEntity getOpenedQueue(final int queueHandle);

    MQIResponse getResponse();

    /**
     * Unlike the boolean-returning calls, this one reports failure by throwing JMSException;
     * MQIConnectionAbstract leaves it to concrete subclasses.
     */
    Session createSession(boolean isTransacted) throws JMSException;

}
