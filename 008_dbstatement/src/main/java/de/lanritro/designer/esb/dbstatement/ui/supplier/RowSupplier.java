/*
 * Creates a new Row through its no-argument constructor on each call.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.statements.Row;

import java.util.function.Supplier;

public class RowSupplier implements Supplier<Row> {
	
	@Override
	public Row get() {
		return new Row();
	}

}
