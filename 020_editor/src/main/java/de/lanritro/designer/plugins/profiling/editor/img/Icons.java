/*
 * Enum of the profiling editor's images: each constant loads its file from the classpath on first
 * request and keeps the resulting SWT Image.
 */
package de.lanritro.designer.plugins.profiling.editor.img;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the profiling editor. The art is the blank placeholder.
 */
public enum Icons {
	ADD("icons/blank.png"), //$NON-NLS-1$
	DELETE("icons/blank.png"); //$NON-NLS-1$

	private final String path;
	private Image image;

	Icons(String path) {
		this.path = path;
	}

	/**
	 * @return the image, made once and kept for the designer's lifetime
	 */
	public synchronized Image getImage() {
		// Synchronized so two threads cannot both create an Image for the same constant; the
		// leading slash makes the path absolute on the classpath.
		if (image == null) {
			image = ImageDescriptor.createFromURL(Icons.class.getResource("/" + path)).createImage(); //$NON-NLS-1$
		}
		return image;
	}
}
