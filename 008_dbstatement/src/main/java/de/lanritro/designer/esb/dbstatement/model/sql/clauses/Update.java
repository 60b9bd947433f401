package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * SQL-node for storing the name of the table which will be updated using the update-statement
 */
public class Update extends SQLClause
{
	/**
	 * Several tables render comma-separated in list order; the getter returns this list, and the
	 * setter stores the caller's list without copying.
	 */
	private List<SqlTable> updateTables = new ArrayList<>();

	public Update(SQLStatement parent)
	{
		super(parent);
	}

	/**
	 * Returns the list of tables which will be updated
	 *
	 * @return update tables
	 */
	public List<SqlTable> getUpdateTables()
	{
		return updateTables;
	}

	/**
	 * Sets a list of all tables the statement's values will be updated
	 *
	 * @param tableList list of tables to update
	 */
	public void setUpdateTables(List<SqlTable> tableList)
	{
		this.updateTables = tableList;
	}

	@Override
	public String serialize()
	{
		// get() cannot fail since the name is always "UPDATE". An empty list gives "UPDATE ";
		// table "t" gives "UPDATE t".
		return new StringBuilder().append(this.getNameColumn().get()).append(" ").append(this.getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("UPDATE");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// Unnamed tables are skipped; the result is always present but may be the empty string.
		String value = this.updateTables.stream().map(SqlTable::getValueColumn).filter(Optional::isPresent).map(Optional::get).collect(Collectors.joining(", "));
		return Optional.of(value);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(this.updateTables::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{
		// An index outside 0..size can throw IndexOutOfBoundsException.
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(c -> this.updateTables.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{
		// Removes the first equal element; otherwise the list is unchanged.
		childOpt.ifPresent(this.updateTables::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		// A null child, or one the cast helper maps to null, yields -1.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlTable.class)).map(this.updateTables::indexOf).orElse(-1);
	}
}
