/*
 * Creates each breakpoint view image lazily from a resource path at the classpath root and caches
 * one SWT image per constant, one constant for each combination of active and skip-all.
 */
package de.lanritro.designer.platform.debug.breakpoints.img;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the Breakpoints view: a breakpoint's active flag combined with the skip-all flag. The art is the
 * blank placeholder.
 */
public enum Icons {
	ACTIVE_SKIPPED("icons/blank.png"), //$NON-NLS-1$
	ACTIVE_NOT_SKIPPED("icons/blank.png"), //$NON-NLS-1$
	DEACTIVE_SKIPPED("icons/blank.png"), //$NON-NLS-1$
	DEACTIVE_NOT_SKIPPED("icons/blank.png"); //$NON-NLS-1$

	private final String path;
	private Image image;

	Icons(String path) {
		this.path = path;
	}

	/**
	 * @return the image, made once and kept for the designer's lifetime
	 */
	public synchronized Image getImage() {
		// Made on the first call and never disposed by this enum; synchronized so that two threads
		// cannot both create the image.
		if (image == null) {
			// The leading slash makes getResource search from the classpath root instead of this
			// package.
			image = ImageDescriptor.createFromURL(Icons.class.getResource("/" + path)).createImage(); //$NON-NLS-1$
		}
		return image;
	}
}
