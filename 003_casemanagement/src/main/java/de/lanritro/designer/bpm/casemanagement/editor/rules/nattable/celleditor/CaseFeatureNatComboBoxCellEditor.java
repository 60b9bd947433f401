/*
 * Combo-box cell editor whose selectable values are the given case features.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;

public class CaseFeatureNatComboBoxCellEditor extends ComboBoxCellEditor {
	
	public CaseFeatureNatComboBoxCellEditor(List<CaseFeature> caseFeature) {
		super(caseFeature);
	}

	@Override
	public Object getCanonicalValue() {
		// Routes the conversion of the selected item through the editor's conversion error
		// handler.
		return super.getCanonicalValue(conversionEditErrorHandler);
	}
}
