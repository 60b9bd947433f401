package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.PauseComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der PauseComponent
 */
public class PauseComponentExtension extends PauseComponent{
}
