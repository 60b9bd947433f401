package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der SQLStatementComponent
 */
public class SQLStatementComponentExtension  extends SQLStatementComponent{
}
