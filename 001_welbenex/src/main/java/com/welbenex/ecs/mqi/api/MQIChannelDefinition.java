/*
 * Holds each channel setting as a private field with a plain getter and setter that store values
 * without validation. The constructor fills in a fixed set of defaults and leaves the other fields
 * at zero or null.
 */
package com.welbenex.ecs.mqi.api;

/**
 * MQIChannelDefinition is a data holder Java class for MQCD C structure
 */
public class MQIChannelDefinition {

    /**
     * Field initializers run before this body, so a new instance reports these values, not the 0
     * declared beside each field.
     */
    public MQIChannelDefinition() {
        this.version = 6;
        this.channelType = 1;
        this.transportType = 1;
        this.batchSize = 50;
        this.disconnectInterval = 6000;
        this.shortRetryCount = 10;
        this.shortRetryInterval = 60;
        this.longRetryCount = 999999999;
        this.longRetryInterval = 1200;
        this.sequenceNumberWrap = 999999999;
        this.maxMsgLength = 4194304;
        this.putAuthority = 1;
        this.dataConversion = 0;
        this.mcaType = 1;
        this.keepAliveRetryCount = 10;
        this.keepAliveRetryInterval = 1000;
        this.heartbeatInterval = 300;
        this.options = 0;
        this.connectionAttempts = 2;
        this.sharingLimit = 1648;
        this.bufferSize = 128;
        this.maxInstances = 32;
        this.sslPeerFlags = 0;
        this.sslClientAuth = 0;
        this.certificateFlags = 0;
        this.cipherFlags = 0;
        this.exitFlags = 0;
        this.reserved3 = 0;
        this.reserved4 = 0;
        // Ten four-character pieces make a string of 40 NUL characters; reserved2 gets the same
        // 40.
        this.reserved1 = "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0";
        this.reserved2 = "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0" + "\0\0\0\0";
    }

    /**
     * No default; stays null until setChannelName is called.
     */
    private String channelName = null;
    public String getChannelName() {
        return this.channelName;
    }
    public void setChannelName(final String channelName) {
        this.channelName = channelName;
    }

    /**
     * Constructor default 6; setVersion stores any int, with no range check.
     */
    private int version = 0;
    public int getVersion() {
        return this.version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * Constructor default 1.
     */
    private int channelType = 0;
    public int getChannelType() {
        return this.channelType;
    }
    public void setChannelType(final int channelType) {
        this.channelType = channelType;
    }

    /**
     * Constructor default 1.
     */
    private int transportType = 0;
    public int getTransportType() {
        return this.transportType;
    }
    public void setTransportType(final int transportType) {
        this.transportType = transportType;
    }

    /**
     * Like every String field here except reserved1 and reserved2, starts null and the constructor
     * does not change it.
     */
    private String channelDescription = null;
    public String getChannelDescription() {
        return this.channelDescription;
    }
    public void setChannelDescription(final String channelDescription) {
        this.channelDescription = channelDescription;
    }

    /**
     * No default. The name is stored as given, without the trimming or NUL replacement the
     * connection manager applies to its own argument.
     */
    private String queueManagerName = null;
    public String getQueueManagerName() {
        return this.queueManagerName;
    }
    public void setQueueManagerName(final String queueManagerName) {
        this.queueManagerName = queueManagerName;
    }

    /**
     * Stays null unless set; nothing ties it to queueManagerName.
     */
    private String transmissionQueueName = null;
    public String getTransmissionQueueName() {
        return this.transmissionQueueName;
    }
    public void setTransmissionQueueName(final String transmissionQueueName) {
        this.transmissionQueueName = transmissionQueueName;
    }

    /**
     * Independent of connectionName; setting one leaves the other unchanged.
     */
    private String shortConnectionName = null;
    public String getShortConnectionName() {
        return this.shortConnectionName;
    }
    public void setShortConnectionName(final String shortConnectionName) {
        this.shortConnectionName = shortConnectionName;
    }

    private String mcaName = null;
    public String getMcaName() {
        return this.mcaName;
    }
    public void setMcaName(final String mcaName) {
        this.mcaName = mcaName;
    }

    /**
     * modeName and transactionProgramName both start null and are not set by the constructor.
     */
    private String modeName = null;
    public String getModeName() {
        return this.modeName;
    }
    public void setModeName(final String modeName) {
        this.modeName = modeName;
    }

    private String transactionProgramName = null;
    public String getTransactionProgramName() {
        return this.transactionProgramName;
    }
    public void setTransactionProgramName(final String transactionProgramName) {
        this.transactionProgramName = transactionProgramName;
    }

    /**
     * Constructor default 50; the setter accepts zero or negative values unchanged.
     */
    private int batchSize = 0;
    public int getBatchSize() {
        return this.batchSize;
    }
    public void setBatchSize(final int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Constructor default 6000.
     */
    private int disconnectInterval = 0;
    public int getDisconnectInterval() {
        return this.disconnectInterval;
    }
    public void setDisconnectInterval(final int disconnectInterval) {
        this.disconnectInterval = disconnectInterval;
    }

    /**
     * Constructor default 10.
     */
    private int shortRetryCount = 0;
    public int getShortRetryCount() {
        return this.shortRetryCount;
    }
    public void setShortRetryCount(final int shortRetryCount) {
        this.shortRetryCount = shortRetryCount;
    }

    /**
     * Constructor default 60.
     */
    private int shortRetryInterval = 0;
    public int getShortRetryInterval() {
        return this.shortRetryInterval;
    }
    public void setShortRetryInterval(final int shortRetryInterval) {
        this.shortRetryInterval = shortRetryInterval;
    }

    /**
     * Constructor default 999999999, the same value given to sequenceNumberWrap.
     */
    private int longRetryCount = 0;
    public int getLongRetryCount() {
        return this.longRetryCount;
    }
    public void setLongRetryCount(final int longRetryCount) {
        this.longRetryCount = longRetryCount;
    }

    /**
     * Constructor default 1200.
     */
    private int longRetryInterval = 0;
    public int getLongRetryInterval() {
        return this.longRetryInterval;
    }
    public void setLongRetryInterval(final int longRetryInterval) {
        this.longRetryInterval = longRetryInterval;
    }

    /**
     * Each exit name and its user-data string further down are separate fields, so setting one
     * does not set its partner.
     */
    private String securityExit = null;
    public String getSecurityExit() {
        return this.securityExit;
    }
    public void setSecurityExit(final String securityExit) {
        this.securityExit = securityExit;
    }

    private String messageExit = null;
    public String getMessageExit() {
        return this.messageExit;
    }
    public void setMessageExit(final String messageExit) {
        this.messageExit = messageExit;
    }

    private String sendExit = null;
    public String getSendExit() {
        return this.sendExit;
    }
    public void setSendExit(final String sendExit) {
        this.sendExit = sendExit;
    }

    private String receiveExit = null;
    public String getReceiveExit() {
        return this.receiveExit;
    }
    public void setReceiveExit(final String receiveExit) {
        this.receiveExit = receiveExit;
    }

    /**
     * Constructor default 999999999.
     */
    private int sequenceNumberWrap = 0;
    public int getSequenceNumberWrap() {
        return this.sequenceNumberWrap;
    }
    public void setSequenceNumberWrap(final int sequenceNumberWrap) {
        this.sequenceNumberWrap = sequenceNumberWrap;
    }

    /**
     * Constructor default 4194304.
     */
    private int maxMsgLength = 0;
    public int getMaxMsgLength() {
        return this.maxMsgLength;
    }
    public void setMaxMsgLength(final int maxMsgLength) {
        this.maxMsgLength = maxMsgLength;
    }

    /**
     * Constructor default 1.
     */
    private int putAuthority = 0;
    public int getPutAuthority() {
        return this.putAuthority;
    }
    public void setPutAuthority(final int putAuthority) {
        this.putAuthority = putAuthority;
    }

    /**
     * The constructor assigns 0 explicitly, the same as the initializer.
     */
    private int dataConversion = 0;
    public int getDataConversion() {
        return this.dataConversion;
    }
    public void setDataConversion(final int dataConversion) {
        this.dataConversion = dataConversion;
    }

    /**
     * Starts null. Clearing securityExit leaves this value in place, and the same holds for the
     * send, receive and message exit data.
     */
    private String securityExitUserData = null;
    public String getSecurityExitUserData() {
        return this.securityExitUserData;
    }
    public void setSecurityExitUserData(final String securityExitUserData) {
        this.securityExitUserData = securityExitUserData;
    }

    private String sendExitUserData = null;
    public String getSendExitUserData() {
        return this.sendExitUserData;
    }
    public void setSendExitUserData(final String sendExitUserData) {
        this.sendExitUserData = sendExitUserData;
    }

    private String receiveExitUserData = null;
    public String getReceiveExitUserData() {
        return this.receiveExitUserData;
    }
    public void setReceiveExitUserData(final String receiveExitUserData) {
        this.receiveExitUserData = receiveExitUserData;
    }

    /**
     * userIdentifier and password start null, and their setters store any reference they get, null
     * included.
     */
    private String userIdentifier = null;
    public String getUserIdentifier() {
        return this.userIdentifier;
    }
    public void setUserIdentifier(final String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Kept as an ordinary String field and returned from getPassword as stored; remotePassword is
     * handled the same way.
     */
    private String password = null;
    public String getPassword() {
        return this.password;
    }
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Separate from userIdentifier and remoteUserIdentifier; none is copied into another.
     */
    private String mcaUserIdentifier = null;
    public String getMcaUserIdentifier() {
        return this.mcaUserIdentifier;
    }
    public void setMcaUserIdentifier(final String mcaUserIdentifier) {
        this.mcaUserIdentifier = mcaUserIdentifier;
    }

    private String messageExitUserData = null;
    public String getMessageExitUserData() {
        return this.messageExitUserData;
    }
    public void setMessageExitUserData(final String messageExitUserData) {
        this.messageExitUserData = messageExitUserData;
    }

    /**
     * Constructor default 1.
     */
    private int mcaType = 0;
    public int getMcaType() {
        return this.mcaType;
    }
    public void setMcaType(final int mcaType) {
        this.mcaType = mcaType;
    }

    /**
     * Starts null; shortConnectionName is a separate field and is not derived from this one.
     */
    private String connectionName = null;
    public String getConnectionName() {
        return this.connectionName;
    }
    public void setConnectionName(final String connectionName) {
        this.connectionName = connectionName;
    }

    private String remoteUserIdentifier = null;
    public String getRemoteUserIdentifier() {
        return this.remoteUserIdentifier;
    }
    public void setRemoteUserIdentifier(final String remoteUserIdentifier) {
        this.remoteUserIdentifier = remoteUserIdentifier;
    }

    private String remotePassword = null;
    public String getRemotePassword() {
        return this.remotePassword;
    }
    public void setRemotePassword(final String remotePassword) {
        this.remotePassword = remotePassword;
    }

    /**
     * messageRetryExit and messageRetryUserData start null and are not set by the constructor.
     */
    private String messageRetryExit = null;
    public String getMessageRetryExit() {
        return this.messageRetryExit;
    }
    public void setMessageRetryExit(final String messageRetryExit) {
        this.messageRetryExit = messageRetryExit;
    }

    private String messageRetryUserData = null;
    public String getMessageRetryUserData() {
        return this.messageRetryUserData;
    }
    public void setMessageRetryUserData(final String messageRetryUserData) {
        this.messageRetryUserData = messageRetryUserData;
    }

    /**
     * Constructor default 10.
     */
    private int keepAliveRetryCount = 0;
    public int getKeepAliveRetryCount() {
        return this.keepAliveRetryCount;
    }
    public void setKeepAliveRetryCount(final int keepAliveRetryCount) {
        this.keepAliveRetryCount = keepAliveRetryCount;
    }

    /**
     * Constructor default 1000.
     */
    private int keepAliveRetryInterval = 0;
    public int getKeepAliveRetryInterval() {
        return this.keepAliveRetryInterval;
    }
    public void setKeepAliveRetryInterval(final int keepAliveRetryInterval) {
        this.keepAliveRetryInterval = keepAliveRetryInterval;
    }

    /**
     * Constructor default 300.
     */
    private int heartbeatInterval = 0;
    public int getHeartbeatInterval() {
        return this.heartbeatInterval;
    }
    public void setHeartbeatInterval(final int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    /**
     * Set to 0 explicitly in the constructor. It is a single int, so any bit combination passed to
     * setOptions is stored whole.
     */
    private int options = 0;
    public int getOptions() {
        return this.options;
    }
    public void setOptions(final int options) {
        this.options = options;
    }

    /**
     * Constructor default 2.
     */
    private int connectionAttempts = 0;
    public int getConnectionAttempts() {
        return this.connectionAttempts;
    }
    public void setConnectionAttempts(final int connectionAttempts) {
        this.connectionAttempts = connectionAttempts;
    }

    /**
     * Constructor default 1648.
     */
    private int sharingLimit = 0;
    public int getSharingLimit() {
        return this.sharingLimit;
    }
    public void setSharingLimit(final int sharingLimit) {
        this.sharingLimit = sharingLimit;
    }

    /**
     * Constructor default 128.
     */
    private int bufferSize = 0;
    public int getBufferSize() {
        return this.bufferSize;
    }
    public void setBufferSize(final int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Constructor default 32.
     */
    private int maxInstances = 0;
    public int getMaxInstances() {
        return this.maxInstances;
    }
    public void setMaxInstances(final int maxInstances) {
        this.maxInstances = maxInstances;
    }

    /**
     * The constructor sets sslPeerFlags, sslClientAuth and certificateFlags to 0 explicitly.
     */
    private int sslPeerFlags = 0;
    public int getSslPeerFlags() {
        return this.sslPeerFlags;
    }
    public void setSslPeerFlags(final int sslPeerFlags) {
        this.sslPeerFlags = sslPeerFlags;
    }

    private int sslClientAuth = 0;
    public int getSslClientAuth() {
        return this.sslClientAuth;
    }
    public void setSslClientAuth(final int sslClientAuth) {
        this.sslClientAuth = sslClientAuth;
    }

    private int certificateFlags = 0;
    public int getCertificateFlags() {
        return this.certificateFlags;
    }
    public void setCertificateFlags(final int certificateFlags) {
        this.certificateFlags = certificateFlags;
    }

    /**
     * Not touched by the constructor, so it keeps its initializer of 0.
     */
    private int messageFlags = 0;
    public int getMessageFlags() {
        return this.messageFlags;
    }
    public void setMessageFlags(final int messageFlags) {
        this.messageFlags = messageFlags;
    }

    /**
     * activityInterval and activityCount stay 0 after construction.
     */
    private int activityInterval = 0;
    public int getActivityInterval() {
        return this.activityInterval;
    }
    public void setActivityInterval(final int activityInterval) {
        this.activityInterval = activityInterval;
    }

    private int activityCount = 0;
    public int getActivityCount() {
        return this.activityCount;
    }
    public void setActivityCount(final int activityCount) {
        this.activityCount = activityCount;
    }

    /**
     * The four throttle fields start at 0, and the constructor leaves them there.
     */
    private int throttleCount = 0;
    public int getThrottleCount() {
        return this.throttleCount;
    }
    public void setThrottleCount(final int throttleCount) {
        this.throttleCount = throttleCount;
    }

    private int throttleDelay = 0;
    public int getThrottleDelay() {
        return this.throttleDelay;
    }
    public void setThrottleDelay(final int throttleDelay) {
        this.throttleDelay = throttleDelay;
    }

    private int throttleLimit = 0;
    public int getThrottleLimit() {
        return this.throttleLimit;
    }
    public void setThrottleLimit(final int throttleLimit) {
        this.throttleLimit = throttleLimit;
    }

    private int throttleFlags = 0;
    public int getThrottleFlags() {
        return this.throttleFlags;
    }
    public void setThrottleFlags(final int throttleFlags) {
        this.throttleFlags = throttleFlags;
    }

    /**
     * The constructor sets cipherFlags and exitFlags to 0 explicitly.
     */
    private int cipherFlags = 0;
    public int getCipherFlags() {
        return this.cipherFlags;
    }
    public void setCipherFlags(final int cipherFlags) {
        this.cipherFlags = cipherFlags;
    }

    private int exitFlags = 0;
    public int getExitFlags() {
        return this.exitFlags;
    }
    public void setExitFlags(final int exitFlags) {
        this.exitFlags = exitFlags;
    }

    /**
     * The constructor sets reserved3 and reserved4 to 0.
     */
    private int reserved3 = 0;
    public int getReserved3() {
        return this.reserved3;
    }
    public void setReserved3(final int reserved3) {
        this.reserved3 = reserved3;
    }

    private int reserved4 = 0;
    public int getReserved4() {
        return this.reserved4;
    }
    public void setReserved4(final int reserved4) {
        this.reserved4 = reserved4;
    }

    /**
     * reserved5 and reserved6 are not set in the constructor and stay 0 from their initializers.
     */
    private int reserved5 = 0;
    public int getReserved5() {
        return this.reserved5;
    }
    public void setReserved5(final int reserved5) {
        this.reserved5 = reserved5;
    }

    private int reserved6 = 0;
    public int getReserved6() {
        return this.reserved6;
    }
    public void setReserved6(final int reserved6) {
        this.reserved6 = reserved6;
    }

    /**
     * Unlike the other String fields, a new instance holds the 40-character NUL string here
     * instead of null.
     */
    private String reserved1 = null;
    public String getReserved1() {
        return this.reserved1;
    }
    public void setReserved1(final String reserved1) {
        this.reserved1 = reserved1;
    }

    /**
     * Holds the same 40 NUL characters as reserved1 after construction; setReserved2 can replace
     * them with any string or null.
     */
    private String reserved2 = null;
    public String getReserved2() {
        return this.reserved2;
    }
    public void setReserved2(final String reserved2) {
        this.reserved2 = reserved2;
    }

}
