/*
 * Holds shared RGB values rather than SWT Colors, so no device or disposal is tied to them.
 */
package de.lanritro.x4frontend.util;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours the designer's widgets share.
 */
public final class UIConstants {

	public static final RGB RGB_WHITE = new RGB(255, 255, 255);

	public static final RGB RGB_LIGHTGREY = new RGB(240, 240, 240);

	private UIConstants() {
	}
}
