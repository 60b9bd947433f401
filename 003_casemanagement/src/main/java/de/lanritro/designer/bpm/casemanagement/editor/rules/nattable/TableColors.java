/*
 * Shared SWT colours for the rule table, in header, even-row, odd-row and selected shades, one set
 * for input columns and one for output columns. The colours are created on the default display
 * when the interface is first initialized and are held as constants.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public interface TableColors {
	
	public static final Color INPUT_COLOR_HEADER = new Color(Display.getDefault(), 230, 230, 180);
	public static final Color INPUT_COLOR_EVEN = new Color(Display.getDefault(), 255, 255, 240);
	public static final Color INPUT_COLOR_ODD = new Color(Display.getDefault(), 240, 240, 220);
	public static final Color INPUT_COLOR_SELECTED = new Color(Display.getDefault(), 210, 210, 125);

	public static final Color OUTPUT_COLOR_HEADER = new Color(Display.getDefault(), 180, 180, 230);
	public static final Color OUTPUT_COLOR_EVEN = new Color(Display.getDefault(), 240, 240, 255);
	public static final Color OUTPUT_COLOR_ODD = new Color(Display.getDefault(), 220, 220, 240);
	public static final Color OUTPUT_COLOR_SELECTED = new Color(Display.getDefault(), 125, 125, 210);
}
