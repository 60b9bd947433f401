/*
 * A single enum constant owns a JFace local resource manager, made on first use, and all bold
 * fonts, named fonts and RGB colours are created through it. The manager is parented on JFace's
 * global resources and is never disposed here, so every resource it makes lasts while the designer
 * runs.
 */
package de.lanritro.x4frontend;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

/**
 * Fonts and colours shared by the designer's editors, made once and kept while the designer runs.
 */
public enum SWTResourceManager {
	INSTANCE;

	private ResourceManager resources;

	/**
	 * Synchronized so that two threads arriving first at the same time cannot each create a
	 * manager.
	 */
	private synchronized ResourceManager resources() {
		if (resources == null) {
			resources = new LocalResourceManager(JFaceResources.getResources());
		}
		return resources;
	}

	/**
	 * @return the bold form of the font
	 */
	public Font getBoldFont(Font font) {
		return resources().create(FontDescriptor.createFrom(font).setStyle(SWT.BOLD));
	}

	/**
	 * @param name the font's name; an empty name keeps the system font's
	 */
	public Font getFont(String name, int height, int style) {
		// An empty name takes the JFace default font and overrides only its height and style. A
		// null name throws, because isEmpty is called on it.
		FontDescriptor font = name.isEmpty() ? FontDescriptor.createFrom(JFaceResources.getDefaultFont()).setHeight(height).setStyle(style)
				: FontDescriptor.createFrom(name, height, style);
		return resources().create(font);
	}

	public Color getColor(int red, int green, int blue) {
		return resources().create(ColorDescriptor.createFrom(new RGB(red, green, blue)));
	}
}
