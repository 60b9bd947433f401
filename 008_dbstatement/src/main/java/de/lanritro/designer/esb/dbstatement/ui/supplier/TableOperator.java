/*
 * Edits one table reference in a dialog that proposes the qualified name of every table in every
 * schema of the current data source. It returns the dialog's table on OK and null otherwise.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.database.Table;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.ui.dialog.TableDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class TableOperator implements UnaryOperator<SqlTable> {

	private Supplier<DataSource> dsSupplier; 

	public TableOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public SqlTable apply(SqlTable table) {
		// The source is fetched per call, and a null source leaves the proposals as an empty
		// array.
		DataSource ds = dsSupplier.get();
		String[] tableProposals = new String[0];
		if (ds != null) {
			tableProposals = ds.getChildren().stream()
					.flatMap(schema -> schema.getChildren().stream())
					.map(Table::getQualifiedName)
					.toArray(i -> new String[i]);
		}

		// A null table is wrapped as an empty Optional so that the dialog opens blank.
		TableDialog dialog = new TableDialog(Optional.ofNullable(table), tableProposals);
		if (dialog.open() == Window.OK) {
			return dialog.getSqlTable();
		}

		return null;
	}

}
