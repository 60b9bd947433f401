/*
 * Tests the decision table editor for rule files. The first test opens Route.rule in the rules
 * multipage editor and changes its TDecisionTable two ways: through a DecisionTableController
 * built on the same table object, and through the page's buttons. Every change therefore lands in
 * the one model that getContent serializes. Column indices run over the inputs, then the outputs,
 * then the annotation column, and each assertion depends on the exact order of the edits before
 * it. The second test checks which process variables and placeholders the condition sources offer
 * for the Claim process.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules;

import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.click;
import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.bpm.casemanagement.editor.EditorPages;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionNatTable;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionNatTableColumnHeaderDataProvider;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionNatTableCornerDataProvider;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionTableController;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionTableController.InsertPositionType;
import de.lanritro.x4.server.shared.rule.TDMNElement;
import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.THitPolicy;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;
import de.lanritro.x4frontend.util.Utils;

class DecisionTableTest {

	@Test
	void rowsAndColumnsAreAddedMovedAndRemovedAndTheHitPolicyIsSet() throws Exception {
		EditorPages.inRealm(() -> {
			GraphicalBPMRulesEditor page = EditorPages.open(RulesMultipageEditor::new, new GraphicalBPMRulesEditor(), "Route.rule");
			TDecisionTable table = (TDecisionTable) field(page, "decisionTable");
			// A placeholder column's type follows the custom placeholder's type.
			DecisionNatTableColumnHeaderDataProvider header = (DecisionNatTableColumnHeaderDataProvider) field(
					field(field(page, "natTable"), "columnHeaderLayer"), "dataProvider");
			// Setting header row 3 of column 1 to a placeholder sets the second input's
			// expression, and the input's typeRef follows that placeholder's type. The boolean
			// placeholder gives boolean, and the integer-typed claims.maxAmount gives number.
			header.setDataValue(1, 3, "claims.autoApprove");
			assertEquals("boolean", table.getInput().get(1).getInputExpression().getTypeRef().getLocalPart());
			header.setDataValue(1, 3, "claims.maxAmount");
			assertEquals("number", table.getInput().get(1).getInputExpression().getTypeRef().getLocalPart());
			// The count includes the annotation column: two inputs, one output and the annotation
			// make 4.
			DecisionTableController controller = new DecisionTableController(table);
			assertEquals(4, controller.getColumnCount());

			// New columns get the next free number, not a number from their position. Input_3
			// lands between Input_1 and Input_2. Adding after index 3, which is now the only
			// output, creates Output_2.
			controller.addColumn(0, InsertPositionType.AFTER);
			controller.addColumn(3, InsertPositionType.AFTER);
			assertEquals(List.of("Input_1", "Input_3", "Input_2"), ids(table.getInput()));
			assertEquals(List.of("Output_1", "Output_2"), ids(table.getOutput()));
			// Every rule gets an entry for each new column, which gives three input entries and
			// two output entries.
			assertTrue(table.getRule().stream().allMatch(rule -> rule.getInputEntry().size() == 3 && rule.getOutputEntry().size() == 2));
			// Moving index 0 to 2 puts Input_1 behind the other two inputs. Moving 3 to 4 swaps
			// the two outputs, because output indices continue after the three inputs.
			controller.moveColumn(0, 2);
			controller.moveColumn(3, 4);
			assertEquals(List.of("Input_3", "Input_2", "Input_1"), ids(table.getInput()));
			assertEquals(List.of("Output_2", "Output_1"), ids(table.getOutput()));
			// With three inputs and two outputs, the annotation column sits at index 5.
			assertTrue(controller.isAnnotationColumn(5));
			// Index 4 is removed first, which drops Output_1 while the input indices stay the
			// same; index 0 then drops Input_3.
			controller.removeColumn(4);
			controller.removeColumn(0);
			assertEquals(List.of("Input_2", "Input_1"), ids(table.getInput()));
			// Rule entries move with their columns, so the first rule's entry for Input_1, now at
			// index 1, keeps its text.
			assertEquals("< 1000", table.getRule().get(0).getInputEntry().get(1).getText());

			// Rules start as paid, then looked at. Adding before index 1 gives paid, new, looked
			// at. Moving index 0 to 2 gives new, looked at, paid. Removing index 0 leaves two
			// rules.
			controller.addRow(1, InsertPositionType.BEFORE);
			controller.moveRow(0, 2);
			assertEquals(List.of("", "the rest is looked at", "small claims are paid"), descriptions(table));
			controller.removeRow(0);
			assertEquals(2, controller.getRowCount());

			DecisionNatTableCornerDataProvider corner = new DecisionNatTableCornerDataProvider(table);
			// The corner cell shows the hit policy by its first letter and starts as F. Writing a
			// first letter sets the matching policy, and the loop leaves the table at COLLECT,
			// which the saved content is checked for below.
			assertEquals("F", corner.getDataValue(0, 0));
			for (THitPolicy policy : List.of(THitPolicy.UNIQUE, THitPolicy.ANY, THitPolicy.COLLECT)) {
				corner.setDataValue(0, 0, policy.name().substring(0, 1));
				assertEquals(policy, table.getHitPolicy());
			}

			// Through the page: with nothing selected the middle button adds a rule, the outer ones add columns.
			((DecisionNatTable) field(page, "natTable")).refresh();
			click((Button) field(page, "removeOrAddRowButton"));
			click((Button) field(page, "insertAfterSelectedRowButton"));
			// Starting from two rules and one output, one click adds a rule, making three, and the
			// other adds an output column, making two.
			assertEquals(3, table.getRule().size());
			assertEquals(2, table.getOutput().size());
			// Edits through the buttons mark the page dirty, and the content keeps the hit policy
			// set through the corner.
			assertTrue(page.isDirty());
			assertTrue(page.getContent().contains("hitPolicy=\"COLLECT\""));
			// Closing the editor leaves the window's resizing alone.
			Shell shell = ((Button) field(page, "clearSelectionButton")).getShell();
			((Composite) field(page, "scrollArea")).dispose();
			// The shell outlives the disposed scroll area, so its resize listeners run while that
			// area is already gone.
			shell.notifyListeners(SWT.Resize, new Event());
			shell.dispose();
		});
	}

	@Test
	void theTableOffersTheProcessVariablesAndCustomPlaceholders() throws Exception {
		RepositoryFile file = EditorPages.file(EditorPages.CLAIM);
		BpmProcessModel process = BpmProcessModel.parseProcess(Utils.readXML(file), file);
		assertEquals(List.of("claim", "customer"), ItemTypes.VARIABLE.getSourceStream(process).map(Source::getID).collect(Collectors.toList()));
		// Each placeholder source wraps a Key, and unwrapping it gives access to the name, the
		// type and the system flag.
		List<Key> placeholders = ItemTypes.PLACEHOLDER.getSourceStream(process).map(PlaceholderSource.class::cast)
				.map(PlaceholderSource::getSourceItem).collect(Collectors.toList());
		// Custom placeholders appear in the stream's own order; system placeholders are filtered
		// out here and checked separately below.
		assertEquals(List.of("claims.maxAmount", "claims.rate", "claims.autoApprove", "claims.desk", "mail.sender"), placeholders.stream()
				.filter(Key::isNotSystemPlaceholder).map(Key::getFullQualifiedName).collect(Collectors.toList()));
		// claims.maxAmount is integer-typed, which matches the number column it produced in the
		// first test.
		assertEquals(KeyType.INTEGER.getType(), placeholders.stream().filter(key -> key.getFullQualifiedName().equals("claims.maxAmount"))
				.findFirst().orElseThrow().getType());
		// SERVER.HOST is in the stream but counts as a system placeholder.
		assertTrue(placeholders.stream().anyMatch(key -> key.getFullQualifiedName().equals("SERVER.HOST") && !key.isNotSystemPlaceholder()));
	}

	/**
	 * Lists column ids in order, so that arrangements can be compared.
	 */
	private static List<String> ids(List<? extends TDMNElement> elements) {
		return elements.stream().map(TDMNElement::getId).collect(Collectors.toList());
	}

	/**
	 * Null descriptions become empty strings because List.of, used in the assertions, rejects null
	 * elements.
	 */
	private static List<String> descriptions(TDecisionTable table) {
		return table.getRule().stream().map(TDecisionRule::getDescription).map(d -> d == null ? "" : d).collect(Collectors.toList());
	}
}
