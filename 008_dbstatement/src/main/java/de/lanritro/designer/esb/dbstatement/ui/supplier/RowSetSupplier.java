/*
 * Creates a new RowSet through its no-argument constructor on each call.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.statements.RowSet;

import java.util.function.Supplier;

public class RowSetSupplier implements Supplier<RowSet> {
	
	@Override
	public RowSet get() {
		return new RowSet();
	}

}
