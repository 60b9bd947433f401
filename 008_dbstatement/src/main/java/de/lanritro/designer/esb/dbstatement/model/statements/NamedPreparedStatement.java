/*
 * A Statement that also owns a list of RowSets. The adapter constructor takes over the adapted
 * statement's row sets and points each one at this node. Each child operation runs Statement's
 * version first, which handles SQLStatement children, and then handles RowSet children here, so
 * each kind lands in its own list. getChildren lists Statement's entries first and the row sets
 * after them.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.designer.esb.dbstatement.model.adapter.StatementAdapter;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

public class NamedPreparedStatement extends Statement {

	public static final String XML_TAG = "namedpreparedstatement";

	private ArrayList<RowSet> rowSets = new ArrayList<>();

	public NamedPreparedStatement() {
	}

	public NamedPreparedStatement(final StatementAdapter.AdaptedStatement adaptedStatement, final boolean isBatch) {
		super(adaptedStatement, isBatch);
		// Re-parenting makes navigation from a row set lead up to this statement instead of to the
		// adapted object.
		rowSets = adaptedStatement.getRowSets();
		rowSets.forEach(rs -> rs.setParent(Optional.of(this)));
	}

	public ArrayList<RowSet> getRowSets() {
		return rowSets;
	}

	public void setRowSets(ArrayList<RowSet> rowSets) {
		this.rowSets = rowSets;
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of(new StringBuilder("Named Prepared Statement").append(isBatchMode() ? " Batch" : "").toString());
	}

	@Override
	public Stream<Object> getChildren() {
		return Stream.concat(super.getChildren(), rowSets.stream());
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		super.addChild(childOpt);
		// Statement's addChild keeps SQLStatement children in its SQL list; RowSet children are
		// added to rowSets here.
		childOpt.map(Utils.castedOrNull(RowSet.class)).ifPresent(rowSets::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		super.addChild(childOpt, index);
		// The same index is applied to whichever list takes the child, so it counts positions
		// within the row sets alone, not within the combined child stream.
		childOpt.map(Utils.castedOrNull(RowSet.class)).ifPresent(c -> rowSets.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		super.removeChild(childOpt);
		childOpt.map(Utils.castedOrNull(RowSet.class)).ifPresent(rowSets::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// SQL statements are looked up first. A row set's index is its position in rowSets, so a
		// row set and an SQL statement can both report index 0.
		if (super.indexOfChild(child) >= 0)
			return super.indexOfChild(child);
		return Optional.ofNullable(child).map(Utils.castedOrNull(RowSet.class)).map(rowSets::indexOf).orElse(-1);
	}
}
