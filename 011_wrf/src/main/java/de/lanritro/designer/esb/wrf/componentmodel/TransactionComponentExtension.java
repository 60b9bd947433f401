package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.TransactionComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der TransactionComponent
 */
public class TransactionComponentExtension   extends TransactionComponent {
}
