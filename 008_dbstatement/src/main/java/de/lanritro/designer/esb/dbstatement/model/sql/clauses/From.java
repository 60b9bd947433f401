/*
 * Collects the tables of a select's FROM clause and renders them as one comma-separated list after
 * the keyword; tables arrive through addChild, setFromTables or the returned list, and serialize
 * reads them through getValueColumn.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * SQL-node for the 'from'-clause of a select-statement
 */
public class From extends SQLClause
{
	private List<SqlTable> fromTables = new ArrayList<>();

	public From(SQLStatement parent)
	{
		super(parent);
	}

	@Override
	public String serialize()
	{
		// With no named tables the value is empty, so the result is "FROM " with a trailing space.
		return new StringBuilder().append(this.getNameColumn().orElse("")).append(" ").append(this.getValueColumn().orElse("")).toString();
	}

	/**
	 * Returns a list of tables data is selected from
	 * 
	 * @return from tables
	 */
	public List<SqlTable> getFromTables()
	{
		return fromTables;
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("FROM");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// reduce joins the names pairwise, so tables a and b give "a, b"; an empty or all-unnamed
		// list yields an empty Optional rather than an empty string.
		return this.fromTables.stream().map(SqlTable::getValueColumn).filter(Optional::isPresent).map(Optional::get).reduce((r, s) -> r = r + ", " + s);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(this.fromTables::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(c -> this.fromTables.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{
		// List.remove uses equals and drops only the first match; a node not in the list leaves it
		// unchanged.
		childOpt.ifPresent(this.fromTables::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlTable.class)).map(this.fromTables::indexOf).orElse(-1);
	}

	/**
	 * Sets the list of tables data should be selected from
	 *
	 * @param tableList from table list
	 */
	public void setFromTables(List<SqlTable> tableList)
	{
		// The list is stored, not copied, so the caller's later edits change this clause.
		this.fromTables = tableList;
	}
}
