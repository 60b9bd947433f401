/*
 * Opens the domain-model page on Claim.domainmodel and selects a feature. It changes the feature's
 * type through the type combo and checks the default value that follows. It then breaks the naming
 * rules one at a time and checks validateModel and validateAllFeatureTypes after each change.
 */
package de.lanritro.designer.bpm.casemanagement.editor.domainmodel;

import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.click;
import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.bpm.casemanagement.editor.EditorPages;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeatureDataType;

class DomainModelEditorTest {

	@Test
	void featuresGetTypedDefaultsAndTheNamesFollowTheRules() throws Exception {
		EditorPages.inRealm(() -> {
			GraphicalBPMBussinessDataEditor page = EditorPages.open(BussinesDataMultipageEditor::new, new GraphicalBPMBussinessDataEditor(),
					"Claim.domainmodel");
			List<CaseBusinessData> categories = page.getBean().getCaseCategories();
			// The first group of the first category; its first child is the feature the test works
			// with.
			CaseBusinessData head = categories.get(0).getChildren().get(0);
			CaseFeature amount = (CaseFeature) head.getChildren().get(0);
			assertTrue(page.validateModel() && page.validateAllFeatureTypes());

			((TreeViewer) field(page, "caseBusinessDataListViewer")).setSelection(new StructuredSelection(amount), true);
			Combo type = (Combo) field(page, "typeCombo");
			// Each type sets a typed default: Integer gives "0", Boolean gives "false", and String
			// gives "".
			for (String[] typed : new String[][] { { "Integer", "0" }, { "Boolean", "false" }, { "String", "" } }) {
				type.setText(typed[0]);
				// setText alone sends no event; click sends Selection, so the page's listener
				// applies the type.
				click(type);
				assertEquals(CaseFeatureDataType.valueOf(typed[0]), amount.getDataType());
				assertEquals(typed[1], amount.getDefaultValue());
			}
			type.setText("DateTime");
			click(type);
			// DateTime gets a default that depends on the current time, so only its form is
			// checked; the value is shown if the check fails.
			assertTrue(amount.getDefaultValue().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"), amount.getDefaultValue());

			// Feature names: \w+ and unique across the whole model; group names: unique within their category.
			amount.setName("the amount");
			// A space breaks \w+.
			assertFalse(page.validateModel());
			amount.setName("email");
			// "email" is refused because a feature of that name is expected elsewhere in the
			// sample model.
			assertFalse(page.validateModel());
			amount.setName("amount");
			// The same group name is accepted in the second category.
			categories.get(1).getChildren().get(0).setName("Head");
			assertTrue(page.validateModel());
			head.setName("");
			assertFalse(page.validateModel());
			head.setName("Head");
			// A category named Claim is expected to clash with an existing category; removing
			// index 2 assumes the sample holds two categories.
			categories.add(new CaseCategory("Claim", null, UUID.randomUUID()));
			assertFalse(page.validateModel());
			categories.remove(2);
			// A feature with no type still passes validateModel but fails validateAllFeatureTypes,
			// which checks types separately.
			amount.setDataType(null);
			assertTrue(page.validateModel());
			assertFalse(page.validateAllFeatureTypes());
			type.getShell().dispose();
		});
	}
}
