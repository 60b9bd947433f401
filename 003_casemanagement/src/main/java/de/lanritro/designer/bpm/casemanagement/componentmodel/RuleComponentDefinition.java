/*
 * Gives the BPM palette fixed values for the rule: a label and a description from Messages, two
 * icon sizes, and the Rule class.
 */
package de.lanritro.designer.bpm.casemanagement.componentmodel;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The rule's (decision table's) entry in the BPM palette, contributed through the extension point
 * de.lanritro.designer.bpm.bpm.CaseManagementPaletteExtension.
 */
public class RuleComponentDefinition implements ComponentDefinition {

	@Override
	public String getComponentName() {
		// Both texts are read from static Messages fields rather than written as literals.
		return Messages.RuleComponentDefinition_name;
	}

	@Override
	public String getComponentPaletteDescription() {
		return Messages.RuleComponentDefinition_description;
	}

	/**
	 * @return the kind, of which the palette creates its registered subclass ({@link RuleExtension})
	 */
	@Override
	public Object getComponent() {
		return Rule.class;
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.RULE_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.RULE_ICON_SMALL;
	}
}
