package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIPutMessageOptions} class represents an MQ Put Message Options (MQPMO) object within the MQI.
 */
public class MQIPutMessageOptions {

	/**
	 * This is the structure identifier. This should be set to "PMO ".
	 */
	private String structureIdentifier = null;

	/**
	 * This is the version number for the structure. This should be set to 1.
	 */
	private int structureVersion = 0;

	/**
	 * This is the Options that control the action of MQPUT. These are based on the MQPMO_* values.
	 */
	private int options = 0;

	/**
	 * This is the reserved timeout value. Set to -1 for no timeout.
	 */
	private int timeout = 0;

	/**
	 * This is the context.
	 */
	private int context = 0;

	/**
	 * A count of the number of queues (or topic destinations) to which the message has been successfully sent.
	 */
	private int knownDestCount = 0;

	/**
	 * A count of the number of queues (or topic objects) which resolved to remote queues and for which it is not known
	 * whether the message has been successfully delivered to them.
	 */
	private int unknownDestCount = 0;

	/**
	 * This is a count of the number of queues (or topic objects) which the message has not been successfully sent.
	 */
	private int invalidDestCount = 0;

	/**
	 * This is the name of the queue to which the message has been put.
	 */
	private String resolvedQueueName = null;

	/**
	 * This is the name of the queue manager that owns the queue to which the message has been put.
	 */
	private String resolvedQueueManagerName = null;

	/**
	 * This is the number of records that the put message request contains.
	 */
	private int numberOfMessagesPresent = 0;

	/**
	 * This is reserved.
	 */
	private int recordFields = 0;

	/**
	 * This is an array of MQIPutMessageRecords that describe the message offsets and lengths.
	 */
	private MQIPutMessageRecord[] putMessageRecords = null;

	/**
	 * The array of MQIResponse object references.
	 */
	private MQIResponse[] responses = null;

	/**
	 * resolvedQueueName, resolvedQueueManagerName, putMessageRecords and responses are left null.
	 * All counters start at zero and the timeout at -1.
	 */
	public MQIPutMessageOptions() {
		// The trailing space keeps the identifier four characters wide.
		this.structureIdentifier = "PMO ";
		this.structureVersion = 1;
		this.options = 0;
		// Under the field's -1 rule, a fresh instance asks for no timeout.
		this.timeout = -1;
		this.context = 0;
		// The three destination counters start at zero. Nothing here adds them up or checks them
		// against each other.
		this.knownDestCount = 0;
		this.unknownDestCount = 0;
		this.invalidDestCount = 0;
		// numberOfMessagesPresent is not tied to the length of putMessageRecords. For example,
		// setting an array of three records leaves the count at 0 unless it is set too.
		this.numberOfMessagesPresent = 0;
		this.recordFields = 0;
	}

	/**
	 * This gets the structure identifier.
	 * 
	 * @return The structure identifier.
	 */
	public String getStructureIdentifier() {
		return structureIdentifier;
	}

	/**
	 * This sets the structure identifier.
	 * 
	 * @param structureIdentifier
	 *            The structure identifier.
	 */
	public void setStructureIdentifier(String structureIdentifier) {
		this.structureIdentifier = structureIdentifier;
	}

	/**
	 * This gets the version number for the structure.
	 * 
	 * @return The version number for the structure.
	 */
	public int getStructureVersion() {
		return structureVersion;
	}

	/**
	 * This sets the version number for the structure.
	 * 
	 * @param structureVersion
	 *            The version number for the structure.
	 */
	public void setStructureVersion(int structureVersion) {
		this.structureVersion = structureVersion;
	}

	/**
	 * The options that control the action of MQPUT. These are based on the MQPMO_* values.
	 * 
	 * @return The options that control the action of MQPUT.
	 */
	public int getOptions() {
		return options;
	}

	/**
	 * This sets the options that control the action of MQPUT.
	 * 
	 * @param options
	 *            The options that control the action of MQPUT.
	 */
	public void setOptions(int options) {
		// Options are stored as given. No check is made that the bits form valid MQPMO_* values.
		this.options = options;
	}

	/**
	 * This is reserved timeout value.
	 * 
	 * @return The reserved timeout value. -1 for no timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * This sets the timeout value. -1 for no timeout.
	 * 
	 * @param timeout
	 *            The timeout value. -1 for no timeout.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * This gets the context.
	 * 
	 * @return The context.
	 */
	public int getContext() {
		return context;
	}

	/**
	 * This sets the context.
	 * 
	 * @param context
	 *            The context.
	 */
	public void setContext(int context) {
		this.context = context;
	}

	/**
	 * This gets the count of the number of queues (or topic destinations) to which the message has been successfully
	 * sent.
	 * 
	 * @return The count of the number of queues (or topic destinations) to which the message has been successfully
	 *         sent.
	 */
	public int getKnownDestCount() {
		return knownDestCount;
	}

	/**
	 * This sets the count of the number of queues (or topic destinations) to which the message has been successfully
	 * sent.
	 * 
	 * @param knownDestCount
	 *            The count of the number of queues (or topic destinations) to which the message has been successfully
	 *            sent.
	 */
	public void setKnownDestCount(int knownDestCount) {
		this.knownDestCount = knownDestCount;
	}

	/**
	 * This gets the count of the number of queues (or topic objects) which resolved to remote queues and for which it
	 * is not known whether the message has been successfully delivered to them.
	 * 
	 * @return The count of the number of queues (or topic objects) which resolved to remote queues and for which it is
	 *         not known whether the message has been successfully delivered to them.
	 */
	public int getUnknownDestCount() {
		return unknownDestCount;
	}

	/**
	 * This sets the count of the number of queues (or topic objects) which resolved to remote queues and for which it
	 * is not known whether the message has been successfully delivered to them.
	 * 
	 * @param unknownDestCount
	 *            The count of the number of queues (or topic objects) which resolved to remote queues and for which it
	 *            is not known whether the message has been successfully delivered to them.
	 */
	public void setUnknownDestCount(int unknownDestCount) {
		this.unknownDestCount = unknownDestCount;
	}

	/**
	 * This gets the count of the number of queues (or topic objects) which the message has not been successfully sent.
	 * 
	 * @return The count of the number of queues (or topic objects) which the message has not been successfully sent.
	 */
	public int getInvalidDestCount() {
		return invalidDestCount;
	}

	/**
	 * This sets the count of the number of queues (or topic objects) which the message has not been successfully sent.
	 * 
	 * @param invalidDestCount
	 *            The count of the number of queues (or topic objects) which the message has not been successfully sent.
	 */
	public void setInvalidDestCount(int invalidDestCount) {
		this.invalidDestCount = invalidDestCount;
	}

	/**
	 * This gets the name of the queue to which the message has been put.
	 * 
	 * @return The name of the queue to which the message has been put.
	 */
	public String getResolvedQueueName() {
		return resolvedQueueName;
	}

	/**
	 * This sets the name of the queue to which the message has been put.
	 * 
	 * @param resolvedQueueName
	 *            The name of the queue to which the message has been put.
	 */
	public void setResolvedQueueName(String resolvedQueueName) {
		// The name is stored as given. In this class, this method is the only way to change
		// resolvedQueueName from outside.
		this.resolvedQueueName = resolvedQueueName;
	}

	/**
	 * This gets the name of the queue manager that owns the queue to which the message has been put.
	 * 
	 * @return The name of the queue manager that owns the queue to which the message has been put.
	 */
	public String getResolvedQueueManagerName() {
		return resolvedQueueManagerName;
	}

	/**
	 * This sets the name of the queue manager that owns the queue to which the message has been put.
	 * 
	 * @param resolvedQueueManagerName
	 *            The name of the queue manager that owns the queue to which the message has been put.
	 */
	public void setResolvedQueueManagerName(String resolvedQueueManagerName) {
		this.resolvedQueueManagerName = resolvedQueueManagerName;
	}

	/**
	 * This gets the number of records that the put message request contains.
	 * 
	 * @return The number of records that the put message request contains.
	 */
	public int getNumberOfMessagesPresent() {
		return numberOfMessagesPresent;
	}

	/**
	 * This sets the number of records that the put message request contains.
	 * 
	 * @param numberOfMessagesPresent
	 *            The number of records that the put message request contains.
	 */
	public void setNumberOfMessagesPresent(int numberOfMessagesPresent) {
		this.numberOfMessagesPresent = numberOfMessagesPresent;
	}

	/**
	 * This is reserved.
	 * 
	 * @return This is reserved.
	 */
	public int getRecordFields() {
		return recordFields;
	}

	/**
	 * This is reserved.
	 * 
	 * @param recordFields
	 *            This is reserved.
	 */
	public void setRecordFields(int recordFields) {
		this.recordFields = recordFields;
	}

	/**
	 * This gets the array of MQIPutMessageRecords that describe the message offsets and lengths.
	 * 
	 * @return The array of MQIPutMessageRecords that describe the message offsets and lengths.
	 */
	public MQIPutMessageRecord[] getPutMessageRecords() {
		return putMessageRecords;
	}

	/**
	 * This sets the array of MQIPutMessageRecords that describe the message offsets and lengths.
	 * 
	 * @param putMessageRecords
	 *            The array of MQIPutMessageRecords that describe the message offsets and lengths.
	 */
	public void setPutMessageRecords(MQIPutMessageRecord[] putMessageRecords) {
		// The array reference is stored, not a copy, and null is accepted. Changes to the caller's
		// array show through getPutMessageRecords.
		this.putMessageRecords = putMessageRecords;
	}

	/**
	 * This gets the array of MQIResponse object references.
	 * 
	 * @return The array of MQIResponse object references.
	 */
	public MQIResponse[] getResponses() {
		return responses;
	}

	/**
	 * This sets the array of MQIResponse object references.
	 * 
	 * @param responses
	 *            The array of MQIResponse object references.
	 */
	public void setResponses(MQIResponse[] responses) {
		// The reference is stored as given. Nothing checks its length against putMessageRecords or
		// numberOfMessagesPresent.
		this.responses = responses;
	}

}
