/*
 * Edits one SET entry in a dialog that proposes the qualified name of every column in every table
 * of the current data source. It returns the dialog's entry on OK and null otherwise.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.Column;
import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.ui.dialog.SetEntryDialog;

import org.eclipse.jface.window.Window;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class SetEntryOperator implements UnaryOperator<SetEntry> {

	private Supplier<DataSource> dsSupplier;

	public SetEntryOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public SetEntry apply(SetEntry oldSetEntry) {
		// The source is fetched per call, and a null source leaves the proposals empty.
		DataSource ds = dsSupplier.get();
		String[] columnProposals = new String[0];
		if (ds != null) {
			columnProposals = ds.getChildren().stream()
					.flatMap(schema -> schema.getChildren().stream())
					.flatMap(table -> table.getChildren().stream())
					.map(Column::getQualifiedName)
					.toArray(i -> new String[i]);
		}

		// The old entry goes to the dialog as is, possibly null, rather than wrapped in an
		// Optional.
		SetEntryDialog dialog = new SetEntryDialog(columnProposals, oldSetEntry);
		if (dialog.open() == Window.OK) {
			return dialog.getSetEntry();
		}

		return null;
	}

}
