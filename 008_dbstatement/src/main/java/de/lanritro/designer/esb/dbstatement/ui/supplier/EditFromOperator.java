/*
 * Edits the table list of a FROM clause in a list dialog, which also receives the data source
 * supplier. The old tables go into the dialog as name-only copies. On OK the dialog's list is
 * placed in a new parentless From clause, and on cancel null is returned.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.From;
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

public class EditFromOperator implements UnaryOperator<From> {

	private Supplier<DataSource> dsSupplier;

	public EditFromOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public From apply(From oldFrom) {
		
		// A null clause yields an empty mutable ArrayList, so the dialog can add tables even when
		// starting from nothing.
		List<SqlTable> tableList = Optional.ofNullable(oldFrom)
				.map(From::getFromTables)
				.map(Collection::stream)
				.orElse(Stream.empty())
				.map(oldTable -> {
					SqlTable newTable = new SqlTable();
					newTable.setName(oldTable.getName());
					return newTable;
				})
				.collect(Collectors.toCollection(ArrayList::new));
				
		EditTableListDialog dialog = new EditTableListDialog("Edit FROM", tableList, dsSupplier);
		if (dialog.open() == Window.OK) {
			From newFrom = new From(null);
			newFrom.setFromTables(dialog.getTableList());
			// Every table from the dialog is re-parented to the new clause. Without this, tables
			// would keep whatever parent the dialog gave them.
			newFrom.getFromTables().forEach(table -> table.setParent(Optional.of(newFrom)));
			return newFrom;
		}

		return null;
	}

}
