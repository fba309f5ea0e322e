/*
 * Incremental builder that translates PL/I programs into Java. It collects the programs to build
 * from the shared on-demand queue, filtered to this project, and then from the whole source folder
 * on a full build or from the resource delta otherwise. Each existing program is passed to
 * EPLICompiler.translate, with failures turned into problem markers. A removed program instead has
 * its generated Java and .smap files deleted. The output folder is refreshed at the end so the
 * workspace sees files written straight to disk.
 */
package com.welbenex.epli.core;

import com.welbenex.epli.compiler.EPLICompiler;
import com.welbenex.epli.ui.EPLIPlugin;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Translates the project's PL/I programs into Java in its intermediate folder: all of them on a
 * full build, otherwise the changed ones and those queued by addToBuildOnDemand, of the programs
 * under the PL/I source folder. A deleted program's Java and source map are deleted.
 */
public class EPLIBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = EPLIPlugin.PLUGIN_ID + ".epliBuilder"; //$NON-NLS-1$

	/**
	 * The queue is shared by every project, keeps insertion order and ignores duplicates, and it
	 * is guarded by locking the set itself.
	 */
	private static final Set<IResource> fgBuildOnDemand = new LinkedHashSet<IResource>();

	/**
	 * Queues a source for the next build of its project.
	 */
	public static void addToBuildOnDemand(IResource resource) {
		synchronized (fgBuildOnDemand) {
			fgBuildOnDemand.add(resource);
		}
	}

	/**
	 * The build returns null, so it asks for no other projects' deltas. Without a source or output
	 * folder it stops before the queue is drained, and this project's queued entries stay queued.
	 */
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		String src = EPLICore.getEPLIFolder(project, "pli_src_path"); //$NON-NLS-1$
		String out = EPLICore.getEPLIFolder(project, "java_src_path"); //$NON-NLS-1$
		String inc = EPLICore.getEPLIFolder(project, "pli_inc_path"); //$NON-NLS-1$
		if (src == null || out == null) {
			return null;
		}
		final IFolder srcFolder = project.getWorkspace().getRoot().getFolder(new Path(src));
		IFolder outFolder = project.getWorkspace().getRoot().getFolder(new Path(out));
		final Set<IResource> sources = new LinkedHashSet<IResource>();
		// Only this project's entries are taken out of the queue; queued resources that are not
		// programs are dropped, and other projects' entries are left for their own builds.
		synchronized (fgBuildOnDemand) {
			for (Iterator<IResource> it = fgBuildOnDemand.iterator(); it.hasNext();) {
				IResource resource = it.next();
				if (resource.getProject().equals(project)) {
					if (isProgram(resource, srcFolder)) {
						sources.add(resource);
					}
					it.remove();
				}
			}
		}
		IResourceDelta delta = getDelta(project);
		// A full build, or a build with no delta, visits every resource under the source folder.
		if (kind == FULL_BUILD || delta == null) {
			if (srcFolder.exists()) {
				srcFolder.accept(resource -> {
					if (isProgram(resource, srcFolder)) {
						sources.add(resource);
					}
					return true;
				});
			}
		} else {
			// The delta also holds removed resources; they reach the loop below as non-existent
			// and get their generated files deleted.
			delta.accept(d -> {
				if (isProgram(d.getResource(), srcFolder)) {
					sources.add(d.getResource());
				}
				return true;
			});
		}
		monitor.beginTask("EPLI Build", sources.size()); //$NON-NLS-1$
		for (IResource source : sources) {
			if (source.exists()) {
				// The old markers are cleared from the file alone, so errors from an earlier
				// translation do not remain.
				source.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
				try {
					// The second argument is the path relative to the source folder, so
					// /P/src/sub/a.pli gives "sub/a.pli". The include folder is null when none is
					// set.
					EPLICompiler.translate(source.getLocation().toFile(),
							source.getFullPath().makeRelativeTo(srcFolder.getFullPath()).toString(),
							inc == null ? null : project.getWorkspace().getRoot().getFolder(new Path(inc)).getLocation().toFile(),
							outFolder.getLocation().toFile());
				} catch (IOException e) {
					// A failed translation becomes an error marker holding the exception text, and
					// the build goes on with the next source.
					IMarker marker = source.createMarker(IMarker.PROBLEM);
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					marker.setAttribute(IMarker.MESSAGE, e.toString());
				}
			} else {
				// The targets recorded for the removed source are file-system locations; each one
				// and its ".smap" companion are deleted.
				for (String target : EPLICore.getProjectInfo(project).getSourceTargets(source)) {
					for (String generated : new String[] { target, target + ".smap" }) { //$NON-NLS-1$
						// getFileForLocation returns null for a location outside the workspace,
						// and such files are skipped.
						IFile file = project.getWorkspace().getRoot().getFileForLocation(new Path(generated));
						if (file != null) {
							file.delete(true, null);
						}
					}
				}
			}
			monitor.worked(1);
		}
		// Only the output folder's direct children are refreshed.
		outFolder.refreshLocal(IResource.DEPTH_ONE, null);
		monitor.done();
		return null;
	}

	private static boolean isProgram(IResource resource, IFolder srcFolder) {
		// A folder has no extension here, so only files can match. "A.PL1" under the source folder
		// matches because the comparison ignores case.
		String extension = resource.getType() == IResource.FILE ? resource.getFileExtension() : null;
		return ("pli".equalsIgnoreCase(extension) || "pl1".equalsIgnoreCase(extension)) //$NON-NLS-1$ //$NON-NLS-2$
				&& srcFolder.getFullPath().isPrefixOf(resource.getFullPath());
	}
}
