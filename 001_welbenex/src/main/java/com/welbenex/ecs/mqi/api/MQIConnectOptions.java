/*
 * Holds the connect options of an MQI connection; its only setting is the client channel
 * definition, which the JMS connection manager passes to its module when it obtains a connection.
 */
package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIConnectOptions} class represents an MQ Connect Options (MQCNO) object within the MQI.
 */
public class MQIConnectOptions {

	/**
	 * This is the client channel definition. When it names a user identifier, the connection is made
	 * with that user identifier and the password of the definition.
	 */
	private MQIChannelDefinition channelDefinition = null;

	/**
	 * The channel definition starts as null, so a fresh instance connects without credentials.
	 */
	public MQIConnectOptions() {
	}

	/**
	 * This gets the client channel definition.
	 * 
	 * @return The client channel definition, or null.
	 */
	public MQIChannelDefinition getChannelDefinition() {
		return channelDefinition;
	}

	/**
	 * This sets the client channel definition.
	 * 
	 * @param channelDefinition
	 *            The client channel definition.
	 */
	public void setChannelDefinition(MQIChannelDefinition channelDefinition) {
		// There is no check, so null clears the definition.
		this.channelDefinition = channelDefinition;
	}
}
