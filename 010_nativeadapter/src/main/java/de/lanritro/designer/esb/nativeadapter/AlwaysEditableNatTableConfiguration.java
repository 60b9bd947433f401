/*
 * Registers the editing setup for the native adapter tables in the NatTable config registry. Every
 * cell is editable with a text editor by default, and cells carrying one of the four label
 * constants get a check box, a combo box of property types or of operations, or a non-blank check.
 * The labels only take effect where a table's label accumulator attaches them to cells, as
 * ComboTable does with REQUIRED.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.designer.esb.nativeadapter.celleditor.NadComboBoxCellEditor;
import de.lanritro.designer.esb.nativeadapter.celleditor.NadComboBoxOperationsDataProvider;
import de.lanritro.x4.server.shared.project.beans.Project;

import java.util.Arrays;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultBooleanDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.SWT;

class AlwaysEditableNatTableConfiguration extends AbstractRegistryConfiguration {
	/**
	 * Each label value is matched against cell config labels, so it must equal the string an
	 * accumulator registers.
	 */
	final static String REQUIRED = "REQUIRED";
	final static String CHECK_BOX = "CHECK_BOX";
	final static String PROPERTIES_COMBO_BOX = "PROPERTIES_COMBO_BOX";
	final static String OPERATIONS_COMBO_BOX = "OPERATIONS_COMBO_BOX";

	private Project project;

	public AlwaysEditableNatTableConfiguration(Project project) {
		this.project = project;
	}

	@Override
	public void configureRegistry(final IConfigRegistry configRegistry) {
		registerAlwaysEditableTextEditor(configRegistry);
		registerCheckBoxEditor(configRegistry);
		registerPropertyTypesComboBox(configRegistry);
		registerOperationsComboBox(configRegistry);
		registerRequiredTextEditor(configRegistry);
	}

	private void registerRequiredTextEditor(final IConfigRegistry configRegistry) {
			// Runs only in EDIT mode on cells labelled REQUIRED; a new value that is not a String
			// fails the cast with a ClassCastException.
			configRegistry.registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new DataValidator() {
				@Override
				public boolean validate(int columnIndex, int rowIndex, Object newValue) {
					String expression = (String) newValue;
					// Example: "  " trims to empty and is rejected, as is null, while " a " is
					// accepted.
					if(expression == null || expression.trim().isEmpty()) {
						return false;
					}

					return true;
				}
			}, DisplayMode.EDIT, REQUIRED);
	 }

	private void registerAlwaysEditableTextEditor(IConfigRegistry configRegistry) {
		// Registered with no label, so it applies to every cell, including those that use the
		// labelled editors below.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE);

		TextCellEditor textCellEditor = new TextCellEditor();
		// Error decoration marks a value that the validator rejects, drawn at the cell's top-left
		// corner.
		textCellEditor.setErrorDecorationEnabled(true);
		textCellEditor.setDecorationPositionOverride(SWT.LEFT | SWT.TOP);
		// With no label this is the fallback editor; a cell's label-specific editor takes
		// precedence over it.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor,
				DisplayMode.NORMAL);
	}

	private void registerCheckBoxEditor(IConfigRegistry configRegistry) {
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new CheckBoxPainter(),
				DisplayMode.NORMAL, CHECK_BOX);
		// Converts between cell values and the booleans that the check box painter and editor work
		// with.
		configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
				new DefaultBooleanDisplayConverter(), DisplayMode.NORMAL, CHECK_BOX);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, new CheckBoxCellEditor(),
				DisplayMode.NORMAL, CHECK_BOX);
	}

	private void registerPropertyTypesComboBox(IConfigRegistry configRegistry) {
		// The choices are these five literal type names.
		NadComboBoxCellEditor comboBoxCellEditor = new NadComboBoxCellEditor(
				Arrays.asList("String", "Number", "Boolean", "Password", "Combo"));

		registerComboBox(configRegistry, comboBoxCellEditor, PROPERTIES_COMBO_BOX);
	}

	private void registerOperationsComboBox(IConfigRegistry configRegistry) {
		// The choices come from a provider built for the current project's id.
		NadComboBoxCellEditor comboBoxCellEditor = new NadComboBoxCellEditor(
				new NadComboBoxOperationsDataProvider(project.getProjectId()));

		registerComboBox(configRegistry, comboBoxCellEditor, OPERATIONS_COMBO_BOX);

	}

	private NadComboBoxCellEditor registerComboBox(IConfigRegistry configRegistry,
			NadComboBoxCellEditor comboBoxCellEditor, String label) {
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				DisplayMode.NORMAL, label);

		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.NORMAL,
				label);

		// Registered for both NORMAL and EDIT modes, so the same editor instance is found
		// whichever mode the lookup uses.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT,
				label);

		return comboBoxCellEditor;
	}

}
