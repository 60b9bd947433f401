/*
 * Edits the INTO part of an INSERT, meaning the target table name and its column list. Name-only
 * copies of the old columns and the old table name feed an insert dialog that also gets the data
 * source supplier. On OK a new Into clause is assembled from the dialog's results, with the table
 * and all columns parented to it. Cancel returns null.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.ui.dialog.EditInsertDialog;

import org.eclipse.jface.window.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EditInsertOperator implements UnaryOperator<Into> {

	private Supplier<DataSource> dsSupplier;

	public EditInsertOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	@Override
	public Into apply(Into into) {
		// Columns are rebuilt from their names alone into a mutable list. A null clause gives an
		// empty list.
		List<SqlColumn> insertColumnList = Optional.ofNullable(into)
				.map(Into::getIntoColumns)
				.map(Collection::stream)
				.orElse(Stream.empty())
				.map(SqlColumn::getName)
				.map(name -> {
					SqlColumn newColumn = new SqlColumn();
					newColumn.setName(name);
					return newColumn;
				})
				.collect(Collectors.toCollection(ArrayList::new));

		// A null clause or absent table becomes the empty string, never null.
		String intoTableName = Optional.ofNullable(into)
				.flatMap(Into::getInto)
				.map(SqlTable::getName)
				.orElse("");

		EditInsertDialog dialog = new EditInsertDialog(intoTableName, insertColumnList, dsSupplier);

		if (dialog.open() == Window.OK) {
			Into newInsert = new Into(null);
			// A single Optional wrapping the new clause is shared as parent by every column and by
			// the table.
			Optional<Into> insertOpt = Optional.of(newInsert);
			newInsert.setIntoColumns(dialog.getIntoColumns());
			newInsert.getIntoColumns().forEach(column -> column.setParent(insertOpt));
			SqlTable newInsertIntoTable = new SqlTable();
			newInsertIntoTable.setName(dialog.getIntoTableName());
			newInsertIntoTable.setParent(insertOpt);
			newInsert.setInto(Optional.of(newInsertIntoTable));
			return newInsert;
		}

		return null;
	}

}
