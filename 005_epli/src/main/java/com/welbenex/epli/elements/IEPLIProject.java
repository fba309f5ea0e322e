/*
 * Gives the Eclipse project that stands behind an EPLI project.
 */
package com.welbenex.epli.elements;

import org.eclipse.core.resources.IProject;

/**
 * An EPLI project.
 */
public interface IEPLIProject {

	IProject getProject();
}
