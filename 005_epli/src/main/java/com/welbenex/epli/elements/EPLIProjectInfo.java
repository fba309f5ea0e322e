/*
 * Answers which generated Java files and which programs belong to a PL/I source or include file.
 * It gets these by walking the project's Java source folder for .java.smap files on every call and
 * reading each map's source name and file list. getTargets builds the {program path, Java path}
 * pairs that every public query scans. Nothing is cached, so the answers follow the latest
 * translation, but each query re-reads every map. In a map's file section the program itself has
 * id 1 and its includes have higher ids, as the SMAP test shows.
 */
package com.welbenex.epli.elements;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.debug.smap.EPLISmapReader;
import com.welbenex.epli.debug.smap.EPLISmapUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

/**
 * Which Java files the translator generated for each PL/I program of a project, and which
 * include files each program uses. It is read from the .smap files in the project's intermediate
 * folder on every question, so it follows the builds. Paths are file-system paths.
 */
public class EPLIProjectInfo {

	private final IProject fProject;

	public EPLIProjectInfo(IProject project) {
		fProject = project;
	}

	/**
	 * @return {main source, generated Java file} for every generated Java file that has an SMAP
	 */
	private List<String[]> getTargets() {
		List<String[]> targets = new ArrayList<String[]>();
		IWorkspaceRoot root = fProject.getWorkspace().getRoot();
		// Both settings are workspace paths such as "/demo/java_src"; getLocation turns them into
		// file-system paths so they compare with the OS paths callers pass in.
		String src = EPLICore.getEPLIFolder(fProject, "pli_src_path"); //$NON-NLS-1$
		String out = EPLICore.getEPLIFolder(fProject, "java_src_path"); //$NON-NLS-1$
		IPath srcLocation = src == null ? null : root.getFolder(IPath.fromPortableString(src)).getLocation();
		IPath outLocation = out == null ? null : root.getFolder(IPath.fromPortableString(out)).getLocation();
		// A missing setting, a folder with no local location or an output folder not yet created
		// gives an empty list, so every query answers "none" rather than failing.
		if (srcLocation == null || outLocation == null || !outLocation.toFile().isDirectory()) {
			return targets;
		}
		try (Stream<Path> files = Files.walk(outLocation.toFile().toPath())) {
			// Sorting by path fixes the order of the pairs, and so of every array built from them:
			// other.java.smap comes before prog.java.smap.
			files.map(Path::toString).filter(f -> f.endsWith(".java.smap")).sorted().forEach(smap -> { //$NON-NLS-1$
				EPLISmapReader reader = EPLISmapUtils.getSMAPReader(smap);
				if (reader != null && EPLISmapUtils.getSourceFileName(reader) != null) {
					// The program path is the map's source name resolved in the PL/I source
					// folder, and the Java path is the map's path less ".smap", e.g.
					// .../java_src/prog.java.smap gives .../java_src/prog.java.
					targets.add(new String[] { srcLocation.append(EPLISmapUtils.getSourceFileName(reader)).toOSString(),
							smap.substring(0, smap.length() - ".smap".length()) }); //$NON-NLS-1$
				}
			});
		} catch (IOException e) {
			// an unreadable folder has no targets
		}
		return targets;
	}

	public String[] getSourceTargets(IResource src) {
		return getSourceTargets(src.getLocation().toOSString());
	}

	/**
	 * @return the generated Java files of the program, or of the programs that include the file
	 */
	public String[] getSourceTargets(String srcOsPath) {
		List<String> found = new ArrayList<String>();
		for (String[] t : getTargets()) {
			// A file matches when it is the program itself or is listed with any id in that
			// program's map, so an include used by two programs yields both Java files.
			if (t[0].equals(srcOsPath) || EPLISmapUtils.getFileId(EPLISmapUtils.getSMAPReader(t[1] + ".smap"), srcOsPath) > 0) { //$NON-NLS-1$
				found.add(t[1]);
			}
		}
		return found.toArray(new String[found.size()]);
	}

	/**
	 * @return whether the file is a program of this project that has been translated
	 */
	public boolean isSourceInProject(String osPath) {
		for (String[] t : getTargets()) {
			if (t[0].equals(osPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the programs that include the file, or null if none does
	 */
	public String[] getIncludefileSourcesAsStrings(String includeOsPath) {
		Set<String> sources = new LinkedHashSet<String>();
		for (String[] t : getTargets()) {
			// Id 1 is left out so that a program's own file never counts as including itself; the
			// set drops a program met twice and keeps the sorted order.
			if (EPLISmapUtils.getFileId(EPLISmapUtils.getSMAPReader(t[1] + ".smap"), includeOsPath) > 1) { //$NON-NLS-1$
				sources.add(t[0]);
			}
		}
		// Unlike getSourceTargets, no match gives null rather than an empty array.
		return sources.isEmpty() ? null : sources.toArray(new String[sources.size()]);
	}

	/**
	 * @return whether the edited file is the program or one of its include files
	 */
	public boolean isSourceofProg(String editorOsPath, String progSrcOsPath) {
		for (String[] t : getTargets()) {
			// Both conditions must hold for the same pair: the program must be a translated main
			// source, and the edited file must be that program or a file listed in its map.
			if (t[0].equals(progSrcOsPath) && (t[0].equals(editorOsPath)
					|| EPLISmapUtils.getFileId(EPLISmapUtils.getSMAPReader(t[1] + ".smap"), editorOsPath) > 0)) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	public IResource getResource(String osPath) {
		// Maps a file-system path back to a workspace file; the result is null when the path lies
		// outside the workspace.
		return fProject.getWorkspace().getRoot().getFileForLocation(IPath.fromOSString(osPath));
	}
}
