/*
 * A NatTable combo box cell editor whose items come either from the operations data provider or
 * from a fixed string list. Its own focus listener ignores focus gain, and on focus loss it closes
 * the editor and hides the dropdown.
 */
package de.lanritro.designer.esb.nativeadapter.celleditor;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class NadComboBoxCellEditor extends ComboBoxCellEditor {

	public NadComboBoxCellEditor(NadComboBoxOperationsDataProvider itemsDataProvider) {
		super(itemsDataProvider);
		// Assigns the inherited focusListener field so the editor uses this class's focus handling
		// instead of the default.
		focusListener = new NadComboBoxFocusListener();
	}

	public NadComboBoxCellEditor(List<String> values) {
		super(values);
		focusListener = new NadComboBoxFocusListener();
	}

	private class NadComboBoxFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
			// Skip focus gained
		}

		public void focusLost(FocusEvent e) {
			// The editor closes first. The control is checked for null before its dropdown is
			// hidden.
			NadComboBoxCellEditor.this.close();
			if (NadComboBoxCellEditor.this.getEditorControl() != null) {
				NadComboBoxCellEditor.this.getEditorControl().hideDropdownControl();
			}
		}
	}
}
