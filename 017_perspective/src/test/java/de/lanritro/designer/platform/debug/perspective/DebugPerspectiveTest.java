/*
 * Builds the debug perspective's layout against a recording page layout and compares the exact
 * sequence of calls, so any change to order, views, folder ids or ratios fails the test.
 */
package de.lanritro.designer.platform.debug.perspective;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.test.PageLayoutRecorder;

class DebugPerspectiveTest {

	@Test
	void placesTheDebugViewsAroundTheEditors() {
		PageLayoutRecorder recorder = new PageLayoutRecorder();
		new DebugPerspective().createInitialLayout(recorder.layout());

		// The lists are compared element by element, so the first editor-area query and the order
		// of views within each folder are also checked.
		assertEquals(List.of("getEditorArea()",
				"createFolder(left_area, 1, 0.25, org.eclipse.ui.editorss)",
				"left_area.addView(de.lanritro.x4frontend.views.debugsessions)",
				"left_area.addView(de.lanritro.x4frontend.views.navigator)",
				"createFolder(bottom_area, 4, 0.75, org.eclipse.ui.editorss)",
				"bottom_area.addView(de.lanritro.x4frontend.views.output)",
				"bottom_area.addView(de.lanritro.x4frontend.views.quickwatch)",
				"bottom_area.addView(de.lanritro.x4frontend.views.debug)",
				"bottom_area.addView(de.lanritro.x4frontend.views.x4serverlog)",
				"addView(org.eclipse.ui.views.PropertySheet, 4, 0.75, de.lanritro.x4frontend.views.navigator)",
				"addView(de.lanritro.designer.platform.debug.breakpoints, 2, 0.7, org.eclipse.ui.editorss)"),
				recorder.calls());
	}
}
