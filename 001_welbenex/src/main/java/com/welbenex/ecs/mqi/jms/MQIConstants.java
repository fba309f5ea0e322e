/*
 * Declares the MQI numbers and format names the JMS classes read or report, so that classes
 * implementing the interface can use them unqualified. Completion codes rise in severity from OK
 * (0) to FAILED (2). The option values are bit flags, combined with | and tested with &.
 */
package com.welbenex.ecs.mqi.jms;

/**
 * The completion codes, reason codes, options and attribute selectors of the MQI that the JMS
 * implementation reads or reports, under their MQI names.
 */
public interface MQIConstants {

	int MQCC_OK = 0;
	int MQCC_WARNING = 1;
	int MQCC_FAILED = 2;

	int MQRC_BACKED_OUT = 2003;
	int MQRC_CONNECTION_BROKEN = 2009;
	int MQRC_GET_INHIBITED = 2016;
	int MQRC_HCONN_ERROR = 2018;
	int MQRC_HOBJ_ERROR = 2019;
	int MQRC_NO_MSG_AVAILABLE = 2033;
	int MQRC_NOT_AUTHORIZED = 2035;
	int MQRC_NOT_OPEN_FOR_INPUT = 2036;
	int MQRC_NOT_OPEN_FOR_INQUIRE = 2038;
	int MQRC_NOT_OPEN_FOR_OUTPUT = 2039;
	int MQRC_NOT_OPEN_FOR_SET = 2040;
	int MQRC_PUT_INHIBITED = 2051;
	int MQRC_Q_MGR_NAME_ERROR = 2058;
	int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
	int MQRC_SELECTOR_ERROR = 2067;
	int MQRC_TRUNCATED_MSG_ACCEPTED = 2079;
	int MQRC_TRUNCATED_MSG_FAILED = 2080;
	int MQRC_UNKNOWN_OBJECT_NAME = 2085;
	int MQRC_RESOURCE_PROBLEM = 2102;
	int MQRC_SOURCE_CCSID_ERROR = 2111;
	int MQRC_TARGET_CCSID_ERROR = 2115;
	int MQRC_UNEXPECTED_ERROR = 2195;

	/**
	 * With these bit flags, the three input options together make 7, which mqGet tests against the
	 * open options.
	 */
	int MQOO_INPUT_AS_Q_DEF = 1;
	int MQOO_INPUT_SHARED = 2;
	int MQOO_INPUT_EXCLUSIVE = 4;
	int MQOO_OUTPUT = 16;
	int MQOO_INQUIRE = 32;
	int MQOO_SET = 64;

	int MQPMO_SYNCPOINT = 2;
	int MQPMO_NEW_MSG_ID = 64;
	int MQPMO_NEW_CORREL_ID = 128;

	int MQGMO_WAIT = 1;
	int MQGMO_SYNCPOINT = 2;
	int MQGMO_ACCEPT_TRUNCATED_MSG = 64;
	int MQGMO_CONVERT = 16384;
	int MQWI_UNLIMITED = -1;

	int MQMO_MATCH_MSG_ID = 1;
	int MQMO_MATCH_CORREL_ID = 2;

	int MQIA_CURRENT_Q_DEPTH = 3;
	int MQIA_INHIBIT_GET = 9;
	int MQIA_INHIBIT_PUT = 10;
	int MQIA_Q_TYPE = 20;
	int MQCA_Q_NAME = 2016;
	int MQ_Q_NAME_LENGTH = 48;
	int MQQT_LOCAL = 1;

	/**
	 * Formats are eight characters, blank padded; mqPut compares with equals, so "MQSTR" without
	 * padding is not treated as text.
	 */
	String MQFMT_NONE = "        ";
	String MQFMT_STRING = "MQSTR   ";
	/** CCSID given to text whose descriptor names none: 819 (ISO 8859-1) keeps every byte. */
	int DEFAULT_CCSID = 819;
}
