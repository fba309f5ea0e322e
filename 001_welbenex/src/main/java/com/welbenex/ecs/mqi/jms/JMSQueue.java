/*
 * Carries out MQI calls on an open queue over one JMS destination. Every call first passes
 * permits, which resets the response and checks the open state, the open options and the JVM-wide
 * inhibit attributes. Each get or put then picks the connection's transacted or plain session by
 * its syncpoint bit, and makes a short-lived producer, consumer or browser that it closes before
 * returning. Failures are left as codes on the response, read with getResponse, and
 * lastMessageText records whether the last received message was text.
 */
package com.welbenex.ecs.mqi.jms;

import com.welbenex.ecs.mqi.api.MQIGetMessageOptions;
import com.welbenex.ecs.mqi.api.MQIMessageDescriptor;
import com.welbenex.ecs.mqi.api.MQIPutMessageOptions;
import com.welbenex.ecs.mqi.api.MQIReadableEntity;
import com.welbenex.ecs.mqi.api.MQIResponse;
import com.welbenex.ecs.mqi.jms.module.AbstractJMSModule;
import com.welbenex.ecs.mqi.jms.module.StandardJMSModule;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * A queue opened on a JMSConnection. A message of format MQSTR travels as a TextMessage (the bytes
 * read in the descriptor's CCSID), any other as a BytesMessage.
 */
public class JMSQueue implements MQIReadableEntity, MQIConstants {

	/**
	 * The settable attributes (inhibit get, inhibit put) by queue name and selector. JMS has no such
	 * attributes, so they hold for this JVM.
	 */
	private static final Map<String, Integer> queueAttributes = new Hashtable<String, Integer>();

	private final JMSConnection connection;
	private final AbstractJMSModule module;
	private final Destination destination;
	private final String queueName;
	private final int openOptions;
	private final int queueHandle;
	/**
	 * Reset by every call through permits, so it holds only the outcome of the latest call.
	 */
	private final MQIResponse response = new MQIResponse(0, 0);
	private boolean open = true;
	/**
	 * Set for every received message, even one whose get then fails.
	 */
	private boolean lastMessageText = false;

	JMSQueue(final JMSConnection connection, final Destination destination, final String queueName, final int openOptions, final int queueHandle) {
		this.connection = connection;
		this.module = connection.getModule();
		this.destination = destination;
		this.queueName = queueName;
		this.openOptions = openOptions;
		this.queueHandle = queueHandle;
	}

	/**
	 * Clears the response, then fails the call with the reason when the queue is closed, was not
	 * opened with one of the options, or has the inhibit attribute set.
	 */
	private boolean permits(final int options, final int reason, final int inhibitSelector, final int inhibitReason) {
		this.response.assign(MQCC_OK, 0);
		if (!this.open) {
			this.response.assign(MQCC_FAILED, MQRC_HOBJ_ERROR);
		} else if (options != -1 && (this.openOptions & options) == 0) {
			this.response.assign(MQCC_FAILED, reason);
		} else if (getAttribute(inhibitSelector) != 0) {
			this.response.assign(MQCC_FAILED, inhibitReason);
		}
		return this.response.getCode() == MQCC_OK;
	}

	private int getAttribute(final int selector) {
		// The key joins name and selector, for example "Q1/10" for put inhibit, so it is shared by
		// every queue of that name in the JVM.
		final Integer value = queueAttributes.get(this.queueName + "/" + selector);
		return value == null ? 0 : value.intValue();
	}

	@Override
	public int getQueueHandle() {
		return this.queueHandle;
	}

	@Override
	public boolean mqClose(final int closeOptions) {
		if (!permits(-1, 0, -1, 0)) {
			return false;
		}
		// Once closed, every later call fails with 2019, including a second close.
		this.open = false;
		this.connection.closed(this.queueHandle);
		return true;
	}

	@Override
	public MQIResponse getResponse() {
		return (MQIResponse) this.response.clone();
	}

	@Override
	public boolean mqPut(final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] message) {
		return mqPut(md, pmo, message, 0, message.length);
	}

	@Override
	public boolean mqPut(final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] message, final int messageLength) {
		return mqPut(md, pmo, message, 0, messageLength);
	}

	@Override
	public boolean mqPut(final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] message, final int messageOffset, final int messageLength) {
		if (!permits(MQOO_OUTPUT, MQRC_NOT_OPEN_FOR_OUTPUT, MQIA_INHIBIT_PUT, MQRC_PUT_INHIBITED)) {
			return false;
		}
		try {
			// MQPMO_SYNCPOINT (2) picks the transacted session, so the message is sent only when
			// mqCommit commits that session.
			final Session session = this.connection.getSession((pmo.getOptions() & MQPMO_SYNCPOINT) != 0);
			final Message jmsMessage;
			if (MQFMT_STRING.equals(md.getFormat())) {
				// Runs before the bytes are decoded with the descriptor's CCSID.
				this.module.specifyMqputCharset(this.destination, md, pmo);
				// Exactly messageLength bytes from messageOffset are decoded; an unknown CCSID
				// fails with 2111 before anything is sent.
				jmsMessage = session.createTextMessage(new String(message, messageOffset, messageLength, charset(md, MQRC_SOURCE_CCSID_ERROR)));
			} else {
				final BytesMessage bytesMessage = session.createBytesMessage();
				bytesMessage.writeBytes(message, messageOffset, messageLength);
				jmsMessage = bytesMessage;
			}
			this.module.populateMessageOptionsBeforePut(session, pmo, md, jmsMessage);
			final MessageProducer producer = session.createProducer(this.destination);
			// Expiry in tenths becomes milliseconds, so 50 becomes 5000 ms; any value up to 0
			// sends 0, which JMS takes as no expiry.
			try {
				// Expiry is in tenths of a second; -1 is unlimited.
				producer.send(jmsMessage, jmsMessage.getJMSDeliveryMode(), jmsMessage.getJMSPriority(), md.getExpiry() > 0 ? md.getExpiry() * 100L : 0);
			} finally {
				// Closed even when send throws, so no producer outlives the call.
				producer.close();
			}
			this.module.populateMessageOptionsAfterPut(pmo, jmsMessage, md);
			return true;
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
		} catch (final UnsupportedEncodingException unsupportedEncodingException) {
			// reason set by charset()
		}
		// Reached after either exception, with the reason already set.
		return false;
	}

	/**
	 * The Java charset of the descriptor's CCSID; the reason is set when there is none.
	 */
	private String charset(final MQIMessageDescriptor md, final int reason) throws UnsupportedEncodingException {
		final String charset = this.module.charsetForCcsid(md.getCharacterSet());
		// A CCSID with no mapping and a charset name this JVM lacks both fail with the caller's
		// reason.
		if (charset == null || !java.nio.charset.Charset.isSupported(charset)) {
			this.response.assign(MQCC_FAILED, reason);
			throw new UnsupportedEncodingException("CCSID " + md.getCharacterSet());
		}
		return charset;
	}

	@Override
	public int mqGet(final MQIMessageDescriptor md, final MQIGetMessageOptions gmo, final byte[] bytes) {
		return mqGet(md, gmo, bytes, 0, bytes.length);
	}

	@Override
	public int mqGet(final MQIMessageDescriptor md, final MQIGetMessageOptions gmo, final byte[] bytes, final int bufferLength) {
		return mqGet(md, gmo, bytes, 0, bufferLength);
	}

	/**
	 * Returns the length of the message, 0 when none is got. A message longer than the buffer fills
	 * it and is removed with MQGMO_ACCEPT_TRUNCATED_MSG (warning 2079); without it the call fails
	 * with 2080 and, outside syncpoint, the message stays on the queue.
	 */
	@Override
	public int mqGet(final MQIMessageDescriptor md, final MQIGetMessageOptions gmo, final byte[] bytes, final int start, final int bufferLength) {
		if (!permits(MQOO_INPUT_AS_Q_DEF | MQOO_INPUT_SHARED | MQOO_INPUT_EXCLUSIVE, MQRC_NOT_OPEN_FOR_INPUT, MQIA_INHIBIT_GET, MQRC_GET_INHIBITED)) {
			return 0;
		}
		final int options = gmo.getOptions();
		try {
			// MQGMO_SYNCPOINT (2) takes the transacted session, so the removal holds only once
			// mqCommit runs.
			final Session session = this.connection.getSession((options & MQGMO_SYNCPOINT) != 0);
			this.module.specifyMqgetCharset(this.destination, md, gmo);
			// Only a StandardJMSModule builds a selector from the match options; otherwise the
			// null selector receives any message.
			final String selector = (this.module instanceof StandardJMSModule) ? ((StandardJMSModule) this.module).getMessageSelector(md, gmo.getMatchOptions()) : null;
			final MessageConsumer consumer = session.createConsumer(this.destination, selector);
			try {
				final Message jmsMessage;
				// Without MQGMO_WAIT, or with a wait of 0, the get does not block, and -1 blocks
				// until a message arrives. For example, options 1 with interval 5000 wait up to 5
				// seconds.
				if ((options & MQGMO_WAIT) == 0 || gmo.getWaitInterval() == 0) {
					jmsMessage = consumer.receiveNoWait();
				} else if (gmo.getWaitInterval() == MQWI_UNLIMITED) {
					jmsMessage = consumer.receive();
				} else {
					jmsMessage = consumer.receive(gmo.getWaitInterval());
				}
				if (jmsMessage == null) {
					this.response.assign(MQCC_FAILED, MQRC_NO_MSG_AVAILABLE);
					return 0;
				}
				// The descriptor is filled before the body is read, so charset uses the CCSID the
				// descriptor holds after populateMessageDescriptor.
				this.module.populateMessageDescriptor(gmo, jmsMessage, md);
				this.lastMessageText = (jmsMessage instanceof TextMessage);
				byte[] data;
				try {
					if (this.lastMessageText) {
						data = ((TextMessage) jmsMessage).getText().getBytes(charset(md, MQRC_TARGET_CCSID_ERROR));
					} else {
						// The body length sizes the array, so readBytes copies the whole body.
						data = new byte[(int) ((BytesMessage) jmsMessage).getBodyLength()];
						((BytesMessage) jmsMessage).readBytes(data);
					}
				} catch (final UnsupportedEncodingException unsupportedEncodingException) {
					// Null data marks a CCSID failure; the response already holds 2115, and the
					// failure path below returns 0.
					data = null;
				}
				// For example, a 120-byte message into a 100-byte buffer gives a warning and 100
				// copied bytes with option 64, and failure 2080 without it.
				if (data != null && data.length > bufferLength) {
					if ((options & MQGMO_ACCEPT_TRUNCATED_MSG) != 0) {
						this.response.assign(MQCC_WARNING, MQRC_TRUNCATED_MSG_ACCEPTED);
					} else {
						this.response.assign(MQCC_FAILED, MQRC_TRUNCATED_MSG_FAILED);
					}
				}
				// On failure a plain session recovers, so the unacknowledged message is delivered
				// again rather than lost, and the length returned lets the caller size a bigger
				// buffer.
				if (this.response.getCode() == MQCC_FAILED) {
					if (!session.getTransacted()) {
						session.recover();
					}
					return data == null ? 0 : data.length;
				}
				// Copies at most bufferLength bytes but returns the full length: 100 copied, 120
				// returned.
				System.arraycopy(data, 0, bytes, start, Math.min(data.length, bufferLength));
				if (!session.getTransacted()) {
					// Outside syncpoint the acknowledge removes the message; under syncpoint the
					// commit does.
					jmsMessage.acknowledge();
				}
				return data.length;
			} finally {
				// One consumer per call, closed here, so no consumer keeps taking messages between
				// gets.
				consumer.close();
			}
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
			return 0;
		}
	}

	/**
	 * Answers the current depth (committed messages), the queue type, the two inhibit attributes and
	 * the queue name (48 characters, blank padded).
	 */
	@Override
	public boolean mqInquire(final int[] selectors, final int[] iValues, final byte[] cValues) {
		if (!permits(MQOO_INQUIRE, MQRC_NOT_OPEN_FOR_INQUIRE, -1, 0)) {
			return false;
		}
		// Integer answers fill iValues in selector order, and character answers fill cValues in
		// 48-byte slots. For example, selectors {3, 2016, 20} give iValues {depth, 1} and the name
		// in cValues[0..47].
		int intIndex = 0;
		int charOffset = 0;
		try {
			for (final int selector : selectors) {
				switch (selector) {
					case MQIA_CURRENT_Q_DEPTH:
						iValues[intIndex++] = depth();
						break;
					case MQIA_Q_TYPE:
						iValues[intIndex++] = MQQT_LOCAL;
						break;
					case MQIA_INHIBIT_GET:
					case MQIA_INHIBIT_PUT:
						iValues[intIndex++] = getAttribute(selector);
						break;
					case MQCA_Q_NAME:
						// %-48.48s pads the name with blanks to 48 characters, or cuts it if it is
						// longer.
						System.arraycopy(String.format("%-48.48s", this.queueName).getBytes(), 0, cValues, charOffset, MQ_Q_NAME_LENGTH);
						charOffset += MQ_Q_NAME_LENGTH;
						break;
					default:
						// An unknown selector stops the call, leaving earlier answers already
						// written.
						this.response.assign(MQCC_FAILED, MQRC_SELECTOR_ERROR);
						return false;
				}
			}
			return true;
		} catch (final JMSException jmsException) {
			this.module.convertJMSExceptionToResponseCodes(this.response, jmsException);
			return false;
		}
	}

	private int depth() throws JMSException {
		// Counts every message the browser sees, one by one, so the cost grows with the depth.
		final QueueBrowser browser = this.connection.getSession(false).createBrowser((Queue) this.destination);
		try {
			int depth = 0;
			for (final Enumeration<?> messages = browser.getEnumeration(); messages.hasMoreElements(); messages.nextElement()) {
				depth++;
			}
			return depth;
		} finally {
			// Closed even when browsing fails.
			browser.close();
		}
	}

	/**
	 * Sets the inhibit get and inhibit put attributes (1 inhibited, 0 allowed); other selectors fail.
	 */
	@Override
	public boolean mqSet(final int[] selectors, final int[] intAttrs, final byte[] charAttrs) {
		if (!permits(MQOO_SET, MQRC_NOT_OPEN_FOR_SET, -1, 0)) {
			return false;
		}
		// All selectors are checked before any is stored, so a bad selector changes nothing.
		for (final int selector : selectors) {
			if (selector != MQIA_INHIBIT_GET && selector != MQIA_INHIBIT_PUT) {
				this.response.assign(MQCC_FAILED, MQRC_SELECTOR_ERROR);
				return false;
			}
		}
		for (int i = 0; i < selectors.length; i++) {
			// Values are stored as given, and any nonzero value inhibits, since permits tests for
			// != 0; intAttrs needs one value for each selector.
			queueAttributes.put(this.queueName + "/" + selectors[i], Integer.valueOf(intAttrs[i]));
		}
		return true;
	}

	@Override
	public boolean isLastMqGetMessageTextType() {
		return this.lastMessageText;
	}

}
