package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.XMLComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der XMLComponent
 */
public class XMLComponentExtension  extends XMLComponent {	
}
