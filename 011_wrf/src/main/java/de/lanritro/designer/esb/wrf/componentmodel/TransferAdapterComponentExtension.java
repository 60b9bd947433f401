package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.TransferAdapterComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der TransferAdapterComponent
 */
public class TransferAdapterComponentExtension extends TransferAdapterComponent{
}
