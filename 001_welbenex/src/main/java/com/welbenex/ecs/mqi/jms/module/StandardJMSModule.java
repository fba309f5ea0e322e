/*
 * Maps MQI message-queue calls onto JMS. Connection factories and queues are looked up through a
 * JNDI context that is built lazily. A message descriptor is copied into JMS headers and
 * properties before a put, and copied back out after a put or get. Message selectors are built for
 * id matching, and naming and JMS exceptions become MQI completion and reason codes. On a put,
 * populateMessageOptionsBeforePut must run before the send and populateMessageOptionsAfterPut
 * after it, because the second one reads back the id property and timestamp the send left. The
 * naming context is the only state, shared by every lookup.
 */
package com.welbenex.ecs.mqi.jms.module;

import com.welbenex.ecs.mqi.api.MQIChannelDefinition;
import com.welbenex.ecs.mqi.api.MQIConnectOptions;
import com.welbenex.ecs.mqi.api.MQIGetMessageOptions;
import com.welbenex.ecs.mqi.api.MQIMessageDescriptor;
import com.welbenex.ecs.mqi.api.MQIObjectDescriptor;
import com.welbenex.ecs.mqi.api.MQIPutMessageOptions;
import com.welbenex.ecs.mqi.api.MQIResponse;
import com.welbenex.ecs.mqi.jms.MQIConstants;

import java.net.ConnectException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.ResourceAllocationException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TransactionRolledBackException;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/*
 * The default JMS module. The "mqi2jms" properties are the JNDI environment: a queue manager name
 * is the JNDI name of a ConnectionFactory (no name: "ConnectionFactory"), and a queue name is
 * looked up the same way, else taken as the provider's queue name.
 *
 * Broker message ids are not 24-byte MQI ids, so the MQI message id travels as 48 hex digits in
 * the property MQIMsgId and the correlation id as 48 hex digits in JMSCorrelationID; format,
 * CCSID, encoding and message type travel in properties too. Priority, persistence, expiry and
 * reply-to use the JMS header fields; the put date and time come from JMSTimestamp (GMT).
 */
public class StandardJMSModule extends AbstractJMSModule implements MQIConstants {
    /**
     * Property names for descriptor fields that have no JMS header. getMessageSelector writes
     * MSG_ID into selectors, so renaming it stops matches against messages already queued.
     */
    private static final String MSG_ID = "MQIMsgId";
    private static final String FORMAT = "MQIFormat";
    private static final String CCSID = "MQICcsid";
    private static final String ENCODING = "MQIEncoding";
    private static final String MSG_TYPE = "MQIMsgType";
    /**
     * Twenty-four NUL characters. The descriptor gets this id when a message carries none, and
     * hexId treats it as absent.
     */
    private static final String NO_ID = new String(new char[24]);
    /**
     * Built on first use and shared by obtainConnection and obtainDestination. closeNamingContext
     * sets it back to null, so the next lookup builds a fresh context from the config properties.
     */
    private InitialContext namingContext = null;

    public StandardJMSModule() {
    }

    private InitialContext getNamingContext() throws NamingException {
	if (namingContext == null)
	    namingContext = new InitialContext(getConfigProperties());
	return namingContext;
    }

    // Blanks and NULs around a name are padding.
    private static String trimName(String name) {
	// Null gives the empty string, which callers test as "no name". NULs inside a name become
	// blanks, and trim strips blanks and NULs at both ends, so "Q1" padded with NULs gives "Q1".
	return name == null ? "" : name.replace('\000', ' ').trim();
    }

    private static String queueName(Destination d) throws JMSException {
	// Gives null for a null destination or any non-Queue destination, so callers then record null
	// as the resolved name.
	return d instanceof Queue ? ((Queue) d).getQueueName() : null;
    }

    public Connection obtainConnection(String connectionFactoryName, MQIConnectOptions cno)
	    throws NamingException, JMSException {
	ConnectionFactory factory = (ConnectionFactory) getNamingContext().lookup(
		connectionFactoryName == null ? "ConnectionFactory" : connectionFactoryName);
	MQIChannelDefinition cd = cno == null ? null : cno.getChannelDefinition();
	// Credentials are passed only when a channel definition names a user. The user id is trimmed
	// of padding; the password is passed as given.
	if (cd != null && cd.getUserIdentifier() != null)
	    return factory.createConnection(trimName(cd.getUserIdentifier()), cd.getPassword());
	return factory.createConnection();
    }

    public Destination obtainDestination(Session session, MQIObjectDescriptor od)
	    throws NamingException, JMSException {
	String name = trimName(od.getObjectName());
	if (name.length() == 0)
	    throw new InvalidDestinationException("No object name");
	Object d;
	// JNDI is tried first, so an administered object bound under the name wins. Only
	// NameNotFoundException falls back to a provider queue of that name; any other NamingException
	// reaches the caller.
	try {
	    d = getNamingContext().lookup(name);
	} catch (NameNotFoundException ex) {
	    d = session.createQueue(name);
	}
	// A JNDI entry under the queue's name that is not a Destination, such as a connection factory,
	// is reported as an invalid destination.
	if (!(d instanceof Destination))
	    throw new InvalidDestinationException(name + " is not a destination");
	od.setResolvedQueueName(queueName((Destination) d));
	return (Destination) d;
    }

    // A descriptor without a CCSID of its own takes the default one.
    public void specifyMqgetCharset(Destination d, MQIMessageDescriptor mid, MQIGetMessageOptions gmo)
	    throws JMSException {
	// Without MQGMO_CONVERT the CCSID is left alone, because populateMessageDescriptor then
	// overwrites it from the message.
	if ((gmo.getOptions() & MQGMO_CONVERT) != 0 && mid.getCharacterSet() <= 0)
	    mid.setCharacterSet(DEFAULT_CCSID);
    }

    public void specifyMqputCharset(Destination d, MQIMessageDescriptor mid, MQIPutMessageOptions pmo)
	    throws JMSException {
	if (mid.getCharacterSet() <= 0)
	    mid.setCharacterSet(DEFAULT_CCSID);
    }

    // With MQGMO_CONVERT the text is delivered in the CCSID the caller asked for, so that one stays.
    public void populateMessageDescriptor(MQIGetMessageOptions gmo, Message jmsMsg, MQIMessageDescriptor mid)
	    throws JMSException {
	boolean text = jmsMsg instanceof TextMessage;
	// When the hex form cannot be turned back into an id, the descriptor gets NO_ID. So a message
	// lacking MQIMsgId or a JMSCorrelationID still yields 24-character ids.
	String id = hexToChars(jmsMsg.getStringProperty(MSG_ID));
	mid.setMessageId(id == null ? NO_ID : id);
	id = hexToChars(jmsMsg.getJMSCorrelationID());
	mid.setCorrelationId(id == null ? NO_ID : id);
	// Without an MQIFormat property, a TextMessage is taken as string format and any other message
	// as no format.
	if (jmsMsg.propertyExists(FORMAT))
	    mid.setFormat(jmsMsg.getStringProperty(FORMAT));
	else
	    mid.setFormat(text ? MQFMT_STRING : MQFMT_NONE);
	// The CCSID comes from MQICcsid, and a message without that property is given 1208.
	if (!text || (gmo.getOptions() & MQGMO_CONVERT) == 0)
	    mid.setCharacterSet(jmsMsg.propertyExists(CCSID) ? jmsMsg.getIntProperty(CCSID) : 1208);
	if (jmsMsg.propertyExists(ENCODING))
	    mid.setEncoding(jmsMsg.getIntProperty(ENCODING));
	if (jmsMsg.propertyExists(MSG_TYPE))
	    mid.setMessageType(jmsMsg.getIntProperty(MSG_TYPE));
	mid.setPriority(jmsMsg.getJMSPriority());
	mid.setPersistence(jmsMsg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT ? 1 : 0);
	long expiration = jmsMsg.getJMSExpiration();
	// JMS expiration is an absolute time in milliseconds, with 0 meaning never. MQI expiry is the
	// remaining time in tenths of a second, with -1 for unlimited. For example, expiring 4,550 ms
	// from now gives 45, and an expiry already past gives 1.
	mid.setExpiry(expiration == 0 ? -1 : (int) Math.max(1, (expiration - System.currentTimeMillis()) / 100));
	// JMSXDeliveryCount counts the first delivery and the backout count does not: 3 gives 2, and 1
	// gives 0. Without the property only the redelivered flag is known, giving 1 or 0.
	if (jmsMsg.propertyExists("JMSXDeliveryCount"))
	    mid.setBackoutCount(Math.max(0, jmsMsg.getIntProperty("JMSXDeliveryCount") - 1));
	else
	    mid.setBackoutCount(jmsMsg.getJMSRedelivered() ? 1 : 0);
	String replyTo = queueName(jmsMsg.getJMSReplyTo());
	mid.setReplyToQueueName(replyTo == null ? "" : replyTo);
	setPutDateTime(jmsMsg.getJMSTimestamp(), mid);
	gmo.setResolvedQueueName(queueName(jmsMsg.getJMSDestination()));
    }

    // A new message id is made when asked for or when the descriptor has none.
    public void populateMessageOptionsBeforePut(Session session, MQIPutMessageOptions opts,
	    MQIMessageDescriptor mid, Message jmsMsg) throws JMSException {
	// Since a descriptor without an id also gets a new one, MQIMsgId is always set before the
	// send, and the after-put step relies on reading it back.
	String id = hexId(mid.getMessageId());
	if ((opts.getOptions() & MQPMO_NEW_MSG_ID) != 0 || id == null)
	    id = newId();
	jmsMsg.setStringProperty(MSG_ID, id);
	id = hexId(mid.getCorrelationId());
	// Unlike the message id, a missing correlation id is invented only when MQPMO_NEW_CORREL_ID
	// asks for it. Otherwise JMSCorrelationID keeps whatever the message already had.
	if ((opts.getOptions() & MQPMO_NEW_CORREL_ID) != 0)
	    id = newId();
	if (id != null)
	    jmsMsg.setJMSCorrelationID(id);
	jmsMsg.setStringProperty(FORMAT, mid.getFormat());
	jmsMsg.setIntProperty(CCSID, mid.getCharacterSet());
	jmsMsg.setIntProperty(ENCODING, mid.getEncoding());
	jmsMsg.setIntProperty(MSG_TYPE, mid.getMessageType());
	int priority = mid.getPriority();
	// JMS priorities run from 0 to 9. Negative values take Message.DEFAULT_PRIORITY and values
	// above 9 are capped, so -1 gives the default and 12 gives 9.
	jmsMsg.setJMSPriority(priority < 0 ? Message.DEFAULT_PRIORITY : Math.min(priority, 9));
	// Only persistence 0 is non-persistent; every other value, not just 1, makes the message
	// persistent.
	jmsMsg.setJMSDeliveryMode(mid.getPersistence() == 0 ? DeliveryMode.NON_PERSISTENT : DeliveryMode.PERSISTENT);
	String replyTo = trimName(mid.getReplyToQueueName());
	// A blank reply-to leaves the header untouched. Any other name becomes a provider queue
	// directly, with no JNDI lookup.
	if (replyTo.length() > 0)
	    jmsMsg.setJMSReplyTo(session.createQueue(replyTo));
    }

    public void populateMessageOptionsAfterPut(MQIPutMessageOptions opts, Message jmsMsg, MQIMessageDescriptor mid)
	    throws JMSException {
	// Returns the id the before-put step stored, so a freshly generated id reaches the caller. The
	// correlation id is replaced only when the message carries one.
	mid.setMessageId(hexToChars(jmsMsg.getStringProperty(MSG_ID)));
	String correlationId = hexToChars(jmsMsg.getJMSCorrelationID());
	if (correlationId != null)
	    mid.setCorrelationId(correlationId);
	setPutDateTime(jmsMsg.getJMSTimestamp(), mid);
	opts.setResolvedQueueName(queueName(jmsMsg.getJMSDestination()));
    }

    // An id of 24 characters as 48 hex digits; null when it is all NULs (none) or not 24 long.
    private String hexId(String id) {
	return NO_ID.equals(id) ? null : charsToHex(id);
    }

    // 24 bytes: a random UUID and the time, as 48 hex digits.
    private String newId() {
	// Sixteen UUID bytes plus eight bytes of current milliseconds fill exactly 24 bytes.
	// ISO-8859-1 maps each byte to one character of the same value, so the bytes reach charsToHex
	// unchanged.
	UUID uuid = UUID.randomUUID();
	ByteBuffer b = ByteBuffer.allocate(24).putLong(uuid.getMostSignificantBits())
		.putLong(uuid.getLeastSignificantBits()).putLong(System.currentTimeMillis());
	return charsToHex(new String(b.array(), StandardCharsets.ISO_8859_1));
    }

    /**
     * The JMS message selector of an MQGET: the descriptor's message and correlation ids, those
     * the match options name and that are not none. Null selects the first message.
     */
    public String getMessageSelector(MQIMessageDescriptor mid, int matchOptions) {
	// With both match options and both ids set, the result is "MQIMsgId = '<hex>' AND
	// JMSCorrelationID = '<hex>'". With only the correlation option it is that clause alone; with
	// neither it stays null.
	String selector = null;
	String id = hexId(mid.getMessageId());
	if ((matchOptions & MQMO_MATCH_MSG_ID) != 0 && id != null)
	    selector = MSG_ID + " = '" + id + "'";
	id = hexId(mid.getCorrelationId());
	if ((matchOptions & MQMO_MATCH_CORREL_ID) != 0 && id != null)
	    selector = (selector == null ? "" : selector + " AND ") + "JMSCorrelationID = '" + id + "'";
	return selector;
    }

    // PutDate is YYYYMMDD, PutTime HHMMSSTH (hundredths).
    private static void setPutDateTime(long timestamp, MQIMessageDescriptor mid) {
	// A local formatter is used because SimpleDateFormat holds mutable state. The pattern yields
	// 17 digits: 0-7 are the date, and 8-15 are hours, minutes, seconds and two millisecond
	// digits. For example, 13:45:07.129 gives PutTime 13450712, truncating rather than rounding.
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	format.setTimeZone(TimeZone.getTimeZone("GMT"));
	String stamp = format.format(new Date(timestamp));
	mid.setPutDate(stamp.substring(0, 8));
	mid.setPutTime(stamp.substring(8, 16));
    }

    public void convertNamingExceptionToResponseCodes(MQIResponse response, NamingException ne) {
	if (isLoggingEnabled())
	    logException(ne);
	// Completion is always MQCC_FAILED; only a missing JNDI name gets its own reason.
	response.assign(MQCC_FAILED, ne instanceof NameNotFoundException ? MQRC_UNKNOWN_OBJECT_NAME : MQRC_UNEXPECTED_ERROR);
    }

    public void convertJMSExceptionToResponseCodes(MQIResponse response, JMSException jmsException) {
	if (isLoggingEnabled())
	    logException(jmsException);
	int reason = MQRC_UNEXPECTED_ERROR;
	if (jmsException instanceof InvalidDestinationException)
	    reason = MQRC_UNKNOWN_OBJECT_NAME;
	else if (jmsException instanceof JMSSecurityException)
	    reason = MQRC_NOT_AUTHORIZED;
	else if (jmsException instanceof TransactionRolledBackException)
	    reason = MQRC_BACKED_OUT;
	else if (jmsException instanceof ResourceAllocationException)
	    reason = MQRC_RESOURCE_PROBLEM;
	else if (jmsException instanceof javax.jms.IllegalStateException)
	    reason = MQRC_HCONN_ERROR;
	// A refused connection means the broker is down; another I/O failure, a broken connection.
	Throwable cause = jmsException.getLinkedException();
	// The walk starts at the linked exception when there is one, and the exception's own cause is
	// then never examined. A reason found on this chain replaces the one chosen from the
	// exception's type.
	for (cause = cause != null ? cause : jmsException.getCause(); cause != null; cause = cause.getCause()) {
	    // ConnectException is itself an IOException, so it is tested first and ends the walk. A
	    // plain IOException only sets the reason and the walk continues, so a deeper
	    // ConnectException still wins.
	    if (cause instanceof ConnectException) {
		reason = MQRC_Q_MGR_NOT_AVAILABLE;
		break;
	    }
	    if (cause instanceof java.io.IOException)
		reason = MQRC_CONNECTION_BROKEN;
	}
	response.assign(MQCC_FAILED, reason);
    }

    public void closeNamingContext() {
	if (namingContext != null) {
	    try {
		namingContext.close();
	    } catch (NamingException ex) {
		if (isLoggingEnabled())
		    logException(ex);
	    }
	    // Cleared even when close failed, so the next lookup builds a new context instead of
	    // reusing the closed one.
	    namingContext = null;
	}
    }
}
