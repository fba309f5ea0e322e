package com.welbenex.ecs.mqi.jms.module;

import com.welbenex.ecs.mqi.api.MQIConnectOptions;
import com.welbenex.ecs.mqi.api.MQIGetMessageOptions;
import com.welbenex.ecs.mqi.api.MQIMessageDescriptor;
import com.welbenex.ecs.mqi.api.MQIObjectDescriptor;
import com.welbenex.ecs.mqi.api.MQIPutMessageOptions;
import com.welbenex.ecs.mqi.api.MQIResponse;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.NamingException;

/*
 * Base class for the JMS modules. hInstantiate selects the implementation class
 * from the "mqi2jms" configuration and falls back to StandardJMSModule.
 *
 * listOfCharsets and listOfCcids map CCSIDs to charset names, index for index.
 */
public abstract class AbstractJMSModule {
    /**
     * Null until the first getPropValue loads the bundle or setConfigProperties supplies a table.
     * Setting it back to null makes the next lookup reload the bundle.
     */
    private static Properties configProperties = null;
    /**
     * Must stay the same length and order as listOfCcids, because entry i here is the charset for
     * CCSID entry i there. "Unicode" appears three times (1200, 13488, 17584), and lookups take
     * the first match, so ccsidForCharset("Unicode") returns 1200.
     */
    private static final List<String> listOfCharsets = 
        Arrays.asList(new String[] {
		    "cp037", // 37
		    "cp437", // 437
		    "cp500", // 500
		    "iso-8859-1", // 819
		    "Unicode", // 1200
		    "UTF8", // 1208
		    "cp273", // 273
		    "cp277", // 277
		    "cp278", // 278
		    "cp280", // 280
		    "cp284", // 284
		    "cp285", // 285
		    "cp297", // 297
		    "cp420", // 420
		    "cp424", // 424
		    "cp737", // 737
		    "cp775", // 775
		    "iso-8859-7", // 813
		    "cp838", // 838
		    "cp850", // 850
		    "cp852", // 852
		    "cp855", // 855
		    "cp856", // 856
		    "cp857", // 857
		    "cp860", // 860
		    "cp861", // 861
		    "cp862", // 862
		    "cp863", // 863
		    "cp864", // 864
		    "cp865", // 865
		    "cp866", // 866
		    "cp868", // 868
		    "cp869", // 869
		    "cp870", // 870
		    "cp871", // 871
		    "cp874", // 874
		    "cp875", // 875
		    "iso-8859-2", // 912
		    "iso-8859-3", // 913
		    "iso-8859-4", // 914
		    "iso-8859-5", // 915
		    "iso-8859-8", // 916
		    "cp918", // 918
		    "iso-8859-9", // 920
		    "cp921", // 921
		    "cp922", // 922
		    "cp930", // 930
		    "ms932", // 932
		    "cp933", // 933
		    "cp935", // 935
		    "cp937", // 937
		    "cp939", // 939
		    "cp942", // 942
		    "cp948", // 948
		    "cp949", // 949
		    "Big5", // 950
		    "eucjis", // 954
		    "cp964", // 964
		    "cp970", // 970
		    "cp1006", // 1006
		    "cp1025", // 1025
		    "cp1026", // 1026
		    "iso-8859-6", // 1089
		    "cp1097", // 1097
		    "cp1098", // 1098
		    "cp1112", // 1112
		    "cp1122", // 1122
		    "cp1123", // 1123
		    "cp1124", // 1124
		    "cp1140", // 1140
		    "cp1141", // 1141
		    "cp1142", // 1142
		    "cp1143", // 1143
		    "cp1144", // 1144
		    "cp1145", // 1145
		    "cp1146", // 1146
		    "cp1147", // 1147
		    "cp1148", // 1148
		    "cp1149", // 1149
		    "cp1250", // 1250
		    "cp1251", // 1251
		    "cp1252", // 1252
		    "cp1253", // 1253
		    "cp1254", // 1254
		    "cp1255", // 1255
		    "cp1256", // 1256
		    "cp1257", // 1257
		    "cp1258", // 1258
		    "cp1381", // 1381
		    "cp1383", // 1383
		    "JIS", // 2022
		    "ksc-5601", // 5601
		    "Unicode", // 13488
		    "Unicode", // 17584
		    "cp33722", // 33722
		});
    /**
     * Kept as strings so charsetForCcsid can look up "" + ccsid directly. Every entry must parse
     * as an int for ccsidForCharset.
     */
    private static final List<String> listOfCcids = 
        Arrays.asList(new String[] {
		    "37", // 37
		    "437", // 437
		    "500", // 500
		    "819", // 819
		    "1200", // 1200
		    "1208", // 1208
		    "273", // 273
		    "277", // 277
		    "278", // 278
		    "280", // 280
		    "284", // 284
		    "285", // 285
		    "297", // 297
		    "420", // 420
		    "424", // 424
		    "737", // 737
		    "775", // 775
		    "813", // 813
		    "838", // 838
		    "850", // 850
		    "852", // 852
		    "855", // 855
		    "856", // 856
		    "857", // 857
		    "860", // 860
		    "861", // 861
		    "862", // 862
		    "863", // 863
		    "864", // 864
		    "865", // 865
		    "866", // 866
		    "868", // 868
		    "869", // 869
		    "870", // 870
		    "871", // 871
		    "874", // 874
		    "875", // 875
		    "912", // 912
		    "913", // 913
		    "914", // 914
		    "915", // 915
		    "916", // 916
		    "918", // 918
		    "920", // 920
		    "921", // 921
		    "922", // 922
		    "930", // 930
		    "932", // 932
		    "933", // 933
		    "935", // 935
		    "937", // 937
		    "939", // 939
		    "942", // 942
		    "948", // 948
		    "949", // 949
		    "950", // 950
		    "954", // 954
		    "964", // 964
		    "970", // 970
		    "1006", // 1006
		    "1025", // 1025
		    "1026", // 1026
		    "1089", // 1089
		    "1097", // 1097
		    "1098", // 1098
		    "1112", // 1112
		    "1122", // 1122
		    "1123", // 1123
		    "1124", // 1124
		    "1140", // 1140
		    "1141", // 1141
		    "1142", // 1142
		    "1143", // 1143
		    "1144", // 1144
		    "1145", // 1145
		    "1146", // 1146
		    "1147", // 1147
		    "1148", // 1148
		    "1149", // 1149
		    "1250", // 1250
		    "1251", // 1251
		    "1252", // 1252
		    "1253", // 1253
		    "1254", // 1254
		    "1255", // 1255
		    "1256", // 1256
		    "1257", // 1257
		    "1258", // 1258 
		    "1381", // 1381
		    "1383", // 1383
		    "2022", // 2022
		    "5601", // 5601
		    "13488", // 13488 
		    "17584", // 17584
		    "33722", // 33722
		});
    private String simpleName = null;
    private boolean loggingEnabled = false;

    // load global configuration from the "mqi2jms" resource bundle
    private static boolean loadConfigProperties() {
	// The table is created before the bundle lookup, so a missing bundle leaves it empty rather
	// than null. Later calls then do not retry the load, and every key reads as null.
	configProperties = new Properties();
	try {
	    // getBundle throws MissingResourceException when no "mqi2jms" bundle is found; that is
	    // caught below and reported as false.
	    ResourceBundle rs = ResourceBundle.getBundle("mqi2jms");
	    if (rs == null)
		return false;
	    Enumeration keys = rs.getKeys();
	    while (keys.hasMoreElements()) {
		String key = keys.nextElement().toString();
		String propValue = rs.getString(key);
		configProperties.put(key, propValue);
	    }
	} catch(MissingResourceException mrex)  {
	    return false;
	}
	return true;
    }
    protected static Properties getConfigProperties() {
	return AbstractJMSModule.configProperties;
    }
    protected static String getPropValue(String propName) {
	// Loaded lazily on first use. Properties is a Hashtable, so a null propName throws
	// NullPointerException.
	if (AbstractJMSModule.configProperties == null)
	    loadConfigProperties();
	String result = (String)AbstractJMSModule.configProperties.get(propName);
	return result;
    }
    protected static boolean getPropValueBoolean(String propName) {
	String val = getPropValue(propName);
	boolean ret = false;
	char c1;
	if (val == null || val.length() == 0)
	    return false;
	val = val.trim();
	switch(val.length()) {
	    case 1:
		c1 = Character.toUpperCase(val.charAt(0));
		return (c1 == 'Y' || c1 == 'T');
	    case 2:
		return !"no".equalsIgnoreCase(val);
	    case 3:
		return "yes".equalsIgnoreCase(val);
	    case 4:
		return "true".equalsIgnoreCase(val);
	    case 5:
		return !"false".equalsIgnoreCase(val);
	}
	return ret;
    }
  /**
 * Converts a string of 48 hex digits to a string of 24 characters,
 * one character per pair of hex digits (high digit first).
 * @param in The hex string; case is ignored.
 * @return The 24-character string, or null if the argument is null or
 *         not exactly 48 characters long.
 */
    protected String hexToChars(String in) {
	String hexTab = "0123456789ABCDEF";
	StringBuffer out = new StringBuffer();
	if (in == null || in.length() != 48)
	    return null;
	in = in.toUpperCase();
	int index = 0;
	for (int i=0; i < 24; i++) {
	    // Worked example: "41" gives h1 = 4 << 4 = 64 and h2 = 1, so the output character is 65
	    // ('A'). For valid hex digits each output character is in 0..255.
	    int h1 = hexTab.indexOf(in.charAt(index++)) << 4;
	    int h2 = hexTab.indexOf(in.charAt(index++));
	    char valueOut = (char) (h1 | h2);
	    out.append(valueOut);
	}
	return out.toString();
    }
/**
 * Converts a string of 24 characters to a string of 48 uppercase hex digits,
 * using the low 8 bits of each character (high digit first).
 * @param in The 24-character string.
 * @return The hex string, or null if the argument is null or not exactly
 *         24 characters long.
*/
    protected String charsToHex(String in) {
	String hex = "0123456789ABCDEF";
	StringBuffer out = new StringBuffer();
	char h1, h2;
	int b;
	if (in == null || in.length() != 24)
	    return null;
	for (int i=0; i < 24; i++) {
	    b = in.charAt(i) & 0xFF;
	    h1 = hex.charAt(b >> 4);
	    h2 = hex.charAt(b & 0x0f);
	    out.append(h1).append(h2);
	}
	return out.toString();
    }
/*
 * Re-decodes the string's bytes in the platform default encoding as UTF8.
 * Returns the string unchanged if UTF8 is not supported.
 */
    protected String toUtf8(String str) {
	String utf8val = null;
	try {
	    // getBytes() uses the platform default charset. A null str throws NullPointerException.
	    utf8val = new String(str.getBytes(), "UTF8");
	    return utf8val;
	} catch (UnsupportedEncodingException ex) {
	    utf8val = str;
	}
	return utf8val;
    }
/**
 * Return the name of this class (without a package name)
 * @return The name of this class without the package name
 */
    public String getModuleName() {
	// Cached per instance after the first call.
	if (simpleName != null)
	    return simpleName;
	simpleName = getClass().getName();
	if (simpleName.endsWith(".class"))
	    simpleName = simpleName.substring(0, simpleName.length() - 6);
	// lastIndexOf returns -1 for a class in the default package, so the whole name is kept. For
	// example "...module.StandardJMSModule" becomes "StandardJMSModule".
	simpleName = simpleName.substring(simpleName.lastIndexOf('.')+1);
	return simpleName;
    }
/**
 * Convert a CCSID code to a charset name.
 * @param ccsid The IBM codepage
 * @return The charset name that corresponds to the supplied code page, or null
 */
    public String charsetForCcsid(int ccsid) {
	// Example: 819 gives "iso-8859-1". A CCSID not in the list, such as 0, gives null.
	int idx = listOfCcids.indexOf("" + ccsid);
	if (idx >= 0)
	    return (String) listOfCharsets.get(idx);
	return null;
    }
/**
 * Map a character set to an IBM CCSID
 * @param charset The java VM character set name.
 * @return The CCSID that corresponds to the character set, or 0 if none.
 */
    public int ccsidForCharset(String charset) {
	if (charset == null)
	    return 0;
	// Underscores become hyphens, so "iso_8859_1" maps to 819. The match is case-sensitive because
	// List.indexOf uses equals, so "ISO-8859-1" is not found and gives 0.
	charset = charset.replace('_', '-').trim();
	int idx = listOfCharsets.indexOf(charset);
	if (idx >= 0)
	    return Integer.parseInt((String)listOfCcids.get(idx));
	return 0;
    }
//=============================================================================
//
//  Abstract methods
//
//=============================================================================
    /**
     * Obtains a JMS connection from the named connection factory.
     */
    public abstract Connection obtainConnection(
	    String connectionFactoryName,
	    MQIConnectOptions cno
	    ) throws NamingException, JMSException;
    /**
     * Obtains the JMS destination described by the MQ object descriptor.
     */
    public abstract Destination obtainDestination(
	    Session session,
	    MQIObjectDescriptor od
	    ) throws NamingException, JMSException;
    /**
     * Specifies the charset used for an MQGET from the destination.
     * @param d The destination
     * @param mid The MessageDescriptor instance
     * @param gmo The GetMessageOptions instance
     */
    public abstract void specifyMqgetCharset(
	    Destination d,
	    MQIMessageDescriptor mid,
	    MQIGetMessageOptions gmo
	    ) throws JMSException;
    /**
     * Specifies the charset used for an MQPUT to the destination.
     * @param d The destination
     * @param mid The MessageDescriptor instance
     * @param pmo The PutMessageOptions instance
     */
    public abstract void specifyMqputCharset(
	    Destination d,
	    MQIMessageDescriptor mid,
	    MQIPutMessageOptions pmo
	    ) throws JMSException;
//******************************************************
//******* Support for MessageDescriptors
//******************************************************
    /**
     * Populates the MQ Message Descriptor from a received JMS message.
     * @param gmo The GetMessageOptions instance
     * @param jmsMsg The JMS Message instance retrieved
     * @param mid The MessageDescriptor instance to be populated
     */
    public abstract void populateMessageDescriptor (
	    MQIGetMessageOptions gmo,
	    Message jmsMsg,
	    MQIMessageDescriptor mid
	    ) throws JMSException;
    /**
     * Transfers the put options and the Message Descriptor to the JMS message
     *   before it is sent.
     * @param session The JMS session
     * @param opts The PutMessageOptions instance
     * @param mid The MessageDescriptor instance being read
     * @param jmsMsg The JMS Message instance to be written
     */
    public abstract void populateMessageOptionsBeforePut (
	    Session session,
	    MQIPutMessageOptions opts,
	    MQIMessageDescriptor mid,
	    Message jmsMsg
	    ) throws JMSException;
    /**
     * Updates the put options and the Message Descriptor after the JMS message
     *   has been sent.
     */
    public abstract void populateMessageOptionsAfterPut (
	    MQIPutMessageOptions opts,
	    Message jmsMsg,
	    MQIMessageDescriptor mid
	    ) throws JMSException;
    /**
     * Maps a NamingException to the completion and reason codes of the response.
     */
    public abstract void convertNamingExceptionToResponseCodes(MQIResponse response,
	    NamingException ne);
    /**
     * Maps a JMSException to the completion and reason codes of the response.
     */
    public abstract void convertJMSExceptionToResponseCodes(MQIResponse response,
	    JMSException jmsException);
   /**
    * Closes the naming context used by this module.
    */
    public abstract void closeNamingContext();
/**
 * Set the logging state of the class.
 */
    protected void setLoggingEnabled(boolean value) {
	loggingEnabled = value;
    }
/**
 * Return TRUE if logging is currently enabled. 
 * @return true if logging for this module is enabled
 */
    public boolean isLoggingEnabled() {
	return loggingEnabled;
    }
/**
 * Write a message to stderr, prefixed with the module name.
 * @param text The text to be written to stderr.
 */
    public void log(String text) {
	System.err.println(getModuleName() + ": " + text);
    }
/**
 * Write an exception to stderr, including the error code and the linked
 * exception of a JMSException.
 * @param ex The Exception to be logged.
 */
    public void logException(Throwable ex) {
	JMSException jmsEx;
	Exception lex;
	// For a JMSException, the provider error code and any linked exception are printed as well as
	// the stack trace.
	if (ex instanceof JMSException) {
		jmsEx = (JMSException) ex;
		System.err.println(getModuleName() + ": " + "(Error code=" + jmsEx.getErrorCode() + ")");
		jmsEx.printStackTrace(System.err);
		lex = jmsEx.getLinkedException();
		if (lex != null) {
		    log("Linked Exception =");
		    lex.printStackTrace(System.err);
		}
	} else {
	    System.err.println(getModuleName() + ": ");
	    ex.printStackTrace(System.err);
	}
    }
/**
 * Set the configuration properties to be used instead of the "mqi2jms"
 * resource bundle.
 * @param prop The user configuration properties.
 */
    public static void setConfigProperties(Properties prop) {
	// Static, so this replaces the configuration for every module. Passing null makes the next
	// getPropValue reload the "mqi2jms" bundle.
	configProperties = prop;
    }
/**
 * Instantiate the configured default JMS module.
 * @return The module instance.
 */
    public static AbstractJMSModule getInstance() {
	return hInstantiate(null);
    }
/**
 * Instantiate the JMS module class configured for the given implementation name.
 * <p>
 * The class is looked up in "com.welbenex.ecs.mqi.jms.JMSModule." + implName,
 *   then in "com.welbenex.ecs.mqi.jms.JMSModule", and defaults to
 *   StandardJMSModule. If instantiation fails a StandardJMSModule is returned.</p>
 *
 * @param implMQIPackage The short name of the implementation, or null.
 * @return The module instance.
 */
    public static AbstractJMSModule hInstantiate(String implMQIPackage) {
	boolean tracing = false;
	String className = null;
	// Lookup order: the implementation-specific key, then the general key, then StandardJMSModule
	// as the built-in default.
	if (implMQIPackage != null) {
	    className = getPropValue("com.welbenex.ecs.mqi.jms.JMSModule." + implMQIPackage);
	    if (className != null)
		tracing = getPropValueBoolean("com.welbenex.ecs.mqi.jms.JMSModule.trace." + implMQIPackage);
	}
	if (className == null) {
	    className = getPropValue("com.welbenex.ecs.mqi.jms.JMSModule");
	    tracing = getPropValueBoolean("com.welbenex.ecs.mqi.jms.JMSModule.trace");
	}
	if (className == null) {
	    className =
		"com.welbenex.ecs.mqi.jms.module.StandardJMSModule";
	}
	try {
	    Class classImpl = Class.forName(className);
	    if (classImpl == null)
		return null; // should never be the case - here for lint only
	    // A missing class, a class without an accessible no-argument constructor, or one that is
	    // not an AbstractJMSModule (ClassCastException) all reach the catch below. That catch
	    // returns a StandardJMSModule instead of failing.
	    AbstractJMSModule result = (AbstractJMSModule) classImpl.newInstance();
	    result.setLoggingEnabled(tracing);
	    if (result.isLoggingEnabled()) {
		result.log("Registering JMS Implementation: " + className);
		result.log("Configuration properties:");
		// The getPropValue calls above always run first, so the table is loaded or supplied by
		// this point and is not null.
		result.log("" + getConfigProperties());
	    }
	    return result;
	} catch (Exception ex) {
	    StandardJMSModule result = new StandardJMSModule();
	    result.setLoggingEnabled(tracing);
	    if (result.isLoggingEnabled()) {
		result.log("An exception occurred attempting to instantiate class '" + className + "':");
		result.log("" + ex);
		result.log("");
		result.log("Registering default JMS Implementation: com.welbenex.ecs.mqi.jms.module.StandardJMSModule");
		result.log("Configuration properties:");
		result.log("" + getConfigProperties());
	    }
	    return result;
	}
    }
// end of hInstantiate
} // end of class
// end of file AbstractJMSModule.java
