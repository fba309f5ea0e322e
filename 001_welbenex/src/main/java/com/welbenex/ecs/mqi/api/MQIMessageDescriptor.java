package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIMessageDescriptor} class represents an MQ Message Descriptor (MQMD) object within the MQI.
 */
public class MQIMessageDescriptor {

	/**
	 * This is the structure identifier for the message descriptor.
	 */
	private String structureIdentifier = null;

	/**
	 * This is the structure version number for the message descriptor.
	 */
	private int structureVersion = 0;

	/**
	 * This is the options for Reporting.
	 */
	private int report = 0;

	/**
	 * This is the <<message-types, message type>> used when the message is put to a queue.
	 */
	private int messageType = 0;

	/**
	 * This is the message lifetime in tenths of a second.
	 */
	private int expiry = 0;

	/**
	 * This is information provided by MQ when a report message is sent.
	 */
	private int feedback = 0;

	/**
	 * This is the encoding format of the application data.
	 */
	private int encoding = 0;

	/**
	 * This the coded character set identifier (CCSID) of the application data.
	 */
	private int characterSet = 0;

	/**
	 * This is the format name of the application data.
	 */
	private String format = null;

	/**
	 * This is the <<message-priorities, priority>> of the message.
	 */
	private int priority = 0;

	/**
	 * The <<message-behavior,persistence>> of the message.
	 */
	private int persistence = 0;

	/**
	 * This is the unique identifier for the message.
	 */
	private String messageId = null;

	/**
	 * This is the correlation identifier used to match report messages and replies with messages related to them.
	 */
	private String correlationId = null;

	/**
	 * The count of the number of times messages have been backed out.
	 */
	private int backoutCount = 0;

	/**
	 * Name of queue to be used for replies.
	 */
	private String replyToQueueName = null;

	/**
	 * Name of queue manager to be used for replies.
	 */
	private String replyToQueueManagerName = null;

	/**
	 * User Identifier of the application that originated the message.
	 */
	private String userId = null;

	/**
	 * Data associated with accounting.
	 */
	private String accountingToken = null;

	/**
	 * Information about the put message environment of the application that
	 * put the message.
	 */
	private String applicationIdData = null;

	/**
	 * The type of the application that put the message to the queue.
	 */
	private int putApplicationType = 0;

	/**
	 * This is the name of the application that put the message to the queue.
	 */
	private String putApplicationName = null;

	/**
	 * This is the date the message was put.
	 */
	private String putDate = null;

	/**
	 * This is the time the message was put.
	 */
	private String putTime = null;

	/**
	 * Originating application data.
	 */
	private String applicationOriginData = null;

	/**
	 * This is the identifier used to identify the logical message in segmented message groups.
	 */
	private String groupId = null;

	/**
	 * This is the sequence number of the logical message within a group.
	 */
	private int messageSequenceNumber = 0;

	/**
	 * The offset of this segment of the logical message.
	 */
	private int offset = 0;

	/**
	 * This indicates if the message is a segment of a logical message.
	 */
	private int messageFlags = 0;

	/**
	 * This is the original length of the application message data.
	 */
	private int originalLength = 0;

	/**
	 * Every field gets a starting value here except the reply-to names, userId, applicationIdData,
	 * putApplicationName, putDate, putTime and applicationOriginData. Those stay null until set,
	 * so readers of a fresh descriptor must handle null for them.
	 */
	public MQIMessageDescriptor() {
		// The identifier is four characters wide: two letters and two trailing spaces. Trimming it
		// would change its length.
		this.structureIdentifier = "MD  ";
		// The version starts at 1 and is stored as given. Nothing in this class checks it against
		// the fields in use.
		this.structureVersion = 1;
		this.report = 0;
		// messageType, encoding and persistence start at the bare literals 8, 17 and 2. No named
		// constants are used here, so changing a default means editing the literal.
		this.messageType = 8;
		// Expiry starts at -1 rather than at a count of tenths of a second. Read as a lifetime, -1
		// tenths would be -0.1 seconds, so code converting expiry to a duration has to treat
		// negative values separately.
		this.expiry = -1;
		this.feedback = 0;
		this.encoding = 17;
		// The character set starts at 0, and no CCSID is chosen by this constructor.
		this.characterSet = 0;
		// Format starts as a run of spaces, not null. Comparing against the starting value needs
		// the padded form.
		this.format = "        ";
		// Priority starts at -1, a negative value, like expiry.
		this.priority = -1;
		this.persistence = 2;
		// messageId, correlationId and groupId start as equal-length runs of NUL characters, and
		// accountingToken as a longer run. None of them is null after construction, but their
		// setters accept null.
		this.messageId = "\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000";
		this.correlationId = "\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000";
		this.backoutCount = 0;
		this.accountingToken = "\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000";
		this.putApplicationType = 0;
		this.groupId = "\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000\000";
		// Sequence numbering in a fresh descriptor starts at 1, not 0.
		this.messageSequenceNumber = 1;
		this.offset = 0;
		this.messageFlags = 0;
		// originalLength starts at -1, so it cannot be confused with a real length of zero bytes.
		this.originalLength = -1;
	}

	/**
	 * This get the structure identifier for the message descriptor.
	 * 
	 * @return The structure identifier for the message descriptor.
	 */
	public String getStructureIdentifier() {
		return structureIdentifier;
	}

	/**
	 * This sets the structure identifier for the message descriptor.
	 * 
	 * @param structureIdentifier
	 *            This is the structure identifier for the message descriptor.
	 */
	public void setStructureIdentifier(String structureIdentifier) {
		this.structureIdentifier = structureIdentifier;
	}

	/**
	 * This is the structure version number for the message descriptor.
	 * 
	 * @return The structure version number for the message descriptor.
	 */
	public int getStructureVersion() {
		return structureVersion;
	}

	/**
	 * This sets the structure version for the message descriptor.
	 * 
	 * @param structureVersion
	 *            This is the structure version for the message descriptor.
	 */
	public void setStructureVersion(int structureVersion) {
		this.structureVersion = structureVersion;
	}

	/**
	 * This is the options for Reporting.
	 * 
	 * @return The options for Reporting.
	 */
	public int getReport() {
		return report;
	}

	/**
	 * This sets the options for reporting.
	 * 
	 * @param report
	 *            This is the options for reporting.
	 */
	public void setReport(int report) {
		this.report = report;
	}

	/**
	 * This is the <<message-types, message type>> used when the message is put to a queue.
	 * 
	 * @return The message type used when the message is put to a queue.
	 */
	public int getMessageType() {
		return messageType;
	}

	/**
	 * This sets the message type used when the message is put to a queue.
	 * 
	 * @param messageType
	 *            The message type used when the message is put to a queue.
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * This is the message lifetime in tenths of a second.
	 * 
	 * @return The message lifetime in tenths of a second.
	 */
	public int getExpiry() {
		return expiry;
	}

	/**
	 * This sets the message lifetime in tenths of a second.
	 * 
	 * @param expiry
	 *            This is the message lifetime in tenths of a second..
	 */
	public void setExpiry(int expiry) {
		// No range check is done: zero, negative and large values are all stored as given.
		this.expiry = expiry;
	}

	/**
	 * This is information provided by MQ when a report message is sent.
	 * 
	 * @return The information provided by MQ when a report message is sent.
	 */
	public int getFeedback() {
		return feedback;
	}

	/**
	 * This sets the information provided by MQ when a report message is sent.
	 * 
	 * @param feedback
	 *            This the information provided by MQ when a report message is sent.
	 */
	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}

	/**
	 * This is the encoding format of the application data.
	 * 
	 * @return The encoding format of the application data.
	 */
	public int getEncoding() {
		return encoding;
	}

	/**
	 * This sets the encoding format of the application data.
	 * 
	 * @param encoding
	 *            This is the encoding format of the application data.
	 */
	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	/**
	 * This the coded character set identifier (CCSID) of the application data.
	 * 
	 * @return The coded character set identifier (CCSID) of the application data.
	 */
	public int getCharacterSet() {
		return characterSet;
	}

	/**
	 * This sets the coded character set identifier (CCSID) of the application data.
	 * 
	 * @param characterSet
	 *            This is the coded character set identifier (CCSID) of the application data.
	 */
	public void setCharacterSet(int characterSet) {
		this.characterSet = characterSet;
	}

	/**
	 * This is the format name of the application data.
	 * 
	 * @return The format name of the application data.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * This sets the format name of the application data.
	 * 
	 * @param format
	 *            This is the format name of the application data.
	 */
	public void setFormat(String format) {
		// No padding is applied, so a name shorter than the all-space starting value is stored at
		// its own length.
		this.format = format;
	}

	/**
	 * This is the priority of the message.
	 * 
	 * @return The priority of the message.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * This sets the priority of the message.
	 * 
	 * @param priority
	 *            This is the priority of the message.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * This is the persistence of the message.
	 * 
	 * @return The persistence of the message.
	 */
	public int getPersistence() {
		return persistence;
	}

	/**
	 * This sets the persistence of the message.
	 * 
	 * @param persistence
	 *            This is the persistence of the message.
	 */
	public void setPersistence(int persistence) {
		this.persistence = persistence;
	}

	/**
	 * This is the unique identifier for the message.
	 * 
	 * @return The unique identifier for the message.
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * This sets the unique identifier for the message.
	 * 
	 * @param messageId
	 *            This is the message identifier for the message.
	 */
	public void setMessageId(String messageId) {
		// The id is stored as given, with no length or null check. A shorter id or null replaces
		// the NUL-filled starting value unchanged.
		this.messageId = messageId;
	}

	/**
	 * This is the correlation identifier used to match report messages and replies with messages related to them.
	 * 
	 * @return THe correlation identifier used to match report messages and replies with messages related to them.
	 */
	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * This sets the correlation identifier used to match report messages and replies with messages related to them.
	 * 
	 * @param correlationId
	 *            This is the correlation identifier used to match report messages and replies with messages related to
	 *            them.
	 */
	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	/**
	 * The count of the number of times messages have been backed out.
	 * 
	 * @return The count of the number of times messages have been backed out.
	 */
	public int getBackoutCount() {
		return backoutCount;
	}

	/**
	 * This sets the count of the number of times messages have been backed out.
	 * 
	 * @param backoutCount
	 *            This is the count of the number of times messages have been backed out.
	 */
	public void setBackoutCount(int backoutCount) {
		this.backoutCount = backoutCount;
	}

	/**
	 * Name of queue to be used for replies.
	 * 
	 * @return The name of the queue to be used for replies.
	 */
	public String getReplyToQueueName() {
		return replyToQueueName;
	}

	/**
	 * This sets the name of the queue to be used for replies.
	 * 
	 * @param replyToQueueName
	 *            The name of the queue to be used for replies.
	 */
	public void setReplyToQueueName(String replyToQueueName) {
		this.replyToQueueName = replyToQueueName;
	}

	/**
	 * Name of queue manager to be used for replies.
	 * 
	 * @return The name of the queue manager used for replies.
	 */
	public String getReplyToQueueManagerName() {
		return replyToQueueManagerName;
	}

	/**
	 * This sets the name of the queue manager used for the replies..
	 * 
	 * @param replyToQueueManagerName
	 *            The name of the queue manager used for replies.
	 */
	public void setReplyToQueueManagerName(String replyToQueueManagerName) {
		this.replyToQueueManagerName = replyToQueueManagerName;
	}

	/**
	 * User Identifier of the application that originated the message..
	 * 
	 * @return The user identifier of the application that originate the message.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * This sets the user identifier of the application that originated the message.
	 * 
	 * @param userId
	 *            The user identifier of the application that originated the message.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Data associated with accounting.
	 * 
	 * @return The data associated with accounting.
	 */
	public String getAccountingToken() {
		return accountingToken;
	}

	/**
	 * This sets the data associated with accounting.
	 * 
	 * @param accountingToken
	 *            The data associated with accounting.
	 */
	public void setAccountingToken(String accountingToken) {
		this.accountingToken = accountingToken;
	}

	/**
	 * Information about the put message environment of the application that put the message.
	 * 
	 * @return The information about the put message environment of the application that put the message.
	 */
	public String getApplicationIdData() {
		return applicationIdData;
	}

	/**
	 * This sets the information about the put message environment of the application that put the message.
	 * 
	 * @param applicationIdData
	 *            The information about the put message environment of the application that put the message.
	 */
	public void setApplicationIdData(String applicationIdData) {
		this.applicationIdData = applicationIdData;
	}

	/**
	 * The type of the application that put the message to the queue.
	 * 
	 * @return The type of the application that put the message to the queue.
	 */
	public int getPutApplicationType() {
		return putApplicationType;
	}

	/**
	 * This sets type of the application that put the message to the queue.
	 * 
	 * @param putApplicationType
	 *            The type of the application that put the message to the queue.
	 */
	public void setPutApplicationType(int putApplicationType) {
		this.putApplicationType = putApplicationType;
	}

	/**
	 * This is the name of the application that put the message to the queue.
	 * 
	 * @return The name of the application that put the message to the queue.
	 */
	public String getPutApplicationName() {
		return putApplicationName;
	}

	/**
	 * This sets the name of the application that put the message to the queue.
	 * 
	 * @param putApplicationName
	 *            The name of the application that put the message to the queue.
	 */
	public void setPutApplicationName(String putApplicationName) {
		this.putApplicationName = putApplicationName;
	}

	/**
	 * This is the date the message was put.
	 * 
	 * @return The date the message was put.
	 */
	public String getPutDate() {
		return putDate;
	}

	/**
	 * This sets the date the message was put.
	 * 
	 * @param putDate
	 *            The date the message was put.
	 */
	public void setPutDate(String putDate) {
		this.putDate = putDate;
	}

	/**
	 * This is the time the message was put.
	 * 
	 * @return The time the message was put.
	 */
	public String getPutTime() {
		return putTime;
	}

	/**
	 * This sets the time the message was put.
	 * 
	 * @param putTime
	 *            The time the message was put.
	 */
	public void setPutTime(String putTime) {
		// The put time is stored exactly as given. putDate is kept in its own field, and nothing
		// here keeps the two consistent.
		this.putTime = putTime;
	}

	/**
	 * Originating application data.
	 * 
	 * @return The originating application data..
	 */
	public String getApplicationOriginData() {
		return applicationOriginData;
	}

	/**
	 * This is the originating application data.
	 * 
	 * @param applicationOriginData
	 *            The originating application data.
	 */
	public void setApplicationOriginData(String applicationOriginData) {
		this.applicationOriginData = applicationOriginData;
	}

	/**
	 * This is the identifier used to identify the logical message in segmented message groups.
	 * 
	 * @return The identifier used to identify the logical message in segmented message groups.
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * This sets the identifier used to identify the logical message in segmented message groups.
	 * 
	 * @param groupId
	 *            The identifier used to identify the logical message in segmented message groups.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * This is the sequence number of the logical message within a group.
	 * 
	 * @return The sequence number of the logical message within a group.
	 */
	public int getMessageSequenceNumber() {
		return messageSequenceNumber;
	}

	/**
	 * This sets the sequence number of the logical message within a group.
	 * 
	 * @param messageSequenceNumber
	 *            The sequence number of the logical message within a group.
	 */
	public void setMessageSequenceNumber(int messageSequenceNumber) {
		this.messageSequenceNumber = messageSequenceNumber;
	}

	/**
	 * The offset of this segment of the logical message.
	 * 
	 * @return The offset of this segment of the logical message.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * This sets the offset of this segment of the logical message.
	 * 
	 * @param offset
	 *            The offset of this segment of the logical message.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * This indicates if the message is a segment of a logical message.
	 * 
	 * @return The indicator if the message is a segment of a logical message.
	 */
	public int getMessageFlags() {
		return messageFlags;
	}

	/**
	 * This sets the indicator if the message is a segment of a logical message.
	 * 
	 * @param messageFlags The indicator if the message is a segment of a logical message.
	 */
	public void setMessageFlags(int messageFlags) {
		this.messageFlags = messageFlags;
	}

	/**
	 * This is the original length of the application message data.
	 * 
	 * @return The original length of the application message data.
	 */
	public int getOriginalLength() {
		return originalLength;
	}

	/**
	 * This sets the original length of the application message data.
	 * 
	 * @param originalLength This is the original length of the application message data.
	 */
	public void setOriginalLength(int originalLength) {
		this.originalLength = originalLength;
	}

}
