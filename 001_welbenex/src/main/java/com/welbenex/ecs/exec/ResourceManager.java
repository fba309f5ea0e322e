/*
 * Looks up interface texts in an optional resource bundle, which is searched for at most once per
 * run and kept in static fields; when the bundle or the key is missing, get returns the caller's
 * default or the key.
 */
package com.welbenex.ecs.exec;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts the user interface shows, by key. They come from the resource bundle
 * com.welbenex.ecs.exec.Resources for the default locale when one is on the class path (a
 * translation ships it); a key it does not have gives the default the caller passes.
 */
public class ResourceManager
{
	private static final String BUNDLE = "com.welbenex.ecs.exec.Resources";
	private static ResourceBundle bundle;
	private static boolean looked;

	private static synchronized ResourceBundle getBundle()
	{
		if (!looked)
		{
			// looked is set before the attempt, so a missing bundle is searched for only once, and
			// the method is synchronized so that concurrent first calls do not load it twice.
			looked = true;
			try
			{
				bundle = ResourceBundle.getBundle(BUNDLE);
			}
			catch (MissingResourceException e)
			{
				bundle = null; // no translation: the defaults are used
			}
		}
		return bundle;
	}

	/** Returns the text for key, or the key itself when there is none. */
	public static String get(String key)
	{
		return get(key, key);
	}

	/** Returns the text for key, or dflt when there is none. */
	public static String get(String key, String dflt)
	{
		ResourceBundle b = getBundle();
		if (b != null && b.containsKey(key))
			return b.getString(key);
		return dflt;
	}
}
