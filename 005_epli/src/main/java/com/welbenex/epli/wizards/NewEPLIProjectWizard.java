/*
 * Creates a new EPLI project through two pages: the EPLI creation page, which also supplies
 * folder, dependency and output paths, and a Java capability page set up from those paths. When
 * the Java page becomes visible, or at Finish if it was never shown or the first page's values
 * changed since it was set up, setupJavaPage builds its classpath. finish then runs both pages'
 * runnables in one workspace operation, updates the perspective from the stored configuration
 * element, adds the EPLI nature if it is missing and reveals the project. fMainPage and fPLIPage
 * refer to the same page, so addPages must run before any other method reads them.
 */
package com.welbenex.epli.wizards;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.elements.IEPLIProject;
import com.welbenex.epli.ui.EPLIErrorDialog;
import com.welbenex.epli.ui.EPLIPlugin;
import com.welbenex.epli.ui.EPLIPluginImages;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.preferences.NewJavaProjectPreferencePage;
import org.eclipse.jdt.ui.wizards.JavaCapabilityConfigurationPage;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class NewEPLIProjectWizard
	extends Wizard
	implements INewWizard, IExecutableExtension {

	private static final String TITLE= "NewEPLIProjectWizard.title"; //$NON-NLS-1$
	private static final String DESCRIPTION= "NewEPLIProjectWizard.description"; //$NON-NLS-1$
	private static final String ERR_MESSAGE= "NewEPLIProjectWizard.errmessage"; //$NON-NLS-1$
	private static final String INIT_MESSG= "NewEPLIProjectWizard.initializing_project_settings"; //$NON-NLS-1$

	private NewEPLIProjectWizardPage1 fMainPage;
	private NewEPLIProjectWizardPage1 fPLIPage;
	private JavaCapabilityConfigurationPage fJavaPage;

	private IConfigurationElement fConfigElement;	
	/**
	 * Set by each Java page setup; performFinish checks it together with fJavaPageInput to decide
	 * whether setup must run again.
	 */
	private boolean userWentToJavaPage= false;
	/**
	 * The string from javaPageInput taken at the last Java page setup, compared at Finish to
	 * detect later edits on the first page.
	 */
	private String fJavaPageInput;

	// The workbench passed to us
	IWorkbench _workbench;

	public NewEPLIProjectWizard() {
		setNeedsProgressMonitor(true);
		setDefaultPageImageDescriptor(EPLIPluginImages.NEWPLIPRJ_WIZ);
		setDialogSettings(EPLIPlugin.getDefault().getDialogSettings());
		setWindowTitle(EPLIPlugin.getResourceString(TITLE));
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		fMainPage= new NewEPLIProjectWizardPage1("id"); //$NON-NLS-1$
		fMainPage.setTitle(EPLIPlugin.getResourceString(TITLE));
		fMainPage.setDescription(EPLIPlugin.getResourceString(DESCRIPTION));
		addPage(fMainPage);
		// Both fields hold the same page object; setupJavaPage and finish read paths and runnables
		// through fPLIPage.
		fPLIPage = fMainPage;
		// Each time this page is shown it is set up again, so it always reflects the first page's
		// current values.
		fJavaPage= new JavaCapabilityConfigurationPage() {
			public void setVisible(boolean visible) {
				if (visible) {
					setupJavaPage();
				}
				super.setVisible(visible);
			}
		};
		addPage(fJavaPage);
	}
	
	/**
	 * Builds the classpath in a fixed order: source entries from the folder paths, then one
	 * variable entry per dependency under ELASTIC_PLI_CORE, then the default JRE library entries.
	 * For example 2 folders and 1 dependency give temp of length 3 (indexes 0 and 1 source, index
	 * 2 variable), followed by the JRE entries. If both arrays are null or empty, classpath stays
	 * null and is passed to init as null.
	 */
	private void setupJavaPage() {
		userWentToJavaPage= true;
		IJavaProject jproject= JavaCore.create(fMainPage.getProjectHandle());
		IPath[] cpe = fPLIPage.getFolderClasspathEntries();
		
		IPath[] dependencies = fPLIPage.getDependenciesPath();
		int sourceCount = 0;
		if (cpe != null)
			sourceCount = cpe.length;
		int dependencyCount = 0;
		if (dependencies != null)
			dependencyCount = dependencies.length;
		int total = sourceCount + dependencyCount;
		IClasspathEntry[] classpath = null; 
		if (total > 0) {
			IClasspathEntry[] temp = new IClasspathEntry[total];
			for (int i=0; i<sourceCount; i++) {
				temp[i] = JavaCore.newSourceEntry(cpe[i]);
			}
			for (int i = sourceCount; i < total; i++) {
				// i - sourceCount maps this loop's positions back to 0-based dependency positions:
				// with sourceCount 2, i = 2 reads dependencies[0].
				IPath p = dependencies[i-sourceCount];
				temp[i] = JavaCore.newVariableEntry(new Path("ELASTIC_PLI_CORE/").append(p), null, null); //$NON-NLS-1$
			}
			
			IClasspathEntry[] defaultJRELibrary= NewJavaProjectPreferencePage.getDefaultJRELibrary();

			IClasspathEntry[] tempDefaultJRELibraryClasspathEntries = new IClasspathEntry[temp.length + defaultJRELibrary.length];
			System.arraycopy(temp, 0, tempDefaultJRELibraryClasspathEntries, 0, temp.length);
			System.arraycopy(defaultJRELibrary, 0, tempDefaultJRELibraryClasspathEntries, temp.length, defaultJRELibrary.length);

			classpath = tempDefaultJRELibraryClasspathEntries;
		}
		IPath outputLocation= fPLIPage.getBuildOutputFolderPath();
		// The snapshot is taken at each setup so performFinish can tell whether the first page
		// changed since.
		fJavaPageInput= javaPageInput();
		fJavaPage.init(jproject, outputLocation, classpath, false);	
	}	

	/**
	 * The first page's values that the Java page is set up from.
	 */
	private String javaPageInput() {
		// Arrays.toString renders a null array as "null", so a missing array still gives a
		// comparable string.
		return Arrays.toString(fPLIPage.getFolderClasspathEntries()) + Arrays.toString(fPLIPage.getDependenciesPath())
				+ fPLIPage.getBuildOutputFolderPath();
	}


	/**
	 * @see IWizard
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Save workbench passed into wizard
		_workbench = workbench;
	}

	/**
	 * @see IWizard
	 */
	public boolean performFinish() {
		// When Finish is pressed on the first page, the Java page may never have been shown or may
		// be set up for values changed since. It must be initialized again before its runnable runs.
		if (!userWentToJavaPage || !javaPageInput().equals(fJavaPageInput)) {
			setupJavaPage();
		}
		// A failure or cancellation leaves the wizard open by returning false; unlike finishPage,
		// no error dialog is opened here.
		try {
			finish();
		} catch (InvocationTargetException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * The new nature goes first and the previous natures shift up by one: [a, b] becomes
	 * [natureId, a, b]. finish passes a null monitor, which is handed to setDescription unchanged.
	 */
	private void addNatureToProject(IProject proj, String natureId, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = proj.getDescription();
		String[] prevNatures= description.getNatureIds();
		int len = 0;
		if (prevNatures != null)
			len = prevNatures.length;
	
		// add the new nature
		String[] newNatures= new String[len+1];
		if (len > 0)
			System.arraycopy(prevNatures, 0, newNatures, 1, len);
		newNatures[0] = natureId;
		description.setNatureIds(newNatures);
		proj.setDescription(description, monitor);		
	}
		
	private void finish() throws InvocationTargetException, InterruptedException {
		IRunnableWithProgress op= new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// -1 is the value of IProgressMonitor.UNKNOWN, so the task runs without a fixed
				// amount of work.
				monitor.beginTask(EPLIPlugin.getResourceString(INIT_MESSG), -1);
				// The EPLI page's runnable creates and opens the project before the Java page's
				// runnable works on the same project handle.
				fPLIPage.getRunnable().run(new SubProgressMonitor(monitor, -1));
				IEPLIProject newProject= fPLIPage.getNewEPLIProject();
				fJavaPage.getRunnable().run(new SubProgressMonitor(monitor, -1));
				BasicNewProjectResourceWizard.updatePerspective(fConfigElement);
				
				IProject prj = newProject.getProject();
				try {
					// A nature error is only logged; the project is still selected and Finish
					// still succeeds.
					if (!prj.hasNature(EPLICore.NATURE_ID)) {
						addNatureToProject(prj, EPLICore.NATURE_ID, null);
					}
				} catch(CoreException e) {
					EPLIPlugin.log(e);
				}
				monitor.done();
				
				// select the new project in the UI
				BasicNewResourceWizard.selectAndReveal(prj, _workbench.getActiveWorkbenchWindow());
			}
		};
		
		WorkspaceModifyDelegatingOperation operation = new WorkspaceModifyDelegatingOperation(op);
		// fork false runs the operation in the UI thread and cancelable true allows cancellation;
		// any exception is passed to performFinish.
		getContainer().run(false, true, operation);
	}

	/**
	 * Stores the configuration element for the wizard. The config element will be used
	 * in <code>performFinish</code> to set the result perspective.
	 */
	 public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
		// Kept for updatePerspective, which finish calls after both runnables have run.
		fConfigElement= cfig;
	}

	/**
	 * Runs the runnable as one workspace modification; a failure opens an error dialog with the
	 * title and error message resources and returns false, while a cancellation returns false with
	 * no dialog.
	 */
	public boolean finishPage(IRunnableWithProgress runnable) {
		WorkspaceModifyDelegatingOperation operation = new WorkspaceModifyDelegatingOperation(runnable);
		try {
			getContainer().run(false, true, operation);
		} catch (InvocationTargetException e) {
			EPLIErrorDialog.openError(EPLIPlugin.getResourceString(TITLE), EPLIPlugin.getResourceString(ERR_MESSAGE), e);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

}
