package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der WRFConnectionComponent
 */
public class ConnectionComponentExtension extends ConnectionComponent{
}
