/*
 * Models a picture shape that keeps no field of its own; what it shows is read from the property
 * keyed by PROP_IMAGE_PATH. It offers its icon in four sizes, large to tiny, and fits every
 * process type.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A picture on a diagram; the project-relative path of its picture file is in {@link #PROP_IMAGE_PATH}.
 */
public class ImageModel extends ComponentModel {

	/** The named property that holds the project-relative path of the picture file. */
	public static final String PROP_IMAGE_PATH = "image.path"; //$NON-NLS-1$

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.SHAPE_IMAGE_LARGE, Icons.SHAPE_IMAGE_NORMAL, Icons.SHAPE_IMAGE_SMALL, Icons.SHAPE_IMAGE_TINY };
	}

	/**
	 * values() lists each ProcessType, so no diagram refuses a picture.
	 */
	@Override
	public ProcessType[] getProcessTypes() {
		return ProcessType.values();
	}
}
