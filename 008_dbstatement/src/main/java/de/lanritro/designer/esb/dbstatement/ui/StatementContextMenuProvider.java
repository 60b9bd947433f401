/*
 * Builds the context menu of a statement tree viewer and rebuilds it each time it opens, choosing
 * entries from the type of the first selected node. The constructor registers this object as its
 * own menu listener and attaches the menu to the viewer's control. Each time the menu is shown,
 * menuAboutToShow starts with edit entries, then adds "New ..." entries, and ends with a delete
 * entry. Every action gets the viewer, an operator or supplier for the node kind, and the execute
 * consumer that runs the undoable operation it produces. The data source supplier goes only to the
 * operators that work with tables and columns.
 */
package de.lanritro.designer.esb.dbstatement.ui;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.From;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Set;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Values;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedParameterColumn;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedPreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.Row;
import de.lanritro.designer.esb.dbstatement.model.statements.RowSet;
import de.lanritro.designer.esb.dbstatement.model.statements.Statement;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;
import de.lanritro.designer.esb.dbstatement.ui.action.AddNodeAction;
import de.lanritro.designer.esb.dbstatement.ui.action.DeleteNodeAction;
import de.lanritro.designer.esb.dbstatement.ui.action.EditNodeAction;
import de.lanritro.designer.esb.dbstatement.ui.supplier.ColumnOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.DeleteStatementSupplier;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditDeleteOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditFromOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditInsertOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditSelectOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditUpdateOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditWhereOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.InsertColumnOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.InsertStatementSupplier;
import de.lanritro.designer.esb.dbstatement.ui.supplier.NamedParameterColumnOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.NamedPreparedStatementOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.RowSetSupplier;
import de.lanritro.designer.esb.dbstatement.ui.supplier.RowSupplier;
import de.lanritro.designer.esb.dbstatement.ui.supplier.SelectStatementSupplier;
import de.lanritro.designer.esb.dbstatement.ui.supplier.SetEntryOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.TableOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.UpdateStatementSupplier;
import de.lanritro.designer.esb.dbstatement.ui.supplier.ValueOperator;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Baut das Kontextmenü für einen STM Editor oder STM Designer
 */
public class StatementContextMenuProvider extends MenuManager implements IMenuListener {

	/**
	 * Source of the selection that decides the menu entries, and owner of the control the menu is
	 * attached to.
	 */
	private TreeViewer viewer;
	/**
	 * Handed to every action, which passes its IUndoableOperation here instead of applying changes
	 * itself; this is how edits reach the caller's command stack.
	 */
	private Consumer<IUndoableOperation> execute;
	/**
	 * Stored as a Supplier, not a DataSource, and passed unchanged to the table, column, SET entry
	 * and edit operators.
	 */
	private Supplier<DataSource> dsSupplier;

	/**
	 * Erzeugt einen neuen Context Menu Provider
	 *
	 * @param viewer
	 * @param dsSupplier
	 *            DataSource(Supplier) für das Statement
	 * @param execute
	 *            Ausführen einer Operation (z.B. Undo, Redo, Edit im Command Stack)
	 */
	public StatementContextMenuProvider(TreeViewer viewer, Supplier<DataSource> dsSupplier, Consumer<IUndoableOperation> execute) {
		this.viewer = viewer;
		this.execute = execute;
		this.dsSupplier = dsSupplier;
		// Registering itself as listener is what makes menuAboutToShow run before each display.
		addMenuListener(this);
		// With remove-all-when-shown set, JFace empties the menu before every display, so each
		// opening rebuilds it for the current selection instead of adding entries on top of the
		// old ones.
		setRemoveAllWhenShown(true);
		// createContextMenu creates the SWT menu from this manager for the viewer's control; this
		// must follow the two calls above so the listener and remove-all setting apply from the
		// first opening.
		viewer.getControl().setMenu(createContextMenu(viewer.getControl()));
	}

	@Override
	public void menuAboutToShow(IMenuManager menu) {
		// Edit entries come first, so for a node that can be both edited and extended, "Edit ..."
		// appears above the "New ..." entries.
		addEditAction(menu); // Edit Entry

		// Added for every selection, including an empty one, so the separator does not depend on
		// which entries follow.
		menu.add(new Separator());

		// StatementsRoot --> New Named Prepared Statement
		addToMenuIfPresent(menu, getCastedSelection(StatementsRoot.class),
				new AddNodeAction<>(viewer, "New Named Prepared Statement...", new NamedPreparedStatementOperator(), execute, node -> true));

		// Statement --> New SELECT/INSERT/UPDATE/DELETE statement
		addToMenuIfPresent(menu, getCastedSelection(Statement.class),
				new AddNodeAction<>(viewer, "New SELECT Statement", new SelectStatementSupplier(), execute, node -> true));
		// Each line queries the selection again; all four statement kinds are offered under the
		// same condition, a Statement as first selected element.
		addToMenuIfPresent(menu, getCastedSelection(Statement.class),
				new AddNodeAction<>(viewer, "New INSERT Statement", new InsertStatementSupplier(), execute, node -> true));
		addToMenuIfPresent(menu, getCastedSelection(Statement.class),
				new AddNodeAction<>(viewer, "New UPDATE Statement", new UpdateStatementSupplier(), execute, node -> true));
		addToMenuIfPresent(menu, getCastedSelection(Statement.class),
				new AddNodeAction<>(viewer, "New DELETE Statement", new DeleteStatementSupplier(), execute, node -> true));

		// Update --> New Table / From --> New Table
		addToMenuIfPresent(menu, getCastedSelection(Update.class),
				new AddNodeAction<>(viewer, "New Table...", new TableOperator(dsSupplier), execute, node -> true));
		// Update and From nodes both get a table-adding action, each with its own TableOperator
		// built from the same data source supplier.
		addToMenuIfPresent(menu, getCastedSelection(From.class),
				new AddNodeAction<>(viewer, "New Table...", new TableOperator(dsSupplier), execute, node -> true));

		// Select --> New Column
		addToMenuIfPresent(menu, getCastedSelection(Select.class),
				new AddNodeAction<>(viewer, "New Column...", new ColumnOperator(dsSupplier), execute, node -> true));

		// Insert --> New Column (only if a table name is set)
		Predicate<Into> filterEmptyInto = i -> i.getInto().map(SqlTable::getName).filter(Utils.notEmpty()).isPresent();
		// The entry appears only for an Into whose table is present with a non-empty name; an Into
		// with no table, or with a table named "", gets no "New Column..." entry. The operator
		// itself receives the unfiltered Optional<Into> taken at the moment the menu is built.
		addToMenuIfPresent(menu, getCastedSelection(Into.class).filter(filterEmptyInto),
				new AddNodeAction<>(viewer, "New Column...", new InsertColumnOperator(dsSupplier, getCastedSelection(Into.class)), execute, node -> true));

		// UPDATE --> SET Entry
		addToMenuIfPresent(menu, getCastedSelection(Set.class),
				new AddNodeAction<>(viewer, "New SET Entry...", new SetEntryOperator(dsSupplier), execute, node -> true));

		// INSERT --> VALUE
		addToMenuIfPresent(menu, getCastedSelection(Values.class),
				new AddNodeAction<>(viewer, "New VALUE  Entry...", new ValueOperator(), execute, node -> true));

		// NamedPreparedStatement --> New Rowset (only if batch mode or no Rowset)
		Predicate<IStatementNode> newRowsetCalculateEnabled = node -> Optional.of(node)//
				.map(Utils.castedOrNull(NamedPreparedStatement.class))//
				.filter(stm -> stm.isBatchMode() || stm.getRowSets().size() == 0)//
				.isPresent();
		// Unlike the other actions, this one receives a real condition as its last argument. A
		// batch-mode statement, or one with zero row sets, gives true; a non-batch statement that
		// already has one row set gives false. A node that is not a NamedPreparedStatement maps to
		// null and also gives false.
		addToMenuIfPresent(menu, getCastedSelection(NamedPreparedStatement.class),
				new AddNodeAction<>(viewer, "New RowSet", new RowSetSupplier(), execute, newRowsetCalculateEnabled));

		// RowSet --> New Row
		addToMenuIfPresent(menu, getCastedSelection(RowSet.class), new AddNodeAction<>(viewer, "New Row", new RowSupplier(), execute, node -> true));

		// Row --> New Named Parameter value
		addToMenuIfPresent(menu, getCastedSelection(Row.class),
				new AddNodeAction<>(viewer, "New Named Parameter Value...", new NamedParameterColumnOperator(), execute, node -> true));

		// The delete entry is added for any IStatementNode, so it follows every type-specific
		// entry after this separator.
		menu.add(new Separator());

		// For All
		addToMenuIfPresent(menu, getCastedSelection(IStatementNode.class), new DeleteNodeAction(viewer, execute));
	}

	/**
	 * Adds at most one edit entry per node class. Delete and From nodes share the label "Edit
	 * FROM..." but use different operators, EditDeleteOperator and EditFromOperator.
	 */
	private void addEditAction(IMenuManager menu) {
		// NamedPreparedStatement --> Edit
		addToMenuIfPresent(menu, getCastedSelection(NamedPreparedStatement.class),
				new EditNodeAction<>(viewer, "Edit Named Prepared Statement...", new NamedPreparedStatementOperator(), execute, node -> true));

		// NamedParameter --> Edit
		addToMenuIfPresent(menu, getCastedSelection(NamedParameterColumn.class),
				new EditNodeAction<>(viewer, "Edit Named Parameter...", new NamedParameterColumnOperator(), execute, node -> true));

		// SET Entry --> Edit
		addToMenuIfPresent(menu, getCastedSelection(SetEntry.class),
				new EditNodeAction<>(viewer, "Edit SET Entry...", new SetEntryOperator(dsSupplier), execute, node -> true));

		// Value --> Edit
		addToMenuIfPresent(menu, getCastedSelection(Value.class), new EditNodeAction<>(viewer, "Edit Value...", new ValueOperator(), execute, node -> true));

		// Select Node --> Edit
		addToMenuIfPresent(menu, getCastedSelection(Select.class),
				new EditNodeAction<>(viewer, "Edit SELECT...", new EditSelectOperator(dsSupplier), execute, node -> true));

		// Update Node --> Edit
		addToMenuIfPresent(menu, getCastedSelection(Update.class),
				new EditNodeAction<>(viewer, "Edit UPDATE...", new EditUpdateOperator(dsSupplier), execute, node -> true));

		// Delete Node --> Edit
		addToMenuIfPresent(menu, getCastedSelection(Delete.class),
				new EditNodeAction<>(viewer, "Edit FROM...", new EditDeleteOperator(dsSupplier), execute, node -> true));

		// Insert Node --> Edit
		addToMenuIfPresent(menu, getCastedSelection(Into.class),
				new EditNodeAction<>(viewer, "Edit INTO...", new EditInsertOperator(dsSupplier), execute, node -> true));

		// From-Node --> Edit
		addToMenuIfPresent(menu, getCastedSelection(From.class), new EditNodeAction<>(viewer, "Edit FROM...", new EditFromOperator(dsSupplier), execute, node -> true));

		// Where-Node --> Edit
		addToMenuIfPresent(menu, getCastedSelection(Where.class), new EditNodeAction<>(viewer, "Edit WHERE...", new EditWhereOperator(), execute, node -> true));

	}

	/**
	 * Looks only at the first element of a structured selection. A selection that is not an
	 * IStructuredSelection gives an empty result, and so does an empty one, because
	 * getFirstElement returns null. The element goes through Utils.castedOrNull(clazz), and a null
	 * result also leaves the Optional empty.
	 */
	protected <T> Optional<T> getCastedSelection(Class<T> clazz) {
		return Utils.castedOptionalOfNullable(IStructuredSelection.class, viewer.getSelection())//
				.map(IStructuredSelection::getFirstElement)//
				.map(Utils.castedOrNull(clazz));
	}

	/**
	 * Fügt die Aktion zum Menü hinzu, wenn das Element in der Selection vorhanden ist
	 *
	 * @param menu
	 * @param selection
	 * @param action
	 */
	public void addToMenuIfPresent(IMenuManager menu, Optional<?> selection, IAction action) {
		// Only whether the Optional has a value matters; its content is ignored. The action object
		// is already built by the caller even when it is not added.
		selection.ifPresent(s -> menu.add(action));
	}

}
