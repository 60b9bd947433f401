/*
 * Base for the clauses of a statement: it keeps the owning SQLStatement as parent and by default
 * has no children, ignores add and remove calls, answers -1 for any index and returns empty name
 * and value texts; clauses that hold lists override the child methods.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.ISerializableSQL;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Depending to the SQLStatement, the clause could be e.g. a select-statement
 */
public abstract class SQLClause implements IStatementNode, ISerializableSQL
{
	private Optional<SQLStatement> parent = Optional.empty();

	public SQLClause(SQLStatement parent)
	{
		// A null parent is stored as an empty Optional rather than as null.
		this.parent = Optional.ofNullable(parent);
	}

	@Override
	public Stream<?> getChildren()
	{
		return Stream.empty();
	}

	@Override
	public Optional<SQLStatement> getParent()
	{
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parentOpt)
	{
		// If the cast mapper returns null, the field becomes empty and the previous parent is
		// dropped.
		parent = parentOpt.map(Utils.castedOrNull(SQLStatement.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.empty();
	}

	@Override
	public Optional<String> getValueColumn()
	{
		return Optional.empty();
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return -1;
	}
}
