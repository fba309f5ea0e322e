package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIReadableEntity} interface defines a base MQI functionality that is readable.
 */
public interface MQIReadableEntity extends MQIWriteableEntity {

	/**
	 * This is the MQGET method.
	 * 
	 * @param messageDescriptor
	 *            This is the MQIMessageDescriptor object reference.
	 * @param getMessageOptions
	 *            This is the MQIGetMessageOptions object reference.
	 * @param bytes
	 *            This is the byte array where the data is returned to.
	 * @return The size of the message.
	 */
	public int mqGet(MQIMessageDescriptor messageDescriptor, MQIGetMessageOptions getMessageOptions, byte[] bytes);

	/**
	 * This is the MQGET method with a buffer length.
	 * 
	 * @param messageDescriptor
	 *            This is the MQIMessageDescriptor object reference.
	 * @param getMessageOptions
	 *            This is the MQIGetMessageOptions object reference.
	 * @param bytes
	 *            This is the byte array where the data is returned to.
	 * @param bufferLength
	 *            This is the buffer length
	 * @return The size of the message.
	 */
	public int mqGet(MQIMessageDescriptor messageDescriptor, MQIGetMessageOptions getMessageOptions, byte[] bytes,
			int bufferLength);

	/**
	 * This is the MQGET method with a start offset and a buffer length.
	 * 
	 * @param messageDescriptor
	 *            This is the MQIMessageDescriptor object reference.
	 * @param getMessageOptions
	 *            This is the MQIGetMessageOptions object reference.
	 * @param bytes
	 *            This is the byte array where the data is returned to.
	 * @param start
	 *            This is the offset in the byte array.
	 * @param bufferLength
	 *            This is the buffer length.
	 * @return The size of the message.
	 */
	public int mqGet(MQIMessageDescriptor messageDescriptor, MQIGetMessageOptions getMessageOptions, byte[] bytes,
			int start, int bufferLength);

	/**
	 * This is the MQSET method.
	 * 
	 * @param selectors
	 *            This is the array of selectors to get specific data about the queue or topic.
	 * @param intAttrs
	 *            This is the array of values for integer selectors.
	 * @param charAttrs
	 *            This is the array of values for character selectors
	 * @return true on success, else false.
	 */
	public boolean mqSet(int[] selectors, int[] intAttrs, byte[] charAttrs);

	/**
	 * This returns information whether the message is mqgetMessageTextType or not.
	 * 
	 * @return true if the last read message was a text message, and false otherwise.
	 */
	public boolean isLastMqGetMessageTextType();
}
