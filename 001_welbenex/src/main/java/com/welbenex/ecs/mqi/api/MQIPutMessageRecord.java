/*
 * Carries no data: an empty put message record whose only member is its no-argument constructor.
 */
package com.welbenex.ecs.mqi.api;

/**
 * The {@code MQIPutMessageRecord} class represents an MQ Put Message Record (MQPMR) object within the MQI: the
 * per-destination record of a put to a distribution list. The JMS mapping opens one destination per object
 * descriptor, so it reads no field of it.
 */
public class MQIPutMessageRecord {

	public MQIPutMessageRecord() {
	}
}
