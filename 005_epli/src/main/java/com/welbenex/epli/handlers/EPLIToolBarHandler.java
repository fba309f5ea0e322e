package com.welbenex.epli.handlers;

import com.welbenex.epli.ui.EPLIPlugin;
import com.welbenex.epli.wizards.NewEPLIIncludeWizard;
import com.welbenex.epli.wizards.NewEPLIProgramWizard;
import com.welbenex.epli.wizards.NewEPLIProjectWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * When the New tool bar icon is clicked, this class is invoked to determine which
 * type of data object is to be created, and then opens the appropriate Wizard. 
 * 
 */

public class EPLIToolBarHandler extends AbstractHandler {

	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Get parameter from the command to determine which Wizard page is to be shown
		String param = event.getParameter("com.welbenex.epli.ui.commands.epliwizards.param");
		
	    Wizard objWizard = null;
	    // The parameter is matched case-sensitively against three fixed values.
	    if (param.equals("newInclude")) { // new include wizard
	    	objWizard = new NewEPLIIncludeWizard();
	    }
	    else  if (param.equals("newProgram")) { // new program wizard
	    	objWizard = new NewEPLIProgramWizard();
	    }
	    else  if (param.equals("newProject")) { // new project wizard
	    	objWizard = new NewEPLIProjectWizard();
	    }

	    // Only a wizard that is an IWorkbenchWizard is initialised. It gets the current selection,
	    // or null when the selection is not structured.
	    if (objWizard instanceof IWorkbenchWizard) {
	    	IStructuredSelection structuredSelection = null;
	    	ISelection selection = HandlerUtil.getCurrentSelection(event);  // Get the current selection
	    	if (selection instanceof IStructuredSelection) {
	    		structuredSelection = (IStructuredSelection) selection; 
	    	} 
	    	((IWorkbenchWizard) objWizard).init(EPLIPlugin.getDefault().getWorkbench(), structuredSelection);
	    }

	    WizardDialog wd = new WizardDialog(EPLIPlugin.getActiveWorkbenchWindow().getShell(), objWizard);
	    // create() builds the dialog's controls before open() shows it. open() blocks until the
	    // wizard closes.
	    wd.create();
	    wd.open();

		return null;
	}

}
