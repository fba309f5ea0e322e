/*
 * Keeps the six folder names and the dependency list of an EPLI project, edits them in an SWT
 * group and writes them out. Callers must call init to bind a project before getRunnable or any
 * path getter, since both read fProject. Folder names are held relative to the project and become
 * full workspace paths: in project demo, "pli_source" becomes "/demo/pli_source", the form stored
 * in the settings.
 */
package com.welbenex.epli.wizards;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.ui.EPLIPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The folders of an EPLI project and the run-time jars it depends on. The runnable creates the
 * folders and keeps their paths in the project's settings, where EPLICore.getEPLIFolder reads them.
 */
public class EPLIProjectProperties {

	/** key of the setting, default folder */
	private static final String[][] FOLDERS = { { "pli_src_path", "pli_source" }, { "pli_inc_path", "pli_include" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "java_src_path", "java_src" }, { "res_path", "resources" }, { "pli_lst_path", "pli_list" }, { "bin_path", "bin" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private final boolean fIsNewProject;

	/**
	 * Index i holds the folder of FOLDERS[i], relative to the project; the getters below read
	 * fixed indexes 0 to 5, so FOLDERS must keep its order.
	 */
	private final String[] fFolders = new String[FOLDERS.length];

	/** jar names relative to the run-time folder, blank separated */
	private String fDependencies = ""; //$NON-NLS-1$

	private IProject fProject;

	public EPLIProjectProperties(boolean isNewProject) {
		fIsNewProject = isNewProject;
		for (int i = 0; i < FOLDERS.length; i++) {
			fFolders[i] = FOLDERS[i][1];
		}
		try {
			// Every ".jar" name in the run-time folder is taken, each followed by a blank, so
			// a.jar and b.jar give "a.jar b.jar "; other files are skipped. If listing fails, the
			// exception is logged and the list keeps what was gathered so far.
			for (String jar : EPLICore.getRuntimeLibrary().toFile().list()) {
				fDependencies += jar.endsWith(".jar") ? jar + " " : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} catch (IOException | RuntimeException e) {
			EPLIPlugin.log(e);
		}
	}

	/**
	 * The folder names can be changed only for a new project.
	 */
	public Control createControl(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(EPLIPlugin.getResourceString("EPLIProjectProperties.title")); //$NON-NLS-1$
		group.setLayout(new GridLayout(2, false));
		// One row more than FOLDERS: the last row, at index FOLDERS.length, edits the dependency
		// list.
		for (int i = 0; i <= FOLDERS.length; i++) {
			// Copied into a final local so that each listener writes to its own row.
			final int index = i;
			String key = i < FOLDERS.length ? FOLDERS[i][0] : "dependencies"; //$NON-NLS-1$
			new Label(group, SWT.NONE).setText(EPLIPlugin.getResourceString("EPLIProjectProperties." + key)); //$NON-NLS-1$
			final Text text = new Text(group, SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text.setText(i < FOLDERS.length ? fFolders[i] : fDependencies.trim());
			// An existing project's rows are shown but cannot be edited.
			text.setEditable(fIsNewProject);
			text.addModifyListener(e -> {
				if (index < FOLDERS.length) {
					// Folder names are trimmed as they are typed; the dependency text is kept as
					// typed and trimmed only when read.
					fFolders[index] = text.getText().trim();
				} else {
					fDependencies = text.getText();
				}
			});
		}
		return group;
	}

	/**
	 * @param readSettings whether to take the folders from the project's settings
	 */
	public void init(IProject project, boolean readSettings) {
		fProject = project;
		// With readSettings false, the defaults or the typed names stay; a missing setting also
		// keeps its default.
		for (int i = 0; readSettings && i < FOLDERS.length; i++) {
			String path = EPLICore.getEPLIFolder(project, FOLDERS[i][0]);
			if (path != null) {
				// The stored full path is made relative: "/demo/java_src" against "/demo" gives
				// "java_src".
				fFolders[i] = new Path(path).makeRelativeTo(project.getFullPath()).toString();
			}
		}
	}

	public IRunnableWithProgress getRunnable() {
		return monitor -> {
			// The settings go to the project's own preference scope, under this plug-in's id.
			IEclipsePreferences settings = new ProjectScope(fProject).getNode(EPLIPlugin.PLUGIN_ID);
			try {
				for (int i = 0; i < FOLDERS.length; i++) {
					IPath path = folderPath(i);
					// A name left blank yields just the project path, one segment, which already
					// exists and is not generated; its setting then points at the project itself.
					if (path.segmentCount() > 1) {
						// ContainerGenerator creates every missing folder along the path.
						new ContainerGenerator(path).generateContainer(monitor);
					}
					settings.put(FOLDERS[i][0], path.toString());
				}
				// flush writes the settings to the project's files; until then they are held only
				// in memory.
				settings.flush();
			} catch (CoreException | BackingStoreException e) {
				// Wrapped because IRunnableWithProgress may throw only InvocationTargetException
				// and InterruptedException; EPLIErrorDialog unwraps it again.
				throw new InvocationTargetException(e);
			}
		};
	}

	private IPath folderPath(int index) {
		// Relative names are appended to the project path, so "bin" gives "/demo/bin".
		return fProject.getFullPath().append(fFolders[index]);
	}

	public IPath getEPLISourceFolderPath() {
		return folderPath(0);
	}

	public IPath getIncludeFolderPath() {
		return folderPath(1);
	}

	public IPath getBuildIntermediateFolderPath() {
		return folderPath(2);
	}

	public IPath getResourcesFolderPath() {
		return folderPath(3);
	}

	public IPath getListFolderPath() {
		return folderPath(4);
	}

	public IPath getBuildOutputFolderPath() {
		return folderPath(5);
	}

	public IPath[] getDependenciesPath() {
		// Splitting an empty string would give one empty name, hence the check; runs of blanks
		// separate names, so " a.jar  b.jar " gives two paths.
		String[] jars = fDependencies.trim().isEmpty() ? new String[0] : fDependencies.trim().split("\\s+"); //$NON-NLS-1$
		IPath[] paths = new IPath[jars.length];
		for (int i = 0; i < jars.length; i++) {
			paths[i] = new Path(jars[i]);
		}
		return paths;
	}
}
