package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.StopComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der StopComponent
 */
public class StopComponentExtension   extends StopComponent {
}
