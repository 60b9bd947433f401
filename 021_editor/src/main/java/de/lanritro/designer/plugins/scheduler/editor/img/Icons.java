/*
 * Maps each constant to a classpath resource path and loads it as an SWT image on the front end's
 * display.
 */
package de.lanritro.designer.plugins.scheduler.editor.img;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.swt.graphics.Image;

/**
 * Central access to this plugins images
 * 
 */
public enum Icons {

	S16("icons/16x16/"),
	/**
	 * Relies on S16 being declared first; resolves to icons/16x16/folder.png.
	 */
	FOLDER(S16.path+"folder.png"),
	STARTUP_16(S16.path+"startup.png"),
	CRON_16(S16.path+"cron.png"),	
	WARNING_10("icons/warning_10.png"),
	ADD_ROW("icons/addRow.png"),
	REMOVE_ROW("icons/removeRow.png");
	
	private final String path;

	private Icons(String path) {
		this.path = path;
	}

	public Image getImage() {
		// Creates a new Image on every call.
		return new Image(FrontEnd.getDefault().getDisplay(), getClass().getClassLoader().getResourceAsStream(this.path));
	}

	public String getPath() {
		return path;
	}

}
