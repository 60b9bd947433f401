// Stand-in: org.eclipse.ui.internal.DragCursors of the 3.x workbench, which Eclipse 4.34 dropped and GEF 3.2 still calls.
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/** Stand-in for the 3.x workbench class removed in 4.x; GEF 3.2's FlyoutPaletteComposite uses it while docking the palette. */
public final class DragCursors {
	public static final int INVALID = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int CENTER = 5;
	public static final int OFFSCREEN = 6;
	public static final int FASTVIEW = 7;

	private DragCursors() {
	}

	public static int positionToDragCursor(int swtPositionConstant) {
		switch (swtPositionConstant) {
		case SWT.LEFT: return LEFT;
		case SWT.RIGHT: return RIGHT;
		case SWT.TOP: return TOP;
		case SWT.BOTTOM: return BOTTOM;
		case SWT.CENTER: return CENTER;
		default: return INVALID;
		}
	}

	/**
	 * The workbench class makes its own image cursors, one per constant; this stub returns SWT
	 * system cursors, and the arrow for OFFSCREEN and FASTVIEW.
	 */
	public static Cursor getCursor(int drag) {
		Display d = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		switch (drag) {
		case LEFT: return d.getSystemCursor(SWT.CURSOR_SIZEW);
		case RIGHT: return d.getSystemCursor(SWT.CURSOR_SIZEE);
		case TOP: return d.getSystemCursor(SWT.CURSOR_SIZEN);
		case BOTTOM: return d.getSystemCursor(SWT.CURSOR_SIZES);
		case CENTER: return d.getSystemCursor(SWT.CURSOR_SIZEALL);
		case INVALID: return d.getSystemCursor(SWT.CURSOR_NO);
		default: return d.getSystemCursor(SWT.CURSOR_ARROW);
		}
	}
}
