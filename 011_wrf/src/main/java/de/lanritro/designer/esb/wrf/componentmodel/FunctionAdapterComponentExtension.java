package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der FunctionAdapterComponent
 */
public class FunctionAdapterComponentExtension extends FunctionAdapterComponent{
}
