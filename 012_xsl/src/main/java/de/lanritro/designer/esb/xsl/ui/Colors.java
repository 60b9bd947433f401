/*
 * Shared SWT colours created once when the class is loaded. The dispose method releases all eight
 * of them, so none of them may be used after it has been called.
 */
package de.lanritro.designer.esb.xsl.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class Colors {

	/**
	 * White, used as the default colour.
	 */
	public static final Color DEFAULT = new Color(Display.getDefault(), 255,
			255, 255);
	public static final Color ALIAS_COLOR = new Color(Display.getDefault(),
			204, 204, 204);
	public static final Color SELECTION_COLOR = new Color(Display.getDefault(),
			135, 144, 255);

	public static final Color BROWN = new Color(Display.getDefault(), 136, 41,
			0);
	
	/**
	 * The colours from here down are created on Display.getCurrent(), which is the display of the
	 * thread that loads this class.
	 */
	public static final Color SELECT_COLOR = new Color(Display.getCurrent(), 0,
			100, 0);
	public static final Color MATCH_COLOR = new Color(Display.getCurrent(),
			246, 139, 30);
	public static final Color TEST_COLOR = new Color(Display.getCurrent(), 255,
			228, 0);
	
	public static final Color ATTRIBUTE_COLOR = new Color(Display.getCurrent(), 231, 80, 18);


	/**
	 * Covers every colour declared above. Calling it a second time would dispose already-disposed
	 * resources.
	 */
	public static void dispose() {
		ALIAS_COLOR.dispose();
		BROWN.dispose();
		SELECT_COLOR.dispose();
		MATCH_COLOR.dispose();
		TEST_COLOR.dispose();
		DEFAULT.dispose();
		SELECTION_COLOR.dispose();
		ATTRIBUTE_COLOR.dispose();
	}
}
