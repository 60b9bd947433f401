/*
 * Row of named parameters read from XML. @XmlVariableNode("name") turns each column's name into
 * its XML element name, so one row can hold differently named elements. Child editing works only
 * on NamedParameterColumn instances.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

@XmlAccessorType(XmlAccessType.FIELD)
public class Row extends StatementNode {

	@XmlVariableNode("name")
	List<NamedParameterColumn> columns = new ArrayList<>();

	@Override
	public Stream<NamedParameterColumn> getChildren() {
		return columns.stream();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("Row");
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(NamedParameterColumn.class)).ifPresent(columns::add);
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// The removal matches by equals with no type check; a child that is not in the list is
		// simply not found and nothing changes.
		childOpt.ifPresent(columns::remove);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(NamedParameterColumn.class)).ifPresent(c -> columns.add(index, c));
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// A null child gives -1, as does a child that is not in the list.
		return Optional.ofNullable(child).map(Utils.castedOrNull(NamedParameterColumn.class)).map(columns::indexOf).orElse(-1);
	}

}
