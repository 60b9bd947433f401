package de.lanritro.designer.esb.wrf.componentmodel.control;

import de.lanritro.x4frontend.model.component.control.ForkComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der WRFForkComponent
 */
public class ForkComponentExtension extends ForkComponent{
}
