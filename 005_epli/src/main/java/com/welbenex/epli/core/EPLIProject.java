/*
 * Implements the EPLI project nature. configure puts the EPLI builder at the front of the build
 * spec and binds unset classpath variables of a Java project to the runtime folder, and
 * deconfigure takes the builder out again. The platform must call setProject before either, as
 * both read the project's description.
 */
package com.welbenex.epli.core;

import com.welbenex.epli.elements.IEPLIProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * An EPLI project, and the EPLI nature: it puts the EPLI builder first in the build spec and binds
 * the classpath variables of the project's run-time jars.
 */
public class EPLIProject implements IEPLIProject, IProjectNature {

	private IProject fProject;

	public IProject getProject() {
		return fProject;
	}

	public void setProject(IProject project) {
		fProject = project;
	}

	public void configure() throws CoreException {
		// buildSpec() has already removed any EPLI builder, so configuring twice never adds it
		// twice. Index 0 makes the PL/I translation run before the other builders of the project.
		List<ICommand> commands = buildSpec();
		IProjectDescription description = fProject.getDescription();
		ICommand command = description.newCommand();
		command.setBuilderName(EPLIBuilder.BUILDER_ID);
		commands.add(0, command);
		setBuildSpec(commands);
		// Only a Java project has a raw classpath to look through.
		if (fProject.hasNature(JavaCore.NATURE_ID)) {
			// The project's jars are variable entries; a variable no one has bound yet gets the
			// run-time folder.
			for (IClasspathEntry entry : JavaCore.create(fProject).getRawClasspath()) {
				// The first segment of a variable entry's path is the variable name: "VAR/x.jar"
				// gives "VAR".
				String variable = entry.getPath().segment(0);
				// Only variables with no value are bound; a variable that already has one keeps
				// it.
				if (entry.getEntryKind() == IClasspathEntry.CPE_VARIABLE && JavaCore.getClasspathVariable(variable) == null) {
					try {
						JavaCore.setClasspathVariable(variable, EPLICore.getRuntimeLibrary(), null);
					} catch (IOException e) {
						// A failure to locate the runtime folder makes configure fail with a
						// CoreException.
						throw new CoreException(Status.error(e.toString(), e));
					}
				}
			}
		}
	}

	public void deconfigure() throws CoreException {
		// Writing back the filtered list is all that is needed to take the EPLI builder out.
		setBuildSpec(buildSpec());
	}

	/**
	 * The project's build commands without the EPLI builder.
	 */
	private List<ICommand> buildSpec() throws CoreException {
		List<ICommand> commands = new ArrayList<ICommand>();
		for (ICommand command : fProject.getDescription().getBuildSpec()) {
			if (!EPLIBuilder.BUILDER_ID.equals(command.getBuilderName())) {
				commands.add(command);
			}
		}
		return commands;
	}

	private void setBuildSpec(List<ICommand> commands) throws CoreException {
		// The description is read again, so only the command list is replaced and the rest of it
		// is kept.
		IProjectDescription description = fProject.getDescription();
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		fProject.setDescription(description, null);
	}
}
