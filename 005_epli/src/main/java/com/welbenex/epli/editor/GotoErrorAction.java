/*
 * Moves to the next or previous error in an EPLI editor, with the direction fixed at construction.
 */
package com.welbenex.epli.editor;

import com.welbenex.epli.ui.EPLIPlugin;

import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Goto errors.
 * 
 * 
 */
public class GotoErrorAction extends TextEditorAction {
	private boolean fForward;

	/**
	 *Ctor
	 */
	public GotoErrorAction(final String label, final boolean forward) {
		// label is used as the key prefix for this action's texts in the plugin resource bundle.
		super(EPLIPlugin.getDefault().getResourceBundle(), label, null);
		fForward = forward;
	}

	/**
	 * run
	 */
	@Override
	public void run() {
		((EPLIEditor) getTextEditor()).gotoError(fForward);
	}

	/**
	 * setEditor
	 */
	@Override
	public void setEditor(final ITextEditor editor) {
		// Other editor types are ignored and leave the current editor in place.
		if (editor instanceof EPLIEditor) {
			super.setEditor(editor);
		}
	}

	/**
	 * update
	 */
	public void update() {
		setEnabled(true);
	}

}
