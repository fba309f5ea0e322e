/*
 * Picks, builds and serves one process-wide MQI connection manager, and gives concrete managers
 * shared handle, cache and response handling. On class load the static initializers read the
 * welbenex_mqi resource bundle into configProperties. They then create, by reflection, the class
 * named by the com.welbenex.ecs.mqi.api.MQIConnectionManager property, or the JMS default.
 * getInstance returns that object, or null if it could not be built. Each public mqConnect resets
 * the response, reserves the next handle and delegates to the subclass's protected mqConnect. A
 * non-null result is cached under that handle for getExistingConnection.
 */
package com.welbenex.ecs.mqi;

import com.welbenex.ecs.mqi.api.MQIConnectOptions;
import com.welbenex.ecs.mqi.api.MQIConnection;
import com.welbenex.ecs.mqi.api.MQIConnectionManager;
import com.welbenex.ecs.mqi.api.MQIResponse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public abstract class MQIConnectionManagerAbstract implements MQIConnectionManager {

    public static final String MQI_PROPERTIES_FILE = "welbenex_mqi";

    /**
     * Must stay declared above instanceConnectionManager. Static fields initialize in textual
     * order, and initConnectionManager reads this table through init and getPropValue.
     */
    private static final Properties configProperties = new Properties();

    public MQIConnectionManagerAbstract() {
        // Runs after the field initializer of 0, so the first nextHandle call yields 0.
        this.connectionHandle = -1;
    }

    private static final boolean init() {

        try {
            // When no welbenex_mqi bundle is found, getBundle throws MissingResourceException.
            // That lands in the catch below and leaves configProperties empty.
            final ResourceBundle bundle = ResourceBundle.getBundle(MQI_PROPERTIES_FILE);
            if (bundle == null) {
                return false;
            }

            final Enumeration<String> keys = bundle.getKeys();

            String propKey;
            String propVal;

            while (keys.hasMoreElements()) {
                propKey = keys.nextElement().toString();
                propVal = bundle.getString(propKey);

                configProperties.put(propKey, propVal);
            }

            if (getPropValueBoolean("com.welbenex.ecs.mqi.api.MQIConnectionManager.trace")) {
                logError("Found configuration properties file '" + MQI_PROPERTIES_FILE + "':");
                logError("" + configProperties);
            }

            return true;

        } catch (final MissingResourceException missingResourceException) {
            return false;
        }
    }
    /**
     * Built during class initialization. A failure is not rethrown, so getInstance returns null
     * for the life of the class.
     */
    private static final MQIConnectionManager instanceConnectionManager = initConnectionManager();

    private final boolean isLogging() {
        return this.logging;
    }

    private boolean logging = false;

    private static void logException(final Throwable t) {
        System.err.println("ConnectionManager: ");
        t.printStackTrace(System.err);
    }

    private static void logError(final String error) {
        System.err.println("ConnectionManager: " + error);
    }

    private static MQIConnectionManager initConnectionManager() {

        // The result is ignored. With no bundle, the lookups below see empty properties and fall
        // back to the JMS default with tracing off.
        init();

        String conManagerClassName = getPropValue("com.welbenex.ecs.mqi.api.MQIConnectionManager");

        if (conManagerClassName == null) {
            conManagerClassName = "com.welbenex.ecs.mqi.jms.JMSConnectionManager";
        }

        final boolean doLog = getPropValueBoolean("com.welbenex.ecs.mqi.api.MQIConnectionManager.trace");

        if (doLog) {
            logError("Attempting to initialize connection manager implementation '" + conManagerClassName + "'");
        }

        try {
            // The unchecked cast checks nothing. A class that does not implement
            // MQIConnectionManager fails with ClassCastException when newInstance's result is
            // assigned, and the catch turns that into a null manager.
            final Class<MQIConnectionManager> conManagerClass = (Class<MQIConnectionManager>) Class.forName(conManagerClassName);

            if (conManagerClass == null) {
                return null;
            }

            final MQIConnectionManager conManagerInstance = conManagerClass.newInstance();
            if (MQIConnectionManagerAbstract.class.isInstance(conManagerInstance)) {
                ((MQIConnectionManagerAbstract)conManagerInstance).logging = doLog;
            }
            return conManagerInstance;

        } catch (final Throwable t) {
            if (doLog) {
                logError("An exception occurred, e=");
                logException(t);
            }
            return null;
        }

    }

    protected static String getPropValue(final String key) {
        return (String)configProperties.get(key);
    }

    /**
     * Decides by trimmed length. One character is true for Y or T in either case. Two is true
     * unless "no", three only for "yes", four only for "true", five unless "false", and any other
     * length is false. So "on" is true, "off" false, "maybe" true, and "  " trims to length 0 and
     * falls to the default.
     */
    protected static boolean getPropValueBoolean(final String key) {
        String value = getPropValue(key);

        boolean bValue = false;

        if ((value == null) || (value.length() == 0)) {
            return false;
        }

        value = value.trim();

        final int length = value.length();

        switch (length) {
            case 1:
                final char firstChar = Character.toUpperCase(value.charAt(0));
                bValue = ((firstChar == 'Y') || (firstChar == 'T'));
                break;
            case 2:
                bValue = !"no".equalsIgnoreCase(value);
                break;
            case 3:
                bValue = "yes".equalsIgnoreCase(value);
                break;
            case 4:
                bValue = "true".equalsIgnoreCase(value);
                break;
            case 5:
                bValue = !"false".equalsIgnoreCase(value);
                break;
            default:
                bValue = false;
        }

        return bValue;
    }

    protected static Properties getConfigProperties() {
        return configProperties;
    }

    protected final MQIResponse response = new MQIResponse(0, 0);

    private void assignReason(final int reason) {
        this.response.assign(2, reason);
    }

    private final Map<Integer, MQIConnection> existingConnectionsCache = new Hashtable<Integer, MQIConnection>();
    private int connectionHandle = 0;

    private void addConnectionToCache(final int conHandle, final MQIConnection connection) {
        this.existingConnectionsCache.put(Integer.valueOf(conHandle), connection);
    }

    private MQIConnection retrieveExistingConnectionFromCache(final int conHandle) {
        return (MQIConnection)this.existingConnectionsCache.get(Integer.valueOf(conHandle));
    }

    /**
     * Wraps from Integer.MAX_VALUE to -1 before incrementing, so handles restart at 0 instead of
     * going negative.
     */
    private int nextHandle() {

        if (this.connectionHandle > 2147483646) {
            this.connectionHandle = -1;
        }
        this.connectionHandle += 1;
        return this.connectionHandle;
    }

    private MQIConnection createConnection(final String queueManagerName, final MQIConnectOptions connectionOptions, final Object con) {

        // The handle is taken before mqConnect runs, so a failed attempt still uses up a number.
        final int conHandle = nextHandle();

        final MQIConnection connection = mqConnect(queueManagerName, connectionOptions, con, conHandle);

        if (connection == null) {
            if (isLogging()) {
                logError("Unable to create MQIConnection object");
            }
            return null;
        }

        // Cached only after the subclass returns a connection; a null result leaves the cache
        // unchanged.
        addConnectionToCache(conHandle, connection);

        if (isLogging()) {
            logError("Returning MQIConnection object: " + connection);
        }

        return connection;
    }

    /**
     * Subclass hook that gets either a queue-manager name with options or an opaque parameter
     * object (the public methods never pass both), plus the handle this manager has already
     * reserved.
     */
    protected abstract MQIConnection mqConnect(final String queueManagerName, final MQIConnectOptions connectionOptions, final Object connectionParams, final int connectionHandle);

    protected void removeConnectionFromCache(final int conHandle) {
        this.existingConnectionsCache.remove(Integer.valueOf(conHandle));
    }

    @Override
    public MQIConnection mqConnect(final Object connectionParams) {

        // Clears any reason left by the previous call, so getResponse reflects only this attempt.
        this.response.assign(0, 0);

        if (isLogging()) {
            logError("Called mqConnect(" + connectionParams + ")");
        }

        if (connectionParams == null) {
            if (isLogging()) {
                logError("Connection parameter passed is null, returning MQRC_ADAPTER_CONN_LOAD_ERROR");
            }

            // The log text above names this reason MQRC_ADAPTER_CONN_LOAD_ERROR.
            assignReason(2129);
            return null;
        }

        try {
            return createConnection(null, null, connectionParams);

        } catch (final Throwable t) {
            if (isLogging()) {
                logError("An exception occurred, e=");
                logException(t);
            }

            // Exceptions from the subclass or from caching end here as response (2, 2273) and a
            // null return.
            this.response.assign(2, 2273);
            return null;
        }

    }

    @Override
    public MQIConnection mqConnect(String queueManagerName, final MQIConnectOptions connectionOptions) {

        this.response.assign(0, 0);

        if (isLogging()) {
            logError("Called mqConnect(" + queueManagerName + ", connectionOptions)");
        }

        if (queueManagerName != null) {
            // NUL characters become spaces before trimming. A padded name like "QM1\0\0" becomes
            // "QM1", and one made only of NULs or spaces becomes null.
            queueManagerName = queueManagerName.replace('\000', ' ').trim();
            if (queueManagerName.trim().length() == 0) {
                queueManagerName = null;
            }
        }

        try {
            return createConnection(queueManagerName, connectionOptions, null);

        } catch (final Throwable t) {
            if (isLogging()) {
                logError("An exception occurred, e=");
                logException(t);
            }

            this.response.assign(2, 2273);
            return null;
        }
    }

    @Override
    public MQIConnection getExistingConnection(final int connectionHandle) {
        // Returns null for a handle never cached or already removed through
        // removeConnectionFromCache.
        return retrieveExistingConnectionFromCache(connectionHandle);
    }

    @Override
    public MQIResponse getResponse() {
        return (MQIResponse) this.response.clone();
    }

    public static MQIConnectionManager getInstance() {
        return instanceConnectionManager;
    }

}
