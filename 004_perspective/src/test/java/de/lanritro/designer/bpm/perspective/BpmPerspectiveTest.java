/*
 * Records the calls the BPM perspective makes on the page layout and checks them in order. The
 * editor area comes first, then the navigator to its left at a ratio of 0.25 (IPageLayout.LEFT is
 * 1). The property sheet goes below the navigator at 0.75 (IPageLayout.BOTTOM is 4).
 */
package de.lanritro.designer.bpm.perspective;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.test.PageLayoutRecorder;

class BpmPerspectiveTest {

	@Test
	void placesTheNavigatorLeftOfTheEditorsAndThePropertiesBelowIt() {
		PageLayoutRecorder recorder = new PageLayoutRecorder();
		new BpmPerspective().createInitialLayout(recorder.layout());

		assertEquals(List.of("getEditorArea()",
				"addView(de.lanritro.x4frontend.views.navigator, 1, 0.25, org.eclipse.ui.editorss)",
				"addView(org.eclipse.ui.views.PropertySheet, 4, 0.75, de.lanritro.x4frontend.views.navigator)"),
				recorder.calls());
	}
}
