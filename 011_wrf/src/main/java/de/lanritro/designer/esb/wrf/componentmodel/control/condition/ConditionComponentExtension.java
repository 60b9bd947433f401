package de.lanritro.designer.esb.wrf.componentmodel.control.condition;

import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der ConditionComponent
 */
public class ConditionComponentExtension  extends ConditionComponent {
}
