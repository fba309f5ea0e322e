package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIOpenParameters} class represents an MQ Open Parameters object within the MQI.
 */
public class MQIOpenParameters {

	/**
	 * This is the queue name.
	 */
	private String queueName = null;

	/**
	 * This is the queue manager name.
	 */
	private String queueManagerName = null;

	/**
	 * Both names start as null. A fresh instance names no queue or queue manager until its setters
	 * are called.
	 */
	public MQIOpenParameters() {
	}

	/**
	 * This gets the queue name.
	 * 
	 * @return The queue name.
	 */
	public String getQueueName() {
		return queueName;
	}

	/**
	 * This sets the queue name.
	 * 
	 * @param queueName
	 *            The queue name.
	 */
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * This gets the queue manager name.
	 * 
	 * @return The queue manager name.
	 */
	public String getQueueManagerName() {
		return queueManagerName;
	}

	/**
	 * This sets the queue manager name.
	 * 
	 * @param queueManagerName
	 *            The queue manager name.
	 */
	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}
}
