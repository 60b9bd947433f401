package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.VariableComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der VariableComponent
 */
public class VariableComponentExtension    extends VariableComponent {
}
