package com.welbenex.epli.core;

import com.welbenex.epli.elements.IEPLIProject;
import com.welbenex.epli.ui.EPLIPlugin;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The EPLI nature and the settings EPLI keeps in a project.
 */
public class EPLICore {

	public static final String NATURE_ID = EPLIPlugin.PLUGIN_ID + ".epliNature"; //$NON-NLS-1$

	/**
	 * @param key "pli_src_path", "pli_inc_path", "pli_lst_path", "java_src_path", "res_path" or "bin_path"
	 * @return the workspace path of the project's folder for the key, or null if it has none
	 */
	public static String getEPLIFolder(IProject project, String key) {
		return new ProjectScope(project).getNode(EPLIPlugin.PLUGIN_ID).get(key, null);
	}

	public static IEPLIProject create(IProject project) {
		EPLIProject epliProject = new EPLIProject();
		epliProject.setProject(project);
		return epliProject;
	}

	/**
	 * The folder of the run-time jars that EPLI programs need, shipped in the plug-in's lib folder.
	 */
	public static IPath getRuntimeLibrary() throws IOException {
		return new Path(FileLocator.toFileURL(FileLocator.find(EPLIPlugin.getDefault().getBundle(), new Path("lib"), null)).getPath()); //$NON-NLS-1$
	}
}
