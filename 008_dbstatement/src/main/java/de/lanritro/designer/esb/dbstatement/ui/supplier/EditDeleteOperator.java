/*
 * Edits the target table of a DELETE through a table dialog that proposes the qualified name of
 * every table in the current data source. The dialog works on a copy, and on OK a new Delete
 * holding the chosen table is returned. Cancel returns null.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.database.Table;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.ui.dialog.TableDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class EditDeleteOperator implements UnaryOperator<Delete> {

	private Supplier<DataSource> dsSupplier;

	public EditDeleteOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public Delete apply(Delete oldDelete) {
		DataSource ds = dsSupplier.get();
		String[] tableProposals = new String[0];
		if (ds != null) {
			tableProposals = ds.getChildren().stream()
					.flatMap(schema -> schema.getChildren().stream())
					.map(Table::getQualifiedName)
					.toArray(i -> new String[i]);
		}

		// Only the old table's name is carried into a new SqlTable. A null clause or an absent
		// table gives an empty Optional, so the dialog starts blank.
		Optional<SqlTable> tableOpt = Optional.ofNullable(oldDelete)
				.flatMap(Delete::getDeleteFrom)
				.map(SqlTable::getName)
				.map(name -> {
					SqlTable newTable = new SqlTable();
					newTable.setName(name);
					return newTable;
				});
		TableDialog dialog = new TableDialog("Edit FROM", tableOpt, tableProposals);

		if (dialog.open() == Window.OK) {
			// The new clause starts without a parent. Its table is then re-parented to it so that
			// the child points at its new owner rather than at the dialog's result alone.
			Delete newDelete = new Delete(null);
			newDelete.setDeleteFrom(Optional.of(dialog.getSqlTable()));
			newDelete.getDeleteFrom().ifPresent(table -> table.setParent(Optional.of(newDelete)));
			return newDelete;
		}

		return null;
	}

}
