/*
 * Subclasses SWT's Combo only to give it its own background colour when it is created.
 */
package de.lanritro.x4frontend.ui.widget;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo box of text items on a background colour of its own, e.g. to match the table row it edits.
 */
public class ImageCombo extends Combo {

	/**
	 * @param style the SWT style of a combo, such as SWT.READ_ONLY
	 * @param withImages whether the items carry images; this combo shows text items only
	 * @param background the background colour
	 */
	public ImageCombo(Composite parent, int style, boolean withImages, RGB background) {
		super(parent, style);
		// Each combo creates its own Color from the given RGB.
		setBackground(new Color(background));
	}

	/**
	 * SWT throws an invalid-subclass error when a widget class is extended outside SWT, unless
	 * checkSubclass is overridden to do nothing. Without this override the constructor would fail.
	 */
	@Override
	protected void checkSubclass() {
		// a combo with a background colour: it overrides nothing of the native widget
	}
}
