/*
 * Declares the plug-in's image descriptors as constants created when the class loads; each names a
 * file under /icons, and the file is read only when an image is made from the descriptor.
 */
package com.welbenex.epli.ui;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The plug-in's images, loaded from its icons folder.
 */
public class EPLIPluginImages {

	public static final ImageDescriptor ADD9X9_IMG = create("add9x9.png"); //$NON-NLS-1$
	public static final ImageDescriptor DEL9X9_IMG = create("del9x9.png"); //$NON-NLS-1$
	public static final ImageDescriptor DELALL9X9_IMG = create("delall9x9.png"); //$NON-NLS-1$
	public static final ImageDescriptor NEWPLIPRJ_WIZ = create("newpliprj_wiz.png"); //$NON-NLS-1$
	public static final ImageDescriptor NEWPLIPRG_WIZ = create("newpliprg_wiz.png"); //$NON-NLS-1$
	public static final ImageDescriptor NEWPLIINC_WIZ = create("newpliinc_wiz.png"); //$NON-NLS-1$

	private static ImageDescriptor create(String name) {
		// The leading slash makes the path absolute, so it is resolved from the class path root
		// rather than from this class's package.
		return ImageDescriptor.createFromFile(EPLIPluginImages.class, "/icons/" + name); //$NON-NLS-1$
	}
}
