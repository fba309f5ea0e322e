/*
 * Carries the get options that JMSQueue.mqGet reads. The MQGMO_* option bits choose syncpoint,
 * waiting and acceptance of truncation, and the wait interval bounds the wait. The match options
 * go with the descriptor's identifiers to build a message selector. The resolved queue name is the
 * one output field.
 */
package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIGetMessageOptions} class represents an MQ Get Message Options (MQGMO) object within the MQI.
 */
public class MQIGetMessageOptions {

	/**
	 * This is the Options that control the action of MQGET. These are based on the MQGMO_* values.
	 */
	private int options = 0;

	/**
	 * This is the time in milliseconds that MQGET waits for a message when MQGMO_WAIT is set. -1 waits
	 * without limit.
	 */
	private int waitInterval = 0;

	/**
	 * This is the MQMO_* options that select the message by the message and correlation identifiers of the
	 * message descriptor. An identifier that is all NULs matches any message.
	 */
	private int matchOptions = 0;

	/**
	 * This is the name of the queue from which the message was retrieved.
	 */
	private String resolvedQueueName = null;

	/**
	 * A fresh instance gets without waiting, outside any unit of work, and matches on both identifiers.
	 */
	public MQIGetMessageOptions() {
		// These assignments repeat the field initialisers; options of 0 mean no wait and no
		// syncpoint.
		this.options = 0;
		this.waitInterval = 0;
		// MQMO_MATCH_MSG_ID + MQMO_MATCH_CORREL_ID
		this.matchOptions = 3;
	}

	/**
	 * This gets the options.
	 * 
	 * @return The options.
	 */
	public int getOptions() {
		return options;
	}

	/**
	 * This sets the options.
	 * 
	 * @param options
	 *            The options.
	 */
	public void setOptions(int options) {
		// The value is stored as given. JMSQueue tests MQGMO_WAIT (1), MQGMO_SYNCPOINT (2) and
		// MQGMO_ACCEPT_TRUNCATED_MSG (64); for example, 3 gets under syncpoint with a wait.
		this.options = options;
	}

	/**
	 * This gets the wait interval.
	 * 
	 * @return The wait interval in milliseconds.
	 */
	public int getWaitInterval() {
		return waitInterval;
	}

	/**
	 * This sets the wait interval.
	 * 
	 * @param waitInterval
	 *            The wait interval in milliseconds, or -1 for no limit.
	 */
	public void setWaitInterval(int waitInterval) {
		// Even with MQGMO_WAIT set, JMSQueue.mqGet treats 0 as no wait; the value is not checked
		// here.
		this.waitInterval = waitInterval;
	}

	/**
	 * This gets the match options.
	 * 
	 * @return The match options.
	 */
	public int getMatchOptions() {
		return matchOptions;
	}

	/**
	 * This sets the match options.
	 * 
	 * @param matchOptions
	 *            The match options.
	 */
	public void setMatchOptions(int matchOptions) {
		// For example, 1 asks to match on the message identifier only.
		this.matchOptions = matchOptions;
	}

	/**
	 * This gets the name of the queue from which the message was retrieved.
	 * 
	 * @return The name of the queue from which the message was retrieved.
	 */
	public String getResolvedQueueName() {
		return resolvedQueueName;
	}

	/**
	 * This sets the name of the queue from which the message was retrieved.
	 * 
	 * @param resolvedQueueName
	 *            The name of the queue from which the message was retrieved.
	 */
	public void setResolvedQueueName(String resolvedQueueName) {
		this.resolvedQueueName = resolvedQueueName;
	}
}
