/*
 * Base for leaf values in the statement tree. It keeps an optional parent, reports no children,
 * ignores every add and remove request and has no name column. Subclasses supply the value column
 * and the SQL text through getValueColumn and serialize.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.values;

import de.lanritro.designer.esb.dbstatement.model.sql.ISerializableSQL;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

public abstract class Value implements IStatementNode, ISerializableSQL {

	private Optional<IStatementNode> parent = Optional.empty();

	public Value(final IStatementNode parent) {
		// ofNullable lets a value be created without a parent; getParent then returns an empty
		// Optional.
		this.parent = Optional.ofNullable(parent);
	}

	@Override
	public Stream<?> getChildren() {
		return Stream.empty();
	}

	@Override
	public Optional<? extends IStatementNode> getParent() {
		return parent;
	}

	@Override
	public void setParent(final Optional<? extends IStatementNode> parentOpt) {
		this.parent = parentOpt.map(Utils.castedOrNull(IStatementNode.class));
	}

	@Override
	public void addChild(final Optional<? extends IStatementNode> childOpt) {
		// values can't have children
	}

	@Override
	public void addChild(final Optional<? extends IStatementNode> childOpt, int index) {
		// values can't have children
	}

	@Override
	public void removeChild(final Optional<? extends IStatementNode> childOpt) {
		// values can't have children
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(final C child) {
		// -1 follows the List.indexOf convention for "not found", which is the only possible
		// answer for a leaf.
		return -1;
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.empty();
	}

	@Override
	public abstract Optional<String> getValueColumn();

}
