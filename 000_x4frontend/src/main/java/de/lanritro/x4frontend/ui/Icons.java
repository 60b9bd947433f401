package de.lanritro.x4frontend.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The designer's images, each named by its file below icons/; the art that is missing is the blank placeholder.
 */
public enum Icons {
	REPOSITORY_PROJECT(Icons.BLANK),
	BPM_PROJECT(Icons.BLANK),
	ESB_PROJECT(Icons.BLANK),
	ADAPTER_PROJECT(Icons.BLANK),
	PORTAL_PROJECT(Icons.BLANK),
	WEBAPP_PROJECT(Icons.BLANK),
	WARNING_10(Icons.BLANK),
	UNDO_ENABLED_TINY(Icons.BLANK),
	UNDO_DISABLED_TINY(Icons.BLANK),
	REDO_ENABLED_TINY(Icons.BLANK),
	REDO_DISABLED_TINY(Icons.BLANK);

	/** The placeholder of missing art. */
	private static final String BLANK = "icons/blank.png"; //$NON-NLS-1$

	private final String path;
	private Image image;

	Icons(String path) {
		this.path = path;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.createFromURL(Icons.class.getResource("/" + path)); //$NON-NLS-1$
	}

	/**
	 * @return the image, made once and kept for the designer's lifetime
	 */
	public synchronized Image getImage() {
		if (image == null) {
			image = getImageDescriptor().createImage();
		}
		return image;
	}
}
