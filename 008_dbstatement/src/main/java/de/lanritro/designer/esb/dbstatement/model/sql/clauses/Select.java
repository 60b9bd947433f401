/*
 * Collects the columns of a SELECT clause and renders the keyword followed by the comma-separated
 * column names; columns arrive through addChild, setSelectedColumns or the returned list, and
 * getValueColumn builds the text that serialize appends.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * SQL-node for the 'select'-clause of a statement
 */
public class Select extends SQLClause
{
	private List<SqlColumn> selectedColumns = new ArrayList<>();

	public Select(SQLStatement parent)
	{
		super(parent);
	}

	/**
	 * Returns columns to be selected
	 * 
	 * @return selected columns
	 */
	public List<SqlColumn> getSelectedColumns()
	{
		return selectedColumns;
	}

	@Override
	public String serialize()
	{
		return new StringBuilder().append(this.getNameColumn().orElse("")).append(" ").append(this.getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("SELECT");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// Columns with a null name are skipped, so columns id, one with no name, and name give
		// "id, name".
		String value = this.selectedColumns.stream().map(SqlColumn::getValueColumn).filter(Optional::isPresent).map(Optional::get).collect(Collectors.joining(", "));
		// The result is present even when the text is empty, so an empty list serializes as
		// "SELECT ".
		return Optional.of(value);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(this.selectedColumns::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{
		// An index outside 0 to size makes List.add throw IndexOutOfBoundsException.
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(c -> this.selectedColumns.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{
		// Only the first equal element is removed; a node not in the list changes nothing.
		childOpt.ifPresent(this.selectedColumns::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		// A null child, or one the cast mapper turns to null, gives -1 without reading the list.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlColumn.class)).map(this.selectedColumns::indexOf).orElse(-1);
	}

	/**
	 * Sets the list of columns to select
	 *
	 * @param columnList column names
	 */
	public void setSelectedColumns(List<SqlColumn> columnList)
	{
		// Stored without copying, so the caller's list and this clause share later edits.
		this.selectedColumns = columnList;
	}
}
