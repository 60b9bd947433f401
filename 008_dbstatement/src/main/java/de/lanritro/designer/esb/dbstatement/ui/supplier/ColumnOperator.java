/*
 * Opens a dialog for choosing or editing one SQL column and returns the dialog's column on OK, or
 * null when the dialog closes any other way. The proposals are the qualified names of every column
 * in every table of every schema of the current data source.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.Column;
import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.ui.dialog.ColumnDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class ColumnOperator implements UnaryOperator<SqlColumn> {
	
	private Supplier<DataSource> dsSupplier; 

	public ColumnOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public SqlColumn apply(SqlColumn column) {
		// The source is fetched anew on each call. A null source leaves the proposals as an empty
		// array, not null.
		DataSource ds = dsSupplier.get();
		String[] columnProposals = new String[0];
		if (ds != null) {
			columnProposals = ds.getChildren().stream()
					.flatMap(schema -> schema.getChildren().stream())
					.flatMap(table -> table.getChildren().stream())
					.map(Column::getQualifiedName)
					.toArray(i -> new String[i]);
		}

		ColumnDialog dialog = new ColumnDialog(columnProposals, Optional.ofNullable(column));
				
		if (dialog.open() == Window.OK) {
			return dialog.getSqlColumn();
		}
		
		return null;
	}

}
