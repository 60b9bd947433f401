/*
 * Registers the corner cell's combobox under EDITOR, offering the first letters of the hit
 * policies UNIQUE, FIRST, ANY and COLLECT in enum declaration order, for example U, F, A and C.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.x4.server.shared.rule.THitPolicy;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;

public class DecisionNatTableCornerLayerRegistryConfiguration extends BaseRegistryConfiguration
{
	final static String EDITOR = "CORNER_COMBOBOX_EDITOR";

	@Override
	protected void configureRegistry()
	{
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(getComboboxValues());
		registerComboBoxCellEditor(comboBoxCellEditor, EDITOR);
	}

	private List<String> getComboboxValues()
	{
		return Stream.of(THitPolicy.values())
				.filter(this::isSupportedHitPolicy)
				.map(Enum::name)
				.map(name -> name.substring(0, 1))
				.collect(Collectors.toList());
	}

	/**
	 * Policies outside these four are left out of the combobox. Since the corner provider maps a
	 * letter back to the first constant starting with it, an unsupported constant declared earlier
	 * with the same initial would be chosen instead.
	 */
	private boolean isSupportedHitPolicy(THitPolicy hitPolicy)
	{
		switch (hitPolicy)
		{
		case UNIQUE:
		case FIRST:
		case ANY:
		case COLLECT:
			return true;
		default:
			return false;
		}
	}
}
