/*
 * Wraps a JDI stack frame so the EPLI debugger can ask which PL/I block it is executing. The frame
 * finds the .smap beside its generated Java in the launched project's intermediate folder. It maps
 * its current Java line to a PL/I file and line through the cached reader, then takes the
 * innermost block holding that line. Its variables, and through them nested objects, are EPLI
 * wrappers, and it adapts to IEPLIStackFrame and to its EPLIThread.
 */
package com.welbenex.epli.debug.core;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.debug.smap.EPLISmapReader;
import com.welbenex.epli.debug.smap.EPLISmapUtils;

import java.util.ArrayList;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jdt.internal.debug.core.model.JDIStackFrame;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

import com.sun.jdi.StackFrame;

/**
 * A stack frame of a generated PL/I program: its SMAP gives the PL/I block it runs in, and its
 * variables are EPLI variables.
 */
@SuppressWarnings("restriction")
public class EPLIStackFrame extends JDIStackFrame implements IEPLIStackFrame {

	public EPLIStackFrame(EPLIThread thread, StackFrame frame, int depth) {
		super(thread, frame, depth);
	}

	public IThread getEPLIThread() {
		return getThread();
	}

	/**
	 * @return the .smap beside the frame's Java source in the intermediate folder of the launched
	 *         project, or null
	 */
	public String getSMAPSourcePath() {
		try {
			String project = getLaunch().getLaunchConfiguration().getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			String folder = EPLICore.getEPLIFolder(root.getProject(project), "java_src_path"); //$NON-NLS-1$
			IPath location = folder == null ? null : root.getFolder(IPath.fromPortableString(folder)).getLocation();
			// Any failure, including an unknown project or folder, yields null, which callers read
			// as no SMAP. Example: a folder at /ws/p/gen and a source path com/acme/Prog.java give
			// /ws/p/gen/com/acme/Prog.java.smap.
			return location == null ? null : location.append(getSourcePath()).toOSString() + ".smap"; //$NON-NLS-1$
		} catch (CoreException | RuntimeException e) {
			return null;
		}
	}

	public int getScopeNumber() {
		EPLISmapReader reader = EPLISmapUtils.getSMAPReader(getSMAPSourcePath());
		try {
			// Each step can come back empty and then gives 0: no SMAP, an unmapped Java line, or
			// no block holding the line. When the line's file is included in several places, the
			// first block found is taken.
			int[] line = reader == null ? null : reader.getSourceLine(getLineNumber());
			ArrayList<Integer> scopes = line == null ? null : EPLISmapUtils.getEPLIScopeForLine(reader, line[0], line[1]);
			return scopes == null ? 0 : scopes.get(0);
		} catch (DebugException e) {
			return 0;
		}
	}

	public IVariable[] getVariables() throws DebugException {
		return EPLIVariable.wrap(super.getVariables());
	}

	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IEPLIStackFrame.class || adapter == EPLIStackFrame.class) {
			return adapter.cast(this);
		}
		// The constructor accepts only an EPLIThread, so casting getThread() here cannot fail.
		return adapter == EPLIThread.class ? adapter.cast(getThread()) : super.getAdapter(adapter);
	}
}
