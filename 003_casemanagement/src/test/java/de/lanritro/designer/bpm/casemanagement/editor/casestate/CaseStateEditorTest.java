/*
 * Opens the case-state page on Claim.casestates and presses its add, move-up and delete buttons
 * through their listeners. It edits the name Text and checks the state list, the validation and
 * dirty flag, and the serialised content.
 */
package de.lanritro.designer.bpm.casemanagement.editor.casestate;

import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.click;
import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.bpm.casemanagement.editor.EditorPages;
import de.lanritro.x4.server.shared.casemanagement.CaseData;

class CaseStateEditorTest {

	@Test
	void statesAreAddedRenamedMovedAndDeletedAndBadNamesAreRefused() throws Exception {
		EditorPages.inRealm(() -> {
			GraphicalCaseStateEditor page = EditorPages.open(CaseStateMultipageEditor::new, new GraphicalCaseStateEditor(), "Claim.casestates");
			// The page's groups map, looked up with the stateGroup object as key, gives an object
			// whose private field name is the name Text.
			Text name = (Text) field(((Map<?, ?>) field(page, "groups")).get(field(page, "stateGroup")), "name");
			assertEquals(List.of("Open", "Approved", "Rejected"), names(page));

			click((Button) field(page, "addButton"));
			// A newly added state is named "[new]".
			assertEquals("[new]", name.getText());
			// A name already in use is refused, and so is an empty name.
			name.setText("Open");
			assertFalse(page.validateModel());
			name.setText("");
			assertFalse(page.validateModel());
			name.setText("Paid");
			// A valid name passes, and the page is dirty from the added state.
			assertTrue(page.validateModel());
			assertTrue(page.isDirty());

			// The new state was added at the end, so one move up turns [Open, Approved, Rejected,
			// Paid] into [Open, Approved, Paid, Rejected]. Delete then removes Paid, which is
			// still selected.
			click((Button) field(page, "moveUpButton"));
			assertEquals(List.of("Open", "Approved", "Paid", "Rejected"), names(page));
			click((Button) field(page, "deleteButton"));
			assertEquals(List.of("Open", "Approved", "Rejected"), names(page));
			// getContent gives the bean as XML, with each state's name in a name element.
			assertTrue(page.getContent().contains("<name>Rejected</name>"));
			((Group) field(page, "stateGroup")).getShell().dispose();
		});
	}

	private static List<String> names(GraphicalCaseStateEditor page) {
		return page.getBean().getCaseStates().stream().map(CaseData::getName).collect(Collectors.toList());
	}
}
