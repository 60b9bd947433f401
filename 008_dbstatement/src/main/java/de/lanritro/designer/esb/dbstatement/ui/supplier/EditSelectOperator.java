/*
 * Hands the whole Select clause and the data source supplier to a select dialog and returns the
 * clause the dialog builds.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.ui.dialog.EditSelectDialog;

import org.eclipse.jface.window.Window;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class EditSelectOperator implements UnaryOperator<Select> {

	private Supplier<DataSource> dsSupplier;

	public EditSelectOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public Select apply(Select select) {
		EditSelectDialog dialog = new EditSelectDialog(select, dsSupplier);
		if (dialog.open() == Window.OK) {
			// Null is returned on cancel and also when OK is pressed but the dialog supplies no
			// clause.
			return dialog.getNewSelect().orElse(null);
		}

		return null;
	}

}
