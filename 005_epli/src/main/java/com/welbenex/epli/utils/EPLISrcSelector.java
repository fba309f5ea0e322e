/*
 * Offers, in a modal list, the programs that share a source, and records the picked row in its
 * public fields and in the plug-in's preference store. Everything happens in the constructor, so a
 * caller builds the object and then reads the fields.
 */
package com.welbenex.epli.utils;

import com.welbenex.epli.ui.EPLIPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Asks which of several programs a source belongs to, and keeps the choice as the work set that
 * "Goto Java Source" reuses while Ctrl is held.
 */
public class EPLISrcSelector {

	/** Preference key of the work set: "project,program,source,targets". */
	public static final String EPLI_DEFN_LOOKUP_WORKSET = "EPLI_DEFN_LOOKUP_WORKSET"; //$NON-NLS-1$

	/** The choice; all empty when the chooser was cancelled. */
	public String selSrc = "", selPrg = "", selPrj = "", selJavaSrc = "";

	/**
	 * Opens the chooser and waits for it.
	 *
	 * @param items {project, program file, source path, targets}
	 */
	public EPLISrcSelector(ArrayList<String[]> items) {
		ListDialog dialog = new ListDialog(EPLIPlugin.getActiveWorkbenchWindow().getShell());
		dialog.setTitle("Select EPLI Program");
		dialog.setMessage("The source is part of several programs. Open the Java of:");
		dialog.setContentProvider(ArrayContentProvider.getInstance());
		dialog.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				String[] item = (String[]) element;
				// Each row reads "program - project (source)", e.g. "prog.pli - demo (...)".
				return item[1] + " - " + item[0] + " (" + item[2] + ")";
			}
		});
		dialog.setInput(items);
		// Only the first selected row is used; Cancel or an empty selection leaves the fields
		// empty and the stored work set unchanged.
		if (dialog.open() == Window.OK && dialog.getResult().length > 0) {
			String[] item = (String[]) dialog.getResult()[0];
			selPrj = item[0];
			selPrg = item[1];
			selSrc = item[2];
			selJavaSrc = item[3];
			// The four values are stored in the same order as the item, joined by commas.
			EPLIPlugin.getDefault().getPreferenceStore().setValue(EPLI_DEFN_LOOKUP_WORKSET,
					selPrj + "," + selPrg + "," + selSrc + "," + selJavaSrc); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
