/*
 * Supplies editing attributes to a NatTable config registry when the table runs its configuration;
 * the editable rule and the editor apply table-wide, while the validator reaches only cells whose
 * label accumulator adds REQUIRED.
 */
package de.lanritro.designer.plugins.scheduler.editor.nattable;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.SWT;

/**
 * Makes all cells editable with a text editor and registers a validator that
 * rejects empty values for cells labeled {@link #REQUIRED}.
 */
class AlwaysEditableNatTableConfiguration extends AbstractRegistryConfiguration {

	/**
	 * Config label that binds the validator; a column must be given this label, for example
	 * through a column override accumulator, before the blank check applies.
	 */
	static final String REQUIRED = "REQUIRED"; //$NON-NLS-1$

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		registerAlwaysEditableTextEditor(configRegistry);
		registerRequiredTextEditor(configRegistry);
	}

	private void registerRequiredTextEditor(IConfigRegistry configRegistry) {
		configRegistry.registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new DataValidator() {
			@Override
			public boolean validate(int columnIndex, int rowIndex, Object newValue) {
				// The cast assumes text input; null, empty or whitespace-only values such as "  "
				// fail validation.
				String expression = (String) newValue;
				if (expression==null || expression.trim().isEmpty()) {
					return false;
				}
				return true;
			}
		}, DisplayMode.EDIT, REQUIRED);
	}

	private void registerAlwaysEditableTextEditor(IConfigRegistry configRegistry) {
		// Registered without a display mode or label, so every cell in every mode is editable.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE);
		TextCellEditor textCellEditor = new TextCellEditor();
		// A failed validation shows an error decoration, placed at the editor's top-left corner by
		// the next line.
		textCellEditor.setErrorDecorationEnabled(true);
		textCellEditor.setDecorationPositionOverride(SWT.LEFT | SWT.TOP);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor, DisplayMode.NORMAL);
	}

}
