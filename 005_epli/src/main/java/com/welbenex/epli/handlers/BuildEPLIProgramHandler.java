package com.welbenex.epli.handlers;

import com.welbenex.epli.core.EPLIBuilder;
import com.welbenex.epli.ui.EPLIPlugin;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

/**
 * When the auto builder is disabled, this allows to build a PL1 or PLI program. 
 * 
 */

public class BuildEPLIProgramHandler extends AbstractHandler {
	/**
	 * Both lists are cleared and refilled by every isEnabled call, so execute always acts on the
	 * selection from the most recent enablement check.
	 */
	ArrayList<IProject> projectList = new ArrayList<IProject>();
	ArrayList<IResource> epliResourceArray = new ArrayList<IResource>();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// If auto build is turned on, just update the time stamp of the source and let
		// the Builder work its  magic. 
		if (ResourcesPlugin.getWorkspace().isAutoBuilding()) {
			// With auto-build on, touching each resource marks it changed and the workspace auto
			// build takes over; no job is scheduled. A failed touch is ignored so the rest are
			// still touched.
			for (IResource epliResource : this.epliResourceArray) {
				try {
					epliResource.touch(null);
				} catch (CoreException e) {
					// do nothing
				}
			}
			return null;
		}
		
		// add the source to the build on demand list
		for (IResource epliResource : epliResourceArray) {
			// The resources are registered before any job is scheduled, so they are in place when
			// the background builds run.
			EPLIBuilder.addToBuildOnDemand(epliResource);
		}

		// Run the EPLI build
		for (final IProject project : this.projectList) {
			Job build = new Job("EPLI Requested Build") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					monitor.beginTask("Build Program", IProgressMonitor.UNKNOWN);
					try {
						// Touching the project gives the incremental build a change to act on.
						project.touch(null);
						project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
					} catch (OperationCanceledException oe) {
						/* do nothing - user cancelled the build */
					} catch (Exception e) {
						e.printStackTrace();
					}
					monitor.done();
					// Always reports OK: cancellation is silent and other failures are only
					// printed.
					return Status.OK_STATUS;
				}

				// Joining the manual-build family lets job manager calls that wait for or cancel
				// manual builds include these jobs.
				@Override 
				public boolean belongsTo(Object family) {
				     if (ResourcesPlugin.FAMILY_MANUAL_BUILD.equals(family)) {
				    	 return true;
				     }
				     return false;
				}
			};
			build.schedule();  // run the build in the background
		}

		return null;
	}

	@Override
	public boolean isEnabled() {		this.epliResourceArray.clear();
		projectList.clear();

		boolean canEnable = false;
		
		ISelectionService service = EPLIPlugin.getActiveWorkbenchWindow().getSelectionService();
		ISelection sel = service.getSelection();
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) sel;
			for (Object element : ss.toArray()) {
				IResource epliResource = null;
				if (element instanceof IResource) {
					epliResource = (IResource) element;
				}
				else if (element instanceof IAdaptable) {
					epliResource = (IResource) ((IAdaptable)element).getAdapter(IResource.class);
					if (epliResource == null) { // does not adapt to a resource, skip to next item
						continue;
					}
				}
				else { // Neither a IResource or IAdaptable, skip to next item
					continue;
				}

				if (epliResource instanceof IFolder) { // skip IFolder items
					continue;
				}
				
				String fileName = epliResource.getName();
				if (epliResource instanceof IFile && (
						((fileName.toLowerCase()).endsWith(".pli")) || 
						((fileName.toLowerCase()).endsWith(".pl1")))) {
					/* everything we process must be either a PL1 or PLI program under pli_source */
					if (! epliResource.getFullPath().toString().contains("/pli_source/")) {
						continue;
					}
					
					// A project appears only once, even when several selected files share it.
					if (! projectList.contains(epliResource.getProject())) {
						projectList.add(epliResource.getProject());
					}
					epliResourceArray.add(epliResource);
					canEnable = true;
				}
			}
		}
		else if (sel instanceof TextSelection) {
			// A text selection comes from an editor, so build the file open in the active editor
			IEditorInput input = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput();
			// An editor's file is taken without the extension and folder checks applied to
			// structured selections.
			if (input instanceof IFileEditorInput) {
				IFile editorSrc = ((IFileEditorInput)input).getFile();
				canEnable = true;
				epliResourceArray.add(editorSrc);
				projectList.add(editorSrc.getProject());
			}
		}
		
		// False for an empty selection or when no element qualifies, which disables the command.
		return canEnable;
	}
}
