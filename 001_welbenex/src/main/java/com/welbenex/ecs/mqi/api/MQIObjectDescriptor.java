package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIObjectDescriptor} class represents an MQ Object Descriptor (MQOD) object within the MQI.
 */
public class MQIObjectDescriptor {

	/**
	 * This is the structure identifier.
	 */
	private String structureIdentifier = null;

	/**
	 * This is the version number of the structure.
	 */
	private int structureVersion = 0;

	/**
	 * This is the object type.
	 */
	private int objectType = 0;

	/**
	 * This is the object name.
	 */
	private String objectName = null;

	/**
	 * This is the object queue manager name.
	 */
	private String queueManagerName = null;

	/**
	 * This is the dynamic queue name.
	 */
	private String dynamicQueueName = null;

	/**
	 * This is the alternate user identifier.
	 */
	private String alternateUserId = null;

	/**
	 * This is the number of object records.
	 */
	private int numberOfObjectRecords = 0;

	/**
	 * This is the number of local queues opened successfully.
	 */
	private int numberOfLocalQueuesOpenedSuccessfully = 0;

	/**
	 * This is the number of remote queues opened successfully.
	 */
	private int numberOfRemoteQueuesOpenedSuccessfully = 0;

	/**
	 * This is the number of queues that failed to open.
	 */
	private int nubmerOfQueuesFailedToOpen = 0;

	/**
	 * This is the array of open parameter objects.
	 */
	private MQIOpenParameters[] openParameters = null;

	/**
	 * This is the array of response objects.
	 */
	private MQIResponse[] responses = null;

	/**
	 * This is the alternate security identifier.
	 */
	private String alternateSecurityIdentifier = null;

	/**
	 * This is the resolved queue name.
	 */
	private String resolvedQueueName = null;

	/**
	 * This is the resolved queue manager name.
	 */
	private String resolvedQueueManagerName = null;

	/**
	 * objectName, queueManagerName, alternateUserId, both arrays and both resolved names get no
	 * starting value and stay null until set.
	 */
	public MQIObjectDescriptor() {
		// The identifier is four characters wide: two letters and two trailing spaces.
		this.structureIdentifier = "OD  ";
		this.structureVersion = 1;
		// The object type starts at the bare literal 1. No named constant is used.
		this.objectType = 1;
		// The dynamic queue name starts as a pattern ending in an asterisk. It is stored as given,
		// and nothing in this class expands the asterisk.
		this.dynamicQueueName = "AMQ.*";
		// The record count and the three open counters start at zero. They are plain ints with no
		// link to array lengths, so setting openParameters or responses never updates
		// numberOfObjectRecords.
		this.numberOfObjectRecords = 0;
		this.numberOfLocalQueuesOpenedSuccessfully = 0;
		this.numberOfRemoteQueuesOpenedSuccessfully = 0;
		this.nubmerOfQueuesFailedToOpen = 0;
		// The alternate security identifier starts as a run of NUL characters rather than null.
		this.alternateSecurityIdentifier = "\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000";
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
	 * This gets the structure version.
	 * 
	 * @return The structure version.
	 */
	public int getStructureVersion() {
		return structureVersion;
	}

	/**
	 * This sets the structure version.
	 * 
	 * @param structureVersion
	 *            The structure version.
	 */
	public void setStructureVersion(int structureVersion) {
		this.structureVersion = structureVersion;
	}

	/**
	 * This gets the object type.
	 * 
	 * @return The object type.
	 */
	public int getObjectType() {
		return objectType;
	}

	/**
	 * This sets the object type.
	 * 
	 * @param objectType
	 *            The object type.
	 */
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	/**
	 * This gets the object name.
	 * 
	 * @return The object name.
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * This sets the object name.
	 * 
	 * @param objectName
	 *            The object name.
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * This gets the object queue manager name.
	 * 
	 * @return The object queue manager name.
	 */
	public String getQueueManagerName() {
		return queueManagerName;
	}

	/**
	 * This sets the object queue manager name.
	 * 
	 * @param queueManagerName
	 *            The object queue manager name.
	 */
	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}

	/**
	 * This gets the dynamic queue name.
	 * 
	 * @return The dynamic queue name.
	 */
	public String getDynamicQueueName() {
		return dynamicQueueName;
	}

	/**
	 * This sets the dynamic queue name.
	 * 
	 * @param dynamicQueueName
	 *            The dynamic queue name.
	 */
	public void setDynamicQueueName(String dynamicQueueName) {
		this.dynamicQueueName = dynamicQueueName;
	}

	/**
	 * This gets the alternate user identifier.
	 * 
	 * @return The alternate user identifier.
	 */
	public String getAlternateUserId() {
		return alternateUserId;
	}

	/**
	 * This sets the alternate user identifier.
	 * 
	 * @param alternateUserId
	 *            The alternate user identifier.
	 */
	public void setAlternateUserId(String alternateUserId) {
		this.alternateUserId = alternateUserId;
	}

	/**
	 * This gets the number of object records.
	 * 
	 * @return The number of object records.
	 */
	public int getNumberOfObjectRecords() {
		return numberOfObjectRecords;
	}

	/**
	 * This sets the number of object records.
	 * 
	 * @param numberOfObjectRecords
	 *            The number of object records.
	 */
	public void setNumberOfObjectRecords(int numberOfObjectRecords) {
		this.numberOfObjectRecords = numberOfObjectRecords;
	}

	/**
	 * This gets the number of local queues opened successfully.
	 * 
	 * @return The number of local queues opened successfully.
	 */
	public int getNumberOfLocalQueuesOpenedSuccessfully() {
		return numberOfLocalQueuesOpenedSuccessfully;
	}

	/**
	 * This sets the number of local queues opened successfully.
	 * 
	 * @param numberOfLocalQueuesOpenedSuccessfully
	 *            The number of local queues opened successfully.
	 */
	public void setNumberOfLocalQueuesOpenedSuccessfully(int numberOfLocalQueuesOpenedSuccessfully) {
		this.numberOfLocalQueuesOpenedSuccessfully = numberOfLocalQueuesOpenedSuccessfully;
	}

	/**
	 * This gets the number of remote queues opened successfully.
	 * 
	 * @return The number of remote queues opened successfully.
	 */
	public int getNumberOfRemoteQueuesOpenedSuccessfully() {
		return numberOfRemoteQueuesOpenedSuccessfully;
	}

	/**
	 * This sets the number of remote queues opened successfully.
	 * 
	 * @param numberOfRemoteQueuesOpenedSuccessfully
	 *            The number of remote queues opened successfully.
	 */
	public void setNumberOfRemoteQueuesOpenedSuccessfully(int numberOfRemoteQueuesOpenedSuccessfully) {
		this.numberOfRemoteQueuesOpenedSuccessfully = numberOfRemoteQueuesOpenedSuccessfully;
	}

	/**
	 * This gets the number of queues failed to open.
	 * 
	 * @return The number of queues failed to open.
	 */
	public int getNubmerOfQueuesFailedToOpen() {
		return nubmerOfQueuesFailedToOpen;
	}

	/**
	 * This sets the number of queues failed to open.
	 * 
	 * @param nubmerOfQueuesFailedToOpen
	 *            The number of queues failed to open.
	 */
	public void setNubmerOfQueuesFailedToOpen(int nubmerOfQueuesFailedToOpen) {
		// The count is stored as given. Nothing checks it against the local and remote counts or
		// the number of records.
		this.nubmerOfQueuesFailedToOpen = nubmerOfQueuesFailedToOpen;
	}

	/**
	 * This gets the array of open parameters.
	 * 
	 * @return The array of open parameters.
	 */
	public MQIOpenParameters[] getOpenParameters() {
		return openParameters;
	}

	/**
	 * This sets the array of open parameters.
	 * 
	 * @param openParameters
	 *            The array of open parameters.
	 */
	public void setOpenParameters(MQIOpenParameters[] openParameters) {
		// The array reference itself is stored, not a copy. Later changes to the caller's array
		// show through getOpenParameters, and null is accepted.
		this.openParameters = openParameters;
	}

	/**
	 * This gets the array of responses.
	 * 
	 * @return The array of responses.
	 */
	public MQIResponse[] getResponses() {
		return responses;
	}

	/**
	 * This sets the array of responses.
	 * 
	 * @param responses
	 *            The array of responses.
	 */
	public void setResponses(MQIResponse[] responses) {
		// The reference is stored as given. Nothing checks that responses has the same length as
		// openParameters.
		this.responses = responses;
	}

	/**
	 * This gets the alternate security identifier.
	 * 
	 * @return The alternate security identifier.
	 */
	public String getAlternateSecurityIdentifier() {
		return alternateSecurityIdentifier;
	}

	/**
	 * This sets the alternate security identifier.
	 * 
	 * @param alternateSecurityIdentifier
	 *            The alternate security identifier.
	 */
	public void setAlternateSecurityIdentifier(String alternateSecurityIdentifier) {
		this.alternateSecurityIdentifier = alternateSecurityIdentifier;
	}

	/**
	 * This gets the resolved queue name.
	 * 
	 * @return The resolved queue name.
	 */
	public String getResolvedQueueName() {
		return resolvedQueueName;
	}

	/**
	 * This sets the resolved queue name.
	 * 
	 * @param resolvedQueueName
	 *            The resolved queue name.
	 */
	public void setResolvedQueueName(String resolvedQueueName) {
		this.resolvedQueueName = resolvedQueueName;
	}

	/**
	 * This gets the resolved queue manager name.
	 * 
	 * @return The resolved queue manager name.
	 */
	public String getResolvedQueueManagerName() {
		return resolvedQueueManagerName;
	}

	/**
	 * This sets the resolved queue manager name.
	 * 
	 * @param resolvedQueueManagerName
	 *            The resolved queue manager name.
	 */
	public void setResolvedQueueManagerName(String resolvedQueueManagerName) {
		this.resolvedQueueManagerName = resolvedQueueManagerName;
	}

}
