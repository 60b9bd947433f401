/*
 * A Statement that also owns Columns and RowSets. It can only be built from an adapted statement,
 * whose column and row set lists it takes over and re-parents to this node. There are no
 * child-editing overrides, so add, remove and index lookups go to Statement and touch only the SQL
 * statements.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.designer.esb.dbstatement.model.adapter.StatementAdapter;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

public class PreparedStatement extends Statement {

	public static final String XML_TAG = "preparedstatement";

	private ArrayList<Column> columns = new ArrayList<>();

	private ArrayList<RowSet> rowSets = new ArrayList<>();

	public PreparedStatement(final StatementAdapter.AdaptedStatement adaptedStatement, final boolean isBatch) {
		super(adaptedStatement, isBatch);
		columns = adaptedStatement.getColumns();
		columns.forEach(c -> c.setParent(Optional.of(this)));
		rowSets = adaptedStatement.getRowSets();
		rowSets.forEach(rs -> rs.setParent(Optional.of(this)));
	}

	public ArrayList<Column> getColumns() {
		return columns;
	}

	public ArrayList<RowSet> getRowSets() {
		return rowSets;
	}

	public void setRowSets(ArrayList<RowSet> rowSets) {
		this.rowSets = rowSets;
	}

	public void setColumns(ArrayList<Column> columns) {
		this.columns = columns;
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of(new StringBuilder("Prepared Statement").append(isBatchMode() ? " Batch" : "").toString());
	}

	@Override
	public Stream<Object> getChildren() {
		// The children are flattened in a fixed order: Statement's settings and SQL statements,
		// then the columns, then the row sets.
		return Stream.of(super.getChildren(), columns.stream(), rowSets.stream()).flatMap(x -> x);
	}

}
