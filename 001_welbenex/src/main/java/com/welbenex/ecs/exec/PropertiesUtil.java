/*
 * Reads settings files into Properties, preferring a file in the working directory over a
 * class-path resource, and picks out values by key and value prefixes.
 */
package com.welbenex.ecs.exec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Settings files such as data.properties and deploy_settings.
 */
public class PropertiesUtil {

	/**
	 * Loads the named file from the working directory or, failing that, from the class path. Never
	 * returns null: a file found nowhere gives empty properties.
	 */
	public static Properties loadProperties(String name) {
		Properties props = new Properties();
		// getResourceAsStream answers null when the resource is absent; try-with-resources accepts
		// a null resource and skips closing it.
		try (InputStream in = new File(name).isFile() ? new FileInputStream(name) : PropertiesUtil.class.getClassLoader().getResourceAsStream(name)) {
			if (in != null) props.load(in);
		} catch (Exception e) {
			// A read error is only logged, at FINE, and the method still returns its properties.
			if (LogSetup.IS_LOGGING) LogSetup.LOGGER.fine("PropertiesUtil: cannot load " + name + ": " + e);
		}
		return props;
	}

	/**
	 * The values, in key order, of the keys that start with keyPrefix and whose value starts with
	 * valuePrefix, with valuePrefix taken off: file.x=jdbc:x.xml gives x.xml.
	 */
	public static ArrayList<String> listValues(Properties props, String keyPrefix, String valuePrefix) {
		ArrayList<String> values = new ArrayList<String>();
		// The TreeSet sorts the keys into key order; stringPropertyNames also includes keys from a
		// defaults table.
		for (String key : new TreeSet<String>(props.stringPropertyNames())) {
			String value = props.getProperty(key).trim();
			if (key.startsWith(keyPrefix) && value.startsWith(valuePrefix)) values.add(value.substring(valuePrefix.length()));
		}
		return values;
	}
}
