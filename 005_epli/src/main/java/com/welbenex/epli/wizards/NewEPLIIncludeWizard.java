package com.welbenex.epli.wizards;

import com.welbenex.epli.ui.EPLIErrorDialog;
import com.welbenex.epli.ui.EPLIPlugin;
import com.welbenex.epli.ui.EPLIPluginImages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Wizard that creates an include file through a single page. It differs from the program wizard
 * only in its keys, its image and the extra true argument passed to the page.
 */
public class NewEPLIIncludeWizard extends Wizard implements INewWizard {

	private static final String TITLE= "NewEPLIIncludeWizard.title"; //$NON-NLS-1$
	private static final String ERR_MESSAGE= "NewEPLIIncludeWizard.errmessage"; //$NON-NLS-1$

	private NewEPLIProgIncWizardPage1 fPage;

	// The workbench passed to us
	IWorkbench _workbench;
	IStructuredSelection _selection;

	public NewEPLIIncludeWizard() {
		setDefaultPageImageDescriptor(EPLIPluginImages.NEWPLIINC_WIZ);
		setDialogSettings(EPLIPlugin.getDefault().getDialogSettings());
		setWindowTitle(EPLIPlugin.getResourceString(TITLE));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		IWorkspace workspace = EPLIPlugin.getWorkspace();
		fPage= new NewEPLIProgIncWizardPage1(workspace.getRoot(), true);
		addPage(fPage);
		// Uses the selection given to init, so init must run first.
		fPage.init(_selection);
	}

	/**
	 * @see INewWizard
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Save workbench passed into wizard
		_workbench = workbench;
		_selection = selection;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		// Reveal and open run only after the file exists. Errors there are logged and the wizard
		// still closes.
		if (finishPage(fPage.getRunnable())) {
			try {
				IResource createdResource= fPage.getCreatedResource();
				BasicNewResourceWizard.selectAndReveal(createdResource, _workbench.getActiveWorkbenchWindow());
				openResource(createdResource);
			} catch (Exception e) {
				EPLIPlugin.log(e);
			}			
			return true;
		}
		return false;
	}
	
	/*
	 * Runs the given operation in the wizard container as a workspace
	 * modification. A failure is reported in an error dialog.
	 *
	 * @return <code>true</code> if the operation completed, <code>false</code>
	 *    if it failed or was cancelled
	 */
	public boolean finishPage(IRunnableWithProgress runnable) {
		WorkspaceModifyDelegatingOperation operation = new WorkspaceModifyDelegatingOperation(runnable);
		try {
			// Runs on the UI thread (fork false) and can be cancelled. A cancel returns false and
			// shows no dialog.
			getContainer().run(false, true, operation);
		} catch (InvocationTargetException e) {
			EPLIErrorDialog.openError(EPLIPlugin.getResourceString(TITLE), EPLIPlugin.getResourceString(ERR_MESSAGE), e);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}
	

	/**
	 * Opens the given resource in an editor if it is a file.
	 */
	protected void openResource(final IResource resource) {
		if (resource.getType() == IResource.FILE) {
			final IWorkbenchPage activePage= _workbench.getActiveWorkbenchWindow().getActivePage();
			if (activePage != null) {
				final Display display= getShell().getDisplay();
				if (display != null) {
					// Deferred with asyncExec, so the editor opens after performFinish returns.
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								IDE.openEditor(activePage, (IFile) resource);
							} catch (PartInitException e) {
								EPLIPlugin.log(e);
							}
						}
					});
				}
			}
		}
	}
}
