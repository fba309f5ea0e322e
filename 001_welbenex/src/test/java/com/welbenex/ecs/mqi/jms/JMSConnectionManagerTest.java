/*
 * Drives the MQI-style API through the JMS-backed connection manager: connect, open a queue, put
 * under syncpoint, commit or back out, get, inquire, set, close and disconnect, and then the ways
 * a connect can fail. Each call returns a boolean or a length and leaves its completion code and
 * reason on getResponse() of the manager, connection or queue, so each test reads the reason right
 * after the call. The manager is a shared singleton that tracks connections by handle.
 * AbstractJMSModule.setConfigProperties changes global state, so it is reset to null in finally.
 */
package com.welbenex.ecs.mqi.jms;

import static org.junit.jupiter.api.Assertions.*;

import com.welbenex.ecs.mqi.MQIConnectionManagerAbstract;
import com.welbenex.ecs.mqi.api.MQIConnection;
import com.welbenex.ecs.mqi.api.MQIConnectionManager;
import com.welbenex.ecs.mqi.api.MQIGetMessageOptions;
import com.welbenex.ecs.mqi.api.MQIMessageDescriptor;
import com.welbenex.ecs.mqi.api.MQIObjectDescriptor;
import com.welbenex.ecs.mqi.api.MQIPutMessageOptions;
import com.welbenex.ecs.mqi.api.MQIReadableEntity;
import com.welbenex.ecs.mqi.jms.module.AbstractJMSModule;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The MQI jobs on the ActiveMQ broker the mqi2jms bundle starts in this JVM. */
class JMSConnectionManagerTest implements MQIConstants {

	private final MQIConnectionManager manager = MQIConnectionManagerAbstract.getInstance();

	private static MQIObjectDescriptor od(final String name) {
		final MQIObjectDescriptor od = new MQIObjectDescriptor();
		od.setObjectName(name);
		return od;
	}

	private static MQIPutMessageOptions pmo(final int options) {
		final MQIPutMessageOptions pmo = new MQIPutMessageOptions();
		pmo.setOptions(options);
		return pmo;
	}

	@Test
	void putCommitGetThenNoMessage() {
		// The connect is expected to accept a name padded with NUL characters and blanks as QM1.
		// The failure message shows the reason if it does not.
		final MQIConnection con = manager.mqConnect("QM1\0\0  ", null);
		assertNotNull(con, "" + manager.getResponse().getReason());
		final MQIReadableEntity queue = (MQIReadableEntity) con.mqOpen(od("JOB.ONE"), MQOO_INPUT_SHARED | MQOO_OUTPUT);
		final MQIMessageDescriptor md = new MQIMessageDescriptor();
		md.setFormat(MQFMT_STRING);
		md.setCharacterSet(37);
		final MQIPutMessageOptions pmo = pmo(MQPMO_SYNCPOINT);
		// Only 5 bytes from offset 0 are put, so the message is "HELLO". The put fills the message
		// id (24 characters) into md and the resolved queue name into pmo.
		assertTrue(queue.mqPut(md, pmo, "HELLO WORLD!".getBytes(), 0, 5));
		assertEquals(24, md.getMessageId().length());
		assertEquals("JOB.ONE", pmo.getResolvedQueueName());
		// The put was under syncpoint, so the commit comes before the get.
		assertTrue(con.mqCommit());

		final MQIMessageDescriptor got = new MQIMessageDescriptor();
		final byte[] buffer = new byte[20];
		// The 20-byte buffer holds the whole 5-byte message, and the get returns its length. The
		// descriptor comes back with the id, put time, format and character set given at the put.
		assertEquals(5, queue.mqGet(got, new MQIGetMessageOptions(), buffer));
		assertEquals("HELLO", new String(buffer, 0, 5));
		assertTrue(queue.isLastMqGetMessageTextType());
		assertEquals(md.getMessageId(), got.getMessageId());
		assertEquals(md.getPutTime(), got.getPutTime());
		assertTrue(got.getPutDate().matches("20\\d{6}") && got.getPutTime().matches("\\d{8}"), got.getPutDate() + got.getPutTime());
		assertEquals(MQFMT_STRING, got.getFormat());
		assertEquals(37, got.getCharacterSet());

		// On the empty queue the get returns 0 and sets MQRC_NO_MSG_AVAILABLE rather than
		// throwing.
		assertEquals(0, queue.mqGet(new MQIMessageDescriptor(), new MQIGetMessageOptions(), buffer));
		assertEquals(MQRC_NO_MSG_AVAILABLE, queue.getResponse().getReason());
		assertTrue(queue.mqClose(0));
		assertTrue(con.mqDisconnect());
		// After the disconnect, the handle no longer resolves to a connection.
		assertNull(manager.getExistingConnection(con.getConnectionHandle()));
	}

	@Test
	void putOneBackOutInquireSetAndLookUp() {
		// The two-argument form with a null name succeeds, unlike the one-argument form tested
		// below.
		final MQIConnection con = manager.mqConnect(null, null);
		assertSame(con, manager.getExistingConnection(con.getConnectionHandle()));
		final MQIMessageDescriptor md = new MQIMessageDescriptor();
		// This mqOpen overload puts the three bytes without returning an open queue. It fills md
		// with the message id that the later gets match on.
		assertTrue(con.mqOpen(od("JOB.TWO"), md, pmo(0), new byte[] { 1, 2, 3 }));

		final MQIReadableEntity queue = (MQIReadableEntity) con.mqOpen(od("JOB.TWO"), MQOO_INPUT_AS_Q_DEF | MQOO_OUTPUT | MQOO_INQUIRE | MQOO_SET);
		assertSame(queue, con.getOpenedQueue(queue.getQueueHandle()));
		assertTrue(con.mqBegin(0));
		assertTrue(queue.mqPut(new MQIMessageDescriptor(), pmo(MQPMO_SYNCPOINT), new byte[] { 9 }));
		// The byte put after mqBegin is backed out, so the depth inquired next is still 1.
		assertTrue(con.mqBack());

		final int[] values = new int[2];
		final byte[] name = new byte[MQ_Q_NAME_LENGTH];
		// Integer selectors fill values in order (depth 1, inhibit-put 0). The name selector fills
		// the byte array padded to MQ_Q_NAME_LENGTH, hence the trim.
		assertTrue(queue.mqInquire(new int[] { MQIA_CURRENT_Q_DEPTH, MQCA_Q_NAME, MQIA_INHIBIT_PUT }, values, name));
		assertArrayEquals(new int[] { 1, 0 }, values);
		assertEquals("JOB.TWO", new String(name).trim());
		assertTrue(queue.mqSet(new int[] { MQIA_INHIBIT_PUT }, new int[] { 1 }, null));
		// While put is inhibited the put fails with MQRC_PUT_INHIBITED. The flag is cleared again
		// so the later steps are unaffected.
		assertFalse(queue.mqPut(new MQIMessageDescriptor(), pmo(0), new byte[] { 9 }));
		assertEquals(MQRC_PUT_INHIBITED, queue.getResponse().getReason());
		assertTrue(queue.mqSet(new int[] { MQIA_INHIBIT_PUT }, new int[] { 0 }, null));

		// matched by the message id the put returned; the backed-out message never arrives
		final byte[] buffer = new byte[2];
		final MQIGetMessageOptions gmo = new MQIGetMessageOptions();
		// A 2-byte buffer for the 3-byte message: without MQGMO_ACCEPT_TRUNCATED_MSG the get
		// reports the full length and fails, and the message stays on the queue for the next get.
		// With the option set, it is read and removed.
		assertEquals(3, queue.mqGet(md, gmo, buffer));
		assertEquals(MQRC_TRUNCATED_MSG_FAILED, queue.getResponse().getReason());
		gmo.setOptions(MQGMO_ACCEPT_TRUNCATED_MSG);
		assertEquals(3, queue.mqGet(md, gmo, buffer));
		assertEquals(MQRC_TRUNCATED_MSG_ACCEPTED, queue.getResponse().getReason());
		// The put set no string format, so the message is not text.
		assertFalse(queue.isLastMqGetMessageTextType());
		gmo.setOptions(MQGMO_WAIT);
		gmo.setWaitInterval(200);
		// With MQGMO_WAIT the get waits up to the 200 interval and still finds nothing.
		assertEquals(0, queue.mqGet(new MQIMessageDescriptor(), gmo, buffer));
		assertEquals(MQRC_NO_MSG_AVAILABLE, queue.getResponse().getReason());
		assertTrue(con.mqDisconnect());
	}

	@Test
	void connectFailures() {
		// The one-argument connect fails with reason 2129. A name the configuration does not know
		// gives MQRC_Q_MGR_NAME_ERROR.
		assertNull(manager.mqConnect(null));
		assertEquals(2129, manager.getResponse().getReason());
		assertNull(manager.mqConnect("NO.SUCH.QM", null));
		assertEquals(MQRC_Q_MGR_NAME_ERROR, manager.getResponse().getReason());

		// Maps QM1 to a local port where the test expects no broker. The connect then fails with
		// MQCC_FAILED and MQRC_Q_MGR_NOT_AVAILABLE instead of throwing.
		final Properties down = new Properties();
		down.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		down.put("java.naming.provider.url", "tcp://127.0.0.1:1");
		down.put("connectionFactoryNames", "QM1");
		AbstractJMSModule.setConfigProperties(down);
		try {
			assertNull(manager.mqConnect("QM1", null));
			assertEquals(MQCC_FAILED, manager.getResponse().getCode());
			assertEquals(MQRC_Q_MGR_NOT_AVAILABLE, manager.getResponse().getReason());
		} finally {
			AbstractJMSModule.setConfigProperties(null);
		}
	}
}
