package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.MergeComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der MergeComponent
 */
public class MergeComponentExtension extends MergeComponent{
}
