/*
 * Ordered list of rows, each read from a <row> element. Child editing and index lookup work only
 * on Row instances, and the row order is the XML order.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class RowSet extends StatementNode {

	@XmlElement(name = "row")
	private List<Row> rows = new ArrayList<>();

	@Override
	public Stream<Row> getChildren() {
		return rows.stream();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("RowSet");
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(Row.class)).ifPresent(rows::add);
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// Removes the first equal element; a child that is not a row, or is not present, leaves
		// the list unchanged.
		childOpt.ifPresent(rows::remove);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(Row.class)).ifPresent(c -> rows.add(index, c));
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// A null child gives -1, matching List.indexOf for a row that is not found.
		return Optional.ofNullable(child).map(Utils.castedOrNull(Row.class)).map(rows::indexOf).orElse(-1);
	}
}
