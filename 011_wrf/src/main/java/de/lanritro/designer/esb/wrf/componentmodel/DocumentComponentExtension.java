package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der WRFDocumentComponent
 */
public class DocumentComponentExtension extends DocumentComponent{
}
