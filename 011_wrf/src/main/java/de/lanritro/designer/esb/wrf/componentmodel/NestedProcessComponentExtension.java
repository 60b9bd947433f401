package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der NestedProcessComponent
 */
public class NestedProcessComponentExtension   extends NestedProcessComponent {
}
