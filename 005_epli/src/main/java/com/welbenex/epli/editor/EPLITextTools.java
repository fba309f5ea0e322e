/*
 * Keeps one color manager and one partition scanner built on it, and hands out document
 * partitioners that split text into comment, string, CICS, compiler-option and default partitions
 * using that scanner. EPLITextHover installs such a partitioner on a document that has none, and
 * skips hovers inside the comment and string types. The static helpers turn whitespace-separated
 * keyword strings from the resource bundle or a preference store into arrays, which can be
 * uppercased and sorted, and join arrays back into one space-separated preference value.
 */
package com.welbenex.epli.editor;

import com.welbenex.epli.parser.EPLIFastPartitionScanner;
import com.welbenex.epli.ui.EPLIPlugin;

import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

/**
 * Provides preference as well as partitioning information for the plug-in.
 */

public class EPLITextTools {

	private EPLIFastPartitionScanner fPartitionScanner;

	/**
	 * Initialized before the constructor body runs, so resetPartitionScanners can already pass it
	 * to the scanner.
	 */
	private IColorManager myColorManager = new EPLIColorManager();

	/**
	 * Ctor
	 */
	public EPLITextTools() {
		resetPartitionScanners();
	}

	/**
	 * dispose
	 */
	public void dispose() {
		myColorManager.dispose();
		myColorManager = null;
	}

	/**
	 * getter for colors
	 * 
	 * @return the color manager
	 */
	public IColorManager getColorManager() {
		return myColorManager;
	}

	/**
	 * resetPartitionScanners
	 */
	public void resetPartitionScanners() {
		// Replaces only the scanner; partitioners created earlier keep the instance they were
		// given.
		fPartitionScanner = new EPLIFastPartitionScanner(myColorManager);
	}

	/**
	 * getPartitionScanner
	 */
	public IPartitionTokenScanner getPartitionScanner() {
		return fPartitionScanner;
	}

	/**
	 * createDocumentPartitioner.
	 */
	public IDocumentPartitioner createDocumentPartitioner() {
		// The hover compares content types against four of these names, so renaming one here
		// changes which regions the hover skips.
		final String[] types = new String[] { "__dftl_partition_content_type", "__epli_single_line_comment",
				"__epli_multi_line_comment", "__epli_string", "__epli_dbl_quote_string",
				"__epli_exec_cics", "__epli_compiler_options" };
		return new FastPartitioner(getPartitionScanner(), types);
	}

	/**
	 * sort
	 */
	public static final String[] sort(final String[] array) {
		if (array == null) {
			return null;
		}
		String a = null;
		String b = null;

		// Sorts in place with a bubble sort using String.compareTo, so uppercase letters sort
		// before lowercase ones, and every element must be non-null. For {"b","a","c"}, the first
		// pass swaps the first two elements, giving {"a","b","c"}.
		for (int i = array.length - 1; i >= 0; i--) {
			for (int j = 0; j < i; j++) {
				a = array[j];
				b = array[j + 1];
				if (a.compareTo(b) > 0) {
					array[j] = b;
					array[j + 1] = a;
				}
			}
		}

		return array;
	}

	/**
	 * getStringArrayFromResource
	 */
	public static String[] getStringArrayFromResource(final String key, final boolean sort, final boolean uppercase) {
		final String value = EPLIPlugin.getResourceString(key);
		if (value == null) {
			return null;
		}

		return getStringArrayFromPreference(value, sort, uppercase);
	}

	/**
	 * getStringArrayFromPreferenceStore.
	 */
	public static String[] getStringArrayFromPreferenceStore(final IPreferenceStore store, final String key, final boolean sort,
			final boolean uppercase) {
		final String value = store.getString(key);
		if (value == null) {
			return null;
		}

		return getStringArrayFromPreference(value, sort, uppercase);
	}

	/**
	 * getStringArrayFromPreference
	 */
	private static String[] getStringArrayFromPreference(final String value, final boolean sort, final boolean uppercase) {
		if (value == null) {
			return null;
		}

		// StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds, so "
		// a  b " with uppercase set gives {"A","B"}.
		final Vector v = new Vector();
		final StringTokenizer st = new StringTokenizer(value);
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			if (uppercase) {
				s = s.toUpperCase();
			}

			v.addElement(s);
		}

		final int size = v.size();
		// Empty or whitespace-only input yields null rather than an empty array.
		if (size == 0) {
			return null;
		}

		String[] array = new String[size];
		v.copyInto(array);

		if (sort) {
			array = sort(array);
		}

		return array;
	}

	/**
	 * getDefaultKeywordsFromPreferenceStore.
	 */
	public static String[] getDefaultKeywordsFromPreferenceStore(final IPreferenceStore store, final String key) {
		final String value = store.getDefaultString(key);
		if (value == null) {
			return null;
		}

		return getStringArrayFromPreference(value, true, true);
	}

	/**
	 * getKeywordsFromPreferenceStore.
	 */
	public static String[] getKeywordsFromPreferenceStore(final IPreferenceStore store, final String key) {
		final String value = store.getString(key);
		if (value == null) {
			return null;
		}

		return getStringArrayFromPreference(value, true, true);
	}

	/**
	 * setKeywordsToPreferenceStore.
	 */
	public static void setKeywordsToPreferenceStore(final IPreferenceStore store, final String key, final String[] array) {
		if ((array == null) || array.length == 0) {
			store.setValue(key, "");
			return;
		}

		final int size = array.length;
		String value = array[0];
		if (value == null) {
			value = "";
		}

		// Null entries become empty strings, so {"X", null, "Y"} is stored as "X  Y", which reads
		// back as {"X","Y"} because the tokenizer drops the empty token.
		for (int i = 1; i < size; i++) {
			String s = array[i];
			if (s == null) {
				s = "";
			}

			value = value + ' ' + s;
		}

		store.setValue(key, value);
	}

}
