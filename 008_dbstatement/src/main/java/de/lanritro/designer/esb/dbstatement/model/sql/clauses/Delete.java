package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;

import java.util.Optional;

public class Delete extends SQLClause
{
	private Optional<SqlTable> deleteFrom = Optional.empty();

	public Delete(SQLStatement parent)
	{
		super(parent);
	}

	/**
	 * Sets the name of the table data shall be deleted from
	 *
	 * @param table table name
	 */
	public void setDeleteFrom(Optional<SqlTable> table)
	{
		this.deleteFrom = table;
	}

	/**
	 * Returns the table node which holds the name of the table data shall be deleted from
	 *
	 * @return table
	 */
	public Optional<SqlTable> getDeleteFrom()
	{
		return this.deleteFrom;
	}

	@Override
	public String serialize()
	{
		// Writes the keyword itself rather than using getNameColumn. With no table this yields
		// "DELETE FROM " with a trailing space; table "orders" gives "DELETE FROM orders".
		return new StringBuilder().append("DELETE FROM ").append(this.getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		// Used as this clause's label; serialize does not read it.
		return Optional.of("FROM");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		return this.deleteFrom.flatMap(SqlTable::getValueColumn);
	}
}
