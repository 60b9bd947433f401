/*
 * Edits the table list of an UPDATE clause in a list dialog that also gets the data source
 * supplier. Name-only copies of the old tables go in. On OK the dialog's list is stored in a new
 * parentless Update clause, and cancel returns null.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.designer.esb.dbstatement.ui.dialog.EditTableListDialog;

import org.eclipse.jface.window.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EditUpdateOperator implements UnaryOperator<Update> {

	private Supplier<DataSource> dsSupplier;

	public EditUpdateOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public Update apply(Update oldUpdate) {
		// A null clause gives an empty mutable ArrayList, so the dialog can add tables from
		// scratch. The old table objects themselves are never handed to the dialog.
		List<SqlTable> tableList = Optional.ofNullable(oldUpdate)
				.map(Update::getUpdateTables)
				.map(Collection::stream)
				.orElse(Stream.empty())
				.map(oldTable -> {
					SqlTable newTable = new SqlTable();
					newTable.setName(oldTable.getName());
					return newTable;
				})
				.collect(Collectors.toCollection(ArrayList::new));

		EditTableListDialog dialog = new EditTableListDialog("Edit UPDATE", tableList, dsSupplier);
		if (dialog.open() == Window.OK) {
			Update newUpdate = new Update(null);
			newUpdate.setUpdateTables(dialog.getTableList());
			// Each table from the dialog is re-parented to the new clause so that child links
			// match the returned object.
			newUpdate.getUpdateTables().forEach(table -> table.setParent(Optional.of(newUpdate)));
			return newUpdate;
		}

		return null;
	}

}
