/*
 * One page class serves both wizards, switched by the include flag, which picks the page name,
 * texts, extension, starting folder and starting text. The page is used in this order: init with
 * the selection, then getRunnable, then getCreatedResource, which is set only after the runnable
 * has succeeded.
 */
package com.welbenex.epli.wizards;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.ui.EPLIPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * The page of the new program (.pli) and new include (.inc) wizards: a folder and a file name. A
 * program starts as an empty main procedure named after the file, an include as a comment.
 */
public class NewEPLIProgIncWizardPage1 extends WizardNewFileCreationPage {

	private final IWorkspaceRoot fRoot;

	private final boolean fInclude;

	private IFile fCreatedFile;

	public NewEPLIProgIncWizardPage1(IWorkspaceRoot root) {
		// Without the flag, the page is the program page.
		this(root, false);
	}

	public NewEPLIProgIncWizardPage1(IWorkspaceRoot root, boolean include) {
		super(include ? "NewEPLIIncludePage" : "NewEPLIProgramPage", StructuredSelection.EMPTY); //$NON-NLS-1$ //$NON-NLS-2$
		fRoot = root;
		fInclude = include;
		String wizard = include ? "NewEPLIIncludeWizard." : "NewEPLIProgramWizard."; //$NON-NLS-1$ //$NON-NLS-2$
		// Keys such as "NewEPLIProgramWizard.title"; a missing key shows as "!key!".
		setTitle(EPLIPlugin.getResourceString(wizard + "title")); //$NON-NLS-1$
		setDescription(EPLIPlugin.getResourceString(wizard + "description")); //$NON-NLS-1$
		// The extension is appended when the typed name lacks it, so "hello" becomes hello.pli.
		setFileExtension(include ? "inc" : "pli"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The initial folder: the selected folder, the folder of a selected file, or the source (include)
	 * folder of a selected EPLI project.
	 */
	public void init(IStructuredSelection selection) {
		// Only the first selected element is used; anything that doesn't adapt to a resource
		// leaves the page's own default folder.
		IResource resource = selection == null ? null : Adapters.adapt(selection.getFirstElement(), IResource.class);
		if (resource == null) {
			return;
		}
		if (resource.getType() == IResource.FILE) {
			// A selected file stands for its folder.
			resource = resource.getParent();
		}
		// A project gives its include or source folder setting; if that setting is absent, or the
		// resource is a folder, the resource's own path is used.
		String folder = resource.getType() == IResource.PROJECT
				? EPLICore.getEPLIFolder((IProject) resource, fInclude ? "pli_inc_path" : "pli_src_path") : null; //$NON-NLS-1$ //$NON-NLS-2$
		setContainerFullPath(folder != null ? new Path(folder) : resource.getFullPath());
	}

	protected InputStream getInitialContents() {
		// The file name without its extension, upper-cased: "hello.pli" gives "HELLO".
		String name = new Path(getFileName()).removeFileExtension().lastSegment().toUpperCase();
		String text = fInclude ? " /* " + name + " */\n" : " " + name + ": PROCEDURE OPTIONS(MAIN);\n\n END " + name + ";\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// getBytes uses the platform's default charset.
		return new ByteArrayInputStream(text.getBytes());
	}

	public IRunnableWithProgress getRunnable() {
		// The file handle and its text are taken now, on the calling thread, because they read the
		// page; the runnable may run on another thread.
		final IFile file = fRoot.getFile(getContainerFullPath().append(getFileName()));
		final InputStream contents = getInitialContents();
		return monitor -> {
			try {
				// Missing folders on the way are created first.
				new ContainerGenerator(file.getParent().getFullPath()).generateContainer(monitor);
				// With force false, the create fails with a CoreException if the file exists or an
				// unsynchronized file sits at its location; fCreatedFile then stays null.
				file.create(contents, false, monitor);
				fCreatedFile = file;
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}
		};
	}

	/**
	 * Null until a runnable from getRunnable has succeeded.
	 */
	public IResource getCreatedResource() {
		return fCreatedFile;
	}
}
