/*
 * Maps each enum constant to a PNG resource path and loads that resource through this class's
 * class loader onto the display of FrontEnd.getDefault(). Both getImage and getImageDescriptor
 * build a fresh Image on every call.
 */
package de.lanritro.designer.platform.x4app.img;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum Icons {

	X4_APP("icons/x4App.png"),
	X4_APP_BUILD("icons/x4AppBuild.png"),
	X4_APP_ADD("icons/x4AppAdd.png"),
	X4_APP_EDIT("icons/x4AppEdit.png"),
	WARNING_RED("icons/warning_red.png");

	private final String path;

	private Icons(String path) {
		this.path = path;
	}

	public Image getImage() {
		return new Image(FrontEnd.getDefault().getDisplay(), this.getClass().getClassLoader().getResourceAsStream(path));
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.createFromImage(getImage());
	}

	public String getPath() {
		return path;
	}
	
}
