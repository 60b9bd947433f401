/*
 * Holds the condition text of a WHERE clause and renders it after the keyword, or renders nothing
 * when no condition is set.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

public class Where extends SQLClause
{
	private String whereString = "";

	public Where(SQLStatement parent)
	{
		super(parent);
	}

	public String getWhereString()
	{
		return whereString;
	}

	public void setWhereString(String whereString)
	{
		this.whereString = whereString;
	}

	@Override
	public String serialize()
	{
		// An empty condition yields an empty string, so no bare WHERE keyword is produced; a
		// condition id = 1 gives "WHERE id = 1".
		if (whereString.isEmpty())
		{
			return "";
		}
		else
		{
			return new StringBuilder().append(this.getNameColumn().get()).append(" ").append(this.getValueColumn().filter(Utils.not(String::isEmpty)).orElse("")).toString();
		}
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("WHERE");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		return Optional.ofNullable(this.whereString);
	}
}
