/*
 * Gives the BPM palette fixed values for the human task: a label and a description from Messages,
 * two icon sizes, and the component class.
 */
package de.lanritro.designer.bpm.casemanagement.componentmodel;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The human task's entry in the BPM palette, contributed through the extension point
 * de.lanritro.designer.bpm.bpm.CaseManagementPaletteExtension.
 */
public class HumanTaskComponentDefinition implements ComponentDefinition {

	@Override
	public String getComponentName() {
		// Both texts are read from static Messages fields rather than written as literals.
		return Messages.HumanTaskComponentDefinition_name;
	}

	@Override
	public String getComponentPaletteDescription() {
		return Messages.HumanTaskComponentDefinition_description;
	}

	/**
	 * @return the kind, of which the palette creates its registered subclass ({@link HumanTaskComponentModelExtension})
	 */
	@Override
	public Object getComponent() {
		return HumanTaskComponentModel.class;
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.HUMANTASK_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.HUMANTASK_ICON_SMALL;
	}
}
