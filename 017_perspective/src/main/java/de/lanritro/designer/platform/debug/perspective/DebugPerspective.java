/*
 * Sets the starting arrangement of a debugging page: view folders split off the left and bottom of
 * the editor area, then properties under the navigator and breakpoints beside the editor.
 */
package de.lanritro.designer.platform.debug.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DebugPerspective implements IPerspectiveFactory {

	/**
	 * Ratios give the left or top part its share: 0.25 gives the left folder a quarter of the
	 * width, and 0.75 keeps three quarters of the height above the bottom parts.
	 */
	private static final float RATIO_25_PERCENT = 0.25f;
	private static final float RATIO_75_PERCENT = 0.75f;
	private static final float RATIO_65_PERCENT = 0.7f;
	private static final String NAVIGATOR_VIEW_ID = "de.lanritro.x4frontend.views.navigator";

	/**
	 * Creates the initial layout for a page.
	 */
	@Override
	public void createInitialLayout(final IPageLayout layout) {
		final String editorArea = layout.getEditorArea();

		// Top left: debug sessions and navigator views
		final IFolderLayout left = layout.createFolder("left_area", IPageLayout.LEFT, RATIO_25_PERCENT, editorArea);
		left.addView("de.lanritro.x4frontend.views.debugsessions");
		// Added before the properties view, which is placed relative to this id.
		left.addView(NAVIGATOR_VIEW_ID);

		// Add output views
		final IFolderLayout output = layout.createFolder("bottom_area", IPageLayout.BOTTOM, RATIO_75_PERCENT, editorArea);
		output.addView("de.lanritro.x4frontend.views.output");
		output.addView("de.lanritro.x4frontend.views.quickwatch");
		output.addView("de.lanritro.x4frontend.views.debug");
		output.addView("de.lanritro.x4frontend.views.x4serverlog");

		// Properties below the navigator, breakpoints right of the editor
		layout.addView("org.eclipse.ui.views.PropertySheet", IPageLayout.BOTTOM, RATIO_75_PERCENT, NAVIGATOR_VIEW_ID);
		// 0.7f keeps seventy percent of the width for the editor, leaving thirty for breakpoints.
		layout.addView("de.lanritro.designer.platform.debug.breakpoints", IPageLayout.RIGHT, RATIO_65_PERCENT, editorArea);
	}
}
