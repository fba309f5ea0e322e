package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIWriteableEntity} interface defines a base MQI functionality that is writeable.
 */
public interface MQIWriteableEntity extends MQIBaseEntity {

	/**
	 * This is the MQPUT method.
	 * 
	 * @param messageDescriptor
	 *            This is the MQIMessageDescriptor object reference.
	 * @param putMessageOptions
	 *            This is the MQIPutMessageOptions object reference.
	 * @param message
	 *            This is the byte array for the message.
	 * @return true if success, else false.
	 */
	public boolean mqPut(MQIMessageDescriptor messageDescriptor, MQIPutMessageOptions putMessageOptions, byte[] message);

	/**
	 * This is the MQPUT method.
	 * 
	 * @param messageDescriptor
	 *            This is the MQIMessageDescriptor object reference.
	 * @param putMessageOptions
	 *            This is the MQIPutMessageOptions object reference.
	 * @param message
	 *            This is the byte array for the message.
	 * @param messageLength
	 *            This is the length of the message.
	 * @return true if success, else false.
	 */
	public boolean mqPut(MQIMessageDescriptor messageDescriptor, MQIPutMessageOptions putMessageOptions,
			byte[] message, int messageLength);

	/**
	 * This is the MQPUT method.
	 * 
	 * @param messageDescriptor
	 *            This is the MQIMessageDescriptor object reference.
	 * @param putMessageOptions
	 *            This is the MQIPutMessageOptions object reference.
	 * @param message
	 *            This is the byte array for the message.
	 * @param messageOffset
	 *            This is the offset in the message.
	 * @param messageLength
	 *            This is the length of the message.
	 * @return true if success, else false.
	 */
	public boolean mqPut(MQIMessageDescriptor messageDescriptor, MQIPutMessageOptions putMessageOptions,
			byte[] message, int messageOffset, int messageLength);

}
