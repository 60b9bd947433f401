package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.CounterComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der WRFCounterComponent
 */
public class CounterComponentExtension extends CounterComponent {
}
