package com.welbenex.epli.utils;

/**
 * A settable status; new instances are OK.
 */
@SuppressWarnings("restriction")
public class StatusInfo extends org.eclipse.jdt.internal.ui.dialogs.StatusInfo {
}
