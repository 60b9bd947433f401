/*
 * Contract for every node of the statement tree: a parent link, child editing through Optional
 * arguments, and a name and value pair of display columns. getChildren is a Stream of any type, so
 * it may also carry entries that are not nodes, such as label/value pairs.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import java.util.Optional;
import java.util.stream.Stream;

public interface IStatementNode {

	Stream<?> getChildren();

	Optional<? extends IStatementNode> getParent();

	void setParent(Optional<? extends IStatementNode> parentOpt);

	void addChild(Optional<? extends IStatementNode> childOpt);

	void addChild(Optional<? extends IStatementNode> childOpt, int index);

	void removeChild(Optional<? extends IStatementNode> childOpt);

	<C extends IStatementNode> int indexOfChild(C child);

	Optional<String> getNameColumn();

	Optional<String> getValueColumn();
}
