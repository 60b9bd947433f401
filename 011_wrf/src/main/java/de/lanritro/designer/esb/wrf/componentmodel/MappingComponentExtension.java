package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.MappingComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der MappingComponent
 */
public class MappingComponentExtension extends MappingComponent{
}
