/*
 * Opens a column dialog for an INSERT column list, proposing the bare column names of one target
 * table in the current data source. That table is fixed at construction, either from separate
 * schema and table names or by splitting the qualified name held by an Into clause. Proposals
 * appear only when both parts are known.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.database.Column;
import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.ui.dialog.ColumnDialog;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class InsertColumnOperator implements UnaryOperator<SqlColumn> {
	
	private Supplier<DataSource> dsSupplier; 
	private Optional<String> tableSchema = Optional.empty();
	private Optional<String> tableName = Optional.empty();

	public InsertColumnOperator(Supplier<DataSource> dsSupplier, 
			Optional<String> tableSchema, 
			Optional<String> tableName) {
		this.dsSupplier = dsSupplier;
		// Empty strings count as absent, so an empty schema or table name disables proposals just
		// as a missing one does.
		this.tableSchema = tableSchema.filter(Utils.not(String::isEmpty));
		this.tableName = tableName.filter(Utils.not(String::isEmpty));
	}

	public InsertColumnOperator(Supplier<DataSource> dsSupplier, 
			Optional<Into> into) {
		this.dsSupplier = dsSupplier; 
		
		if (into.isPresent()) {
			Optional<String> qTableName = into
					.flatMap(Into::getInto)
					.map(SqlTable::getName);
			
			// Only names with text on both sides of a dot are split. For "sales.orders" the schema
			// is "sales" and the table is "orders". A name like "orders" leaves both empty, and
			// "a.b.c" yields "a" and "b".
			tableSchema = qTableName
					.filter(s -> s.matches(".+\\..+"))
					.map(s -> s.split("\\.")[0])
					.filter(Utils.not(String::isEmpty));
					
			tableName = qTableName
					.filter(s -> s.matches(".+\\..+"))
					.map(s -> s.split("\\.")[1])
					.filter(Utils.not(String::isEmpty));
		}
		
	}

	@Override
	public SqlColumn apply(SqlColumn column) {
		DataSource ds = dsSupplier.get();
		String[] columnProposals = new String[0];
		// Keeps only the schema and table whose names match exactly and lists their columns by
		// unqualified name. No match gives an empty array.
		if (ds != null && tableName.isPresent() && tableSchema.isPresent()) {
			columnProposals = ds.getChildren().stream()
					.filter(schema -> schema.getName().equals(tableSchema.get()))
					.flatMap(schema -> schema.getChildren().stream())
					.filter(table -> table.getName().equals(tableName.get()))
					.flatMap(table -> table.getChildren().stream())
					.map(Column::getColumnName)
					.toArray(i -> new String[i]);
		}

		ColumnDialog dialog = new ColumnDialog(columnProposals, Optional.ofNullable(column));
				
		if (dialog.open() == Window.OK) {
			return dialog.getSqlColumn();
		}
		
		return null;
	}

}
