/*
 * Extends the standard new-project page with an EPLI properties control below it and exposes the
 * folder, dependency and output paths the project wizard needs for its Java page. getProjectHandle
 * re-initializes the properties object with every handle it returns, and setVisible and
 * getFolderClasspathEntries go through it, so those paths follow the current project name.
 * getRunnable creates and opens the project, then hands the rest of its progress work to the
 * properties' own runnable. Status is held in fCurrStatus and reaches the status line only after
 * the page has been shown with a non-blank name.
 */
package com.welbenex.epli.wizards;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.elements.IEPLIProject;
import com.welbenex.epli.ui.EPLIPlugin;
import com.welbenex.epli.utils.StatusInfo;
import com.welbenex.epli.utils.StatusTool;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NewEPLIProjectWizardPage1
	extends WizardNewProjectCreationPage {

		
	private static final String OP_DESC= "WizardNewEPLIProjectCreationPage.op_desc"; //$NON-NLS-1$
	private static final String PROJECT_ALREADY_EXISTS = "WizardNewEPLIProjectCreationPage.project_exists"; //$NON-NLS-1$	

	private IStatus fCurrStatus;

	/**
	 * Becomes true only in setVisible after a non-blank name; until then updateStatus leaves the
	 * status line alone.
	 */
	private boolean fPageVisible;

	private EPLIProjectProperties pliProjectProperties;
	public NewEPLIProjectWizardPage1(String pageName) {
		super(pageName);
		pliProjectProperties = new EPLIProjectProperties(true);
		fCurrStatus= new StatusInfo();
		fPageVisible= false;		
	}
	
	public void createControl(Composite parent) {
		// Add another Composite here
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 0;
		layout.verticalSpacing= 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The parent's controls are built inside the wrapper; setControl below then makes the
		// wrapper the page's control.
		super.createControl(composite);
		
		// Add EPLI stuff
		Control control = pliProjectProperties.createControl(composite);
		control.setLayoutData(new GridData(GridData.FILL_BOTH));

		setControl(composite);

	}

	public IEPLIProject getNewEPLIProject() {
		return EPLICore.create(getProjectHandle());
	}

	/**
	 * Overrides the parent to also initialize the EPLI properties
	 * for the returned project handle.
	 */
	public IProject getProjectHandle() {
		// The init side effect happens on every call, including the calls made by getRunnable and
		// the wizard's setupJavaPage.
		IProject pth = super.getProjectHandle();
		if (pth != null) {
			pliProjectProperties.init(pth, false);
		}
		return pth;
	}	
	
	public IRunnableWithProgress getRunnable() {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
				if (pm == null)	{
					pm= new NullProgressMonitor();
				}
				// Ten units in all: 1 for create, 1 for open when needed, the rest to the
				// properties. A project still closed after create leaves 10 - 1 - 1 = 8; one
				// already open leaves 9.
				pm.beginTask(EPLIPlugin.getResourceString(OP_DESC), 10);
				// work units left for the EPLI properties
				int remaining = 10;

				IWorkspace workspace= ResourcesPlugin.getWorkspace();
				IProject projectHandle= getProjectHandle();
				
				try {
					// Check whether the project name can be used or not.
					if (projectHandle.exists()) {
						throw new RuntimeException(EPLIPlugin.getResourceString(PROJECT_ALREADY_EXISTS));
					}
				
					IProjectDescription desc= workspace.newProjectDescription(projectHandle.getName());
					IPath locationPath= getLocationPath();
					// A location equal to the workspace root is replaced with null, which gives
					// the project the default location inside the workspace.
					if (Platform.getLocation().equals(locationPath)) {
						locationPath= null;
					}
					desc.setLocation(locationPath);
					projectHandle.create(desc, new SubProgressMonitor(pm, 1));
					remaining--;
				
					if (!projectHandle.isOpen()) {
						projectHandle.open(new SubProgressMonitor(pm, 1));
						remaining--;
					}
				}
				catch (Exception e) {
					// Any failure here, including an existing project, stops the runnable before
					// the properties' runnable runs.
					throw new InvocationTargetException(e);
				}
				
				// Outside the try, so exceptions from the properties' runnable propagate
				// unwrapped.
				pliProjectProperties.getRunnable().run(new SubProgressMonitor(pm, remaining));
				pm.done();
			}
		};		
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if (visible) {
			String name= getProjectName();
			// A blank name skips setup, and an IllegalArgumentException from init is ignored,
			// leaving fPageVisible unchanged.
			if (name != null && name.trim().length() > 0) {
				try {
					pliProjectProperties.init(getProjectHandle(), false);
					fPageVisible= visible;
					updateStatus(fCurrStatus);
				} catch (IllegalArgumentException e) {}
			}
		}
	}

	private void updateStatus(IStatus status) {
		fCurrStatus= status;
		// The page counts as complete unless the status has ERROR severity.
		setPageComplete(!status.matches(IStatus.ERROR));
		if (fPageVisible) {
			StatusTool.applyToStatusLine(this, status);
		}
	}


	/**
	 * Re-initializes the properties for the current handle first, then returns exactly two
	 * entries: the intermediate folder at index 0 and the resources folder at index 1.
	 */
	public IPath[] getFolderClasspathEntries() {
		IProject prj = getProjectHandle();
		pliProjectProperties.init(prj, false);
		IPath intermediatePath = getBuildIntermediateFolderPath();
		IPath resourcesPath = getResourcesFolderPath();
		IPath[] paths = new IPath[2];
		paths[0] = intermediatePath;
		paths[1] = resourcesPath;
		return paths;
	}

	public IPath getEPLISourceFolderPath() {
		return pliProjectProperties.getEPLISourceFolderPath();		
	}

	public IPath getBuildIntermediateFolderPath() {
		return pliProjectProperties.getBuildIntermediateFolderPath();		
	}
	
	public IPath getIncludeFolderPath() {
		return pliProjectProperties.getIncludeFolderPath();		
	}

	public IPath getResourcesFolderPath() {
		return pliProjectProperties.getResourcesFolderPath();
	}
	
	public IPath getListFolderPath() {
		return pliProjectProperties.getListFolderPath();		
	}

	public IPath getBuildOutputFolderPath() {
		return pliProjectProperties.getBuildOutputFolderPath();		
	}
	
	public IPath[] getDependenciesPath() {
		return pliProjectProperties.getDependenciesPath();
	}
}
