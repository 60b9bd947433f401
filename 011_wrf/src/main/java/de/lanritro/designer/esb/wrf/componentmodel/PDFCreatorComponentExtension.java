package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.PDFCreatorComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der PDFCreatorComponent
 */
public class PDFCreatorComponentExtension   extends PDFCreatorComponent {
}
