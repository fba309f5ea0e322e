/*
 * Holds what the archive export wizard gathers: the project, and for a cloud deploy the WAR
 * location, host and port.
 */
package com.welbenex.ece.internal.ui.wizards;

import org.eclipse.core.resources.IProject;

/**
 * What the archive export wizard collected: the project to export and, for a cloud deploy, where
 * the WAR was written and the instance it goes to.
 */
public class ArchivePackage {

	/**
	 * The public fields are filled in after construction; the port is kept as text.
	 */
	public String cloudDeployWarLocation;
	public String cloudDeployDNS;
	public String cloudDeployPort;

	private IProject fArchiveETPProject;

	public ArchivePackage(IProject project) {
		fArchiveETPProject = project;
	}

	public IProject getArchiveETPProject() {
		return fArchiveETPProject;
	}
}
