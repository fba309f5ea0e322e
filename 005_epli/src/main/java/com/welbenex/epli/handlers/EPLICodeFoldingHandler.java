/*
 * Expands or collapses all folded code in the active editor, which is cast to EPLIEditor, as
 * chosen by the command's "codeFolding.commandParam" value.
 */
package com.welbenex.epli.handlers;

import com.welbenex.epli.editor.EPLIEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class EPLICodeFoldingHandler extends AbstractHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Get the Active EPLI Editor
		EPLIEditor eplieditor = (EPLIEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		// Get our command parameter
		String epliCodeFoldingCommandParm = event.getParameter("codeFolding.commandParam");
		
		// The match is case-sensitive, and every other value, not just a collapse value, takes the
		// collapse branch.
		if (epliCodeFoldingCommandParm.equals("ExpandAll")) {
			eplieditor.expandAllCode();
		}
		else {
			eplieditor.collapseAllCode();
		}
		
		return null;
	}
}
