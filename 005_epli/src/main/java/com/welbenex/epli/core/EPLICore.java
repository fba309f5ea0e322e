/*
 * Static entry point to a project's EPLI data. It reads the folder settings that EPLI stores in
 * project-scope preferences and keeps one cached EPLIProjectInfo per open EPLI project. It maps a
 * PL/I file to the compilation units generated from it, in one project or in all of them. It also
 * creates the EPLIProject wrapper and locates the runtime jar folder in the plug-in.
 */
package com.welbenex.epli.core;

import com.welbenex.epli.elements.EPLIProjectInfo;
import com.welbenex.epli.elements.IEPLIProject;
import com.welbenex.epli.ui.EPLIPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;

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
		// The value is read from the plug-in's preference node in the project scope; a key that
		// was never set gives null.
		return new ProjectScope(project).getNode(EPLIPlugin.PLUGIN_ID).get(key, null);
	}

	/**
	 * The cache holds one EPLIProjectInfo per project, created on first request and returned
	 * afterwards, and it is guarded by locking the map.
	 */
	private static final Map<IProject, EPLIProjectInfo> fgProjectInfos = new HashMap<IProject, EPLIProjectInfo>();

	/**
	 * @return the project's programs and their generated Java, or null if the project is not an
	 *         open EPLI project
	 */
	public static EPLIProjectInfo getProjectInfo(IProject project) {
		try {
			// A closed project, or one without the EPLI nature, gets no info. A CoreException from
			// the nature check also yields null.
			if (!project.isOpen() || !project.hasNature(NATURE_ID)) {
				return null;
			}
		} catch (CoreException e) {
			return null;
		}
		synchronized (fgProjectInfos) {
			return fgProjectInfos.computeIfAbsent(project, EPLIProjectInfo::new);
		}
	}

	/**
	 * @param allProjects whether the programs of every EPLI project are looked at, not only those of
	 *            the file's own project
	 * @return the generated Java of the programs the PL/I source or include file is part of
	 */
	public static ICompilationUnit[] getJavaElements(IResource epliFile, boolean allProjects) {
		List<ICompilationUnit> units = new ArrayList<ICompilationUnit>();
		// With allProjects, every workspace project is searched; projects that are not EPLI
		// projects give null info and add nothing.
		IProject[] projects = allProjects ? epliFile.getWorkspace().getRoot().getProjects() : new IProject[] { epliFile.getProject() };
		for (IProject project : projects) {
			EPLIProjectInfo info = getProjectInfo(project);
			for (String target : info == null ? new String[0] : info.getSourceTargets(epliFile)) {
				IFile file = epliFile.getWorkspace().getRoot().getFileForLocation(new Path(target));
				// A target outside the workspace, or one that cannot be made into a compilation
				// unit, is skipped.
				ICompilationUnit unit = file == null ? null : JavaCore.createCompilationUnitFrom(file);
				if (unit != null) {
					units.add(unit);
				}
			}
		}
		return units.toArray(new ICompilationUnit[units.size()]);
	}

	public static IEPLIProject create(IProject project) {
		// Each call makes a new, uncached wrapper.
		EPLIProject epliProject = new EPLIProject();
		epliProject.setProject(project);
		return epliProject;
	}

	/**
	 * The folder of the run-time jars that EPLI programs need, shipped in the plug-in's lib folder.
	 */
	public static IPath getRuntimeLibrary() throws IOException {
		// FileLocator.find locates "lib" in the bundle, toFileURL turns that into a file: URL, and
		// the URL's path becomes the result.
		return new Path(FileLocator.toFileURL(FileLocator.find(EPLIPlugin.getDefault().getBundle(), new Path("lib"), null)).getPath()); //$NON-NLS-1$
	}
}
