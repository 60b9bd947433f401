/*
 * Turns database tables and columns dragged onto a SQL statement tree into undoable edits of the
 * statement model. validateDrop and performDrop both read the dragged item from the local
 * selection transfer and the hovered tree node, and match them by type. performDrop builds add,
 * set or delete node operations, grouping them into a CompositeOperation when one drop needs
 * several model changes. Every operation goes to the execute consumer given at construction, and
 * their side effects refresh and expand the tree viewer.
 */
package de.lanritro.designer.esb.dbstatement.ui.dnd;

import de.lanritro.designer.esb.dbstatement.model.database.Column;
import de.lanritro.designer.esb.dbstatement.model.database.Table;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlChildNode;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.From;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.SQLClause;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.ui.operation.AddNodeOperation;
import de.lanritro.designer.esb.dbstatement.ui.operation.CompositeOperation;
import de.lanritro.designer.esb.dbstatement.ui.operation.DeleteNodeOperation;
import de.lanritro.designer.esb.dbstatement.ui.operation.SetNodeOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Collection;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class StatementTreeViewerDropAdapter extends ViewerDropAdapter {
	/**
	 * Only the local selection transfer is offered, which is also where getCastedTransferSelection
	 * reads the dragged element.
	 */
	public static Transfer[] TRANSFER_TYPES = {LocalSelectionTransfer.getTransfer()};
	
	/**
	 * Receives each finished operation; the adapter never runs operations itself.
	 */
	private Consumer<IUndoableOperation> execute;
	/**
	 * Shared with every AddNodeOperation built here: after adding, the parent is refreshed and the
	 * new child expanded one level; after undo, only the parent is refreshed.
	 */
	private BiConsumer<IStatementNode, IStatementNode> addNodeSideEffect;
	private BiConsumer<IStatementNode, IStatementNode> removeNodeSideEffect;
	
	
	public StatementTreeViewerDropAdapter(TreeViewer viewer, Consumer<IUndoableOperation> execute){
		super(viewer);
		this.execute = execute;
		addNodeSideEffect = (p,c) -> {
			getTreeViewer().refresh(p);
			getTreeViewer().expandToLevel(c,1);};
		removeNodeSideEffect = (p,c) -> getTreeViewer().refresh(p);
	}
	
	@Override
    public boolean performDrop(Object data) {
		
		// A dropped Table becomes a new SqlTable named by its qualified name; which clause
		// receives it depends on the type of the drop target, each target type being checked in
		// turn.
		if (getCastedTransferSelection(Table.class).isPresent()){
			Table dbTable =  getCastedTransferSelection(Table.class).get();
			SqlTable newChildTable = new SqlTable();
			newChildTable.setName(dbTable.getQualifiedName());
			
			
			getCastedTarget(From.class)
				.map(From-> new AddNodeOperation(From,newChildTable,addNodeSideEffect,removeNodeSideEffect))
				.ifPresent(execute);
			
			// DELETE holds a single table, so it is set (replacing the previous one, restored on
			// undo) rather than added as a child.
			getCastedTarget(Delete.class)
				.map(delete-> new SetNodeOperation<>(delete,newChildTable,delete::setDeleteFrom,delete::getDeleteFrom,getTreeViewer()::refresh))
				.ifPresent(execute);
			
			getCastedTarget(Update.class)
				.map(Update-> new AddNodeOperation(Update,newChildTable,addNodeSideEffect,removeNodeSideEffect))
				.ifPresent(execute);
			
			// Replacing the INTO table removes the listed columns first; because undo runs the
			// composite in reverse, the old table is set back before those columns are re-added.
			if (getCastedTarget(Into.class).isPresent()){
				CompositeOperation compOp = new CompositeOperation("Add Table to Into");
				
				// the columns of the previous table no longer apply
				getCastedTarget(Into.class)
				.map(Into::getIntoColumns)
				.map(Collection::stream)
				.orElseGet(Stream::empty)
				.map(column-> new DeleteNodeOperation("", column,getTreeViewer()))
				.forEach(compOp::add);
				
				getCastedTarget(Into.class)
				.map(insert-> new SetNodeOperation<>(insert,newChildTable,insert::setInto,insert::getInto,getTreeViewer()::refresh))
				.ifPresent(compOp::add);
				
				execute.accept(compOp);
			}
		}else if (getCastedTransferSelection(Column.class).isPresent()){
			Column dbColumn =  getCastedTransferSelection(Column.class).get();
			SqlColumn newColumn = new SqlColumn();
			
			// SELECT and SET entries get the qualified column name, and the column's table is
			// added to the matching FROM or UPDATE clause when missing, inside one composite so a
			// single undo reverts both.
			if (getCastedTarget(Select.class).isPresent()){
				newColumn.setName(dbColumn.getQualifiedName());
				
				CompositeOperation compOp = new CompositeOperation("Add Column to SELECT");
				
				getCastedTarget(Select.class)
					.map(select-> new AddNodeOperation(select,newColumn, addNodeSideEffect,removeNodeSideEffect))
					.ifPresent(compOp::add);
					
				addTabelToFrom(dbColumn).ifPresent(compOp::add);
				
				
				execute.accept(compOp);
			}else if (getCastedTarget(SetEntry.class).isPresent()){
				newColumn.setName(dbColumn.getQualifiedName());
				
				CompositeOperation compOp = new CompositeOperation("Add Column to SET Entry");
				
				getCastedTarget(SetEntry.class)
				.map(setEntry-> new SetNodeOperation<>(setEntry,newColumn,setEntry::setKey,setEntry::getKey,getTreeViewer()::refresh))
				.ifPresent(compOp::add);
				
				addTabelToUpdate(dbColumn).ifPresent(compOp::add);
				
				execute.accept(compOp);
			}else{
				// validateDrop only lets a Column onto an Into whose table equals the column's
				// table, so the bare column name is used; for any other target nothing is
				// executed.
				newColumn.setName(dbColumn.getColumnName());
				
				getCastedTarget(Into.class)
					.map(p-> new AddNodeOperation(p,newColumn,addNodeSideEffect,removeNodeSideEffect))
					.ifPresent(execute);
			}
			
		}
		// The result is true whether or not any operation was built.
		return true;
		
	}
	

	/**
	 * Finds the UPDATE clause of the statement owning the targeted SET entry (entry, then its
	 * clause, then the statement's children) and returns an operation adding the column's table to
	 * it, or empty when the table is already listed or no UPDATE clause is found.
	 */
	private Optional<IUndoableOperation> addTabelToUpdate(Column dbColumn) {
		Optional<Update> updateOpt= ((Stream) getCastedTarget(SetEntry.class)
			.flatMap(SqlChildNode::getParent)
			.flatMap(SQLClause::getParent)
			.map(SQLStatement::getChildren)
			.orElse(Stream.empty()))
		.flatMap(Utils.castedOrEmptyStream(Update.class))
		.findAny();
		
		
		// Names of the tables already in the UPDATE clause; tables without a value column are
		// skipped.
		Stream<String> tableNameList = updateOpt.map(Update::getUpdateTables).map(Collection::stream).orElse(Stream.empty())
			.map(SqlTable::getValueColumn)
			.filter(Optional::isPresent)
			.map(Optional::get);
		
		
		if (!tableNameList.anyMatch(dbColumn.getTable().getQualifiedName()::equals)){
			SqlTable newTable = new SqlTable();
			newTable.setName(dbColumn.getTable().getQualifiedName());

			return updateOpt.map(update-> new AddNodeOperation(update,newTable,addNodeSideEffect,removeNodeSideEffect));
		}
		return Optional.empty();
	}

	/**
	 * Same as addTabelToUpdate but for SELECT: searches the sibling clauses of the targeted Select
	 * for a From. Example: a column of table S.T yields empty when FROM lists S.T, and an
	 * operation adding S.T when FROM lists only S.U.
	 */
	private Optional<IUndoableOperation> addTabelToFrom(Column dbColumn) {
		Optional<From> fromOpt= ((Stream) getCastedTarget(Select.class)
			.flatMap(SQLClause::getParent)
			.map(SQLStatement::getChildren)
			.orElse(Stream.empty()))
		.flatMap(Utils.castedOrEmptyStream(From.class))
		.findAny();
		
		
		Stream<String> tableNameList = fromOpt.map(From::getFromTables).map(Collection::stream).orElse(Stream.empty())
			.map(SqlTable::getValueColumn)
			.filter(Optional::isPresent)
			.map(Optional::get);
		
		
		if (!tableNameList.anyMatch(dbColumn.getTable().getQualifiedName()::equals)){
			SqlTable newTable = new SqlTable();
			newTable.setName(dbColumn.getTable().getQualifiedName());

			return fromOpt.map(from-> new AddNodeOperation(from,newTable,addNodeSideEffect,removeNodeSideEffect));
		}
		return Optional.empty();
	}


	@Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Mirrors performDrop: tables may go onto FROM, DELETE, UPDATE or INTO; columns onto
		// SELECT, a SET entry, or an INTO whose current table matches.
		if (getCastedTransferSelection(Table.class).isPresent()){
			if (getCastedTarget(From.class).isPresent()
					|| getCastedTarget(Delete.class).isPresent()
					|| getCastedTarget(Update.class).isPresent()
					|| getCastedTarget(Into.class).isPresent())
				return true;
		}else if (getCastedTransferSelection(Column.class).isPresent()){
			Column dbColumn =  getCastedTransferSelection(Column.class).get();
			
			// True only when the Into already has a table whose value column equals the dragged
			// column's table qualified name; an Into with no table rejects every column.
			Predicate<Into> columnIsFromTable = insert ->	insert.getInto()
					.flatMap(SqlTable::getValueColumn)
					.filter(dbColumn.getTable().getQualifiedName()::equals)
					.isPresent();
			
			if (getCastedTarget(Select.class).isPresent()
					|| getCastedTarget(SetEntry.class).isPresent()
					|| getCastedTarget(Into.class).filter(columnIsFromTable).isPresent()){
				return true;
			}
		}
		
		return false;
    }
	
    /**
     * Only the first element of the structured selection is looked at, even when several items are
     * dragged.
     */
    private <T> Optional<T> getCastedTransferSelection(Class<T> clazz){
    	return  Utils.castedOptionalOfNullable(IStructuredSelection.class, LocalSelectionTransfer.getTransfer().getSelection())
			    	.map(IStructuredSelection::getFirstElement)
			    	.map(Utils.castedOrNull(clazz));
    }
    
    /**
     * Checks the node under the cursor against the given class.
     */
    private <T> Optional<T> getCastedTarget(Class<T> clazz){
    	return Utils.castedOptionalOfNullable(clazz, getCurrentTarget());
    }
    
    private TreeViewer getTreeViewer(){
    	return (TreeViewer) getViewer();
    }

}
