/*
 * Base for the leaf nodes inside a clause, such as tables, columns and set entries: they report no
 * children, ignore add and remove calls, answer -1 for any index, and give no name or value text
 * unless a subclass overrides the two column getters.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.childNodes;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.SQLClause;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

public abstract class SqlChildNode implements IStatementNode
{
	private Optional<SQLClause> parent = Optional.empty();

	@Override
	public Stream<?> getChildren()
	{
		return Stream.empty();
	}

	@Override
	public Optional<SQLClause> getParent()
	{
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parentOpt)
	{
		// Only a parent that the cast mapper keeps is stored; if the mapper returns null,
		// Optional.map leaves the field empty, the same as for an empty argument.
		parent = parentOpt.map(Utils.castedOrNull(SQLClause.class));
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
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return -1;
	}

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
}
