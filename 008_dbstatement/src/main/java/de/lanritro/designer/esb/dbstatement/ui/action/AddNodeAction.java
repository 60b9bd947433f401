/*
 * Adds a new child under the selected statement node in the tree viewer, as an undoable operation.
 * The new node comes either from a supplier or from a unary operator applied to null, whichever
 * the constructor received. The node is wrapped in an AddNodeOperation together with callbacks
 * that refresh the tree, then handed to the execute consumer inherited from DatabaseEditorAction.
 * The action is enabled when the given predicate accepts the selected node.
 */
package de.lanritro.designer.esb.dbstatement.ui.action;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.ui.operation.AddNodeOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * 
 * @param <T> has to be of type in IStatementNode
 */
public class AddNodeAction<T> extends DatabaseEditorAction{

	/**
	 * Each constructor sets only one of these two fields and leaves the other null, so at most one
	 * of the two chains in run produces an operation.
	 */
	private Supplier<T> newNodeSupplier = null;
	private UnaryOperator<T> newNodeOperator = null;
	private Predicate<IStatementNode> calculateEnabled;

	public AddNodeAction(TreeViewer treeViewer, String actionName, Supplier<T> newNodeSupplier, Consumer<IUndoableOperation> execute, Predicate<IStatementNode> calculateEnabled){
		super(treeViewer, actionName, execute);
		this.newNodeSupplier = newNodeSupplier;
		this.calculateEnabled = calculateEnabled;
	}
	
	public AddNodeAction(TreeViewer treeViewer, String actionName, UnaryOperator<T> newNodeOperator, Consumer<IUndoableOperation> execute, Predicate<IStatementNode> calculateEnabled){
		super(treeViewer, actionName, execute);
		this.newNodeOperator = newNodeOperator;
		this.calculateEnabled = calculateEnabled;
	}
	
	public void run(){
		// Throws NoSuchElementException unless the first selected element is an IStatementNode;
		// calculateEnabled returns true only when such a node is selected.
		IStatementNode parent = getCastedSelection(IStatementNode.class).get();
		// Passed to the operation as its add and remove side effects: both refresh the parent, and
		// the add side also expands the new child one level.
		BiConsumer<IStatementNode, IStatementNode> addNodeActionSideEffect = (p,c)-> {
			getTreeViewer().refresh(p);
			getTreeViewer().expandToLevel(c, 1);
		};
		BiConsumer<IStatementNode, IStatementNode> removeNodeActionSideEffect= (p,c)-> {
			getTreeViewer().refresh(p);
		};
		// A null supplier, a null supplied value, or a value the cast mapping turns to null leaves
		// the Optional empty, so nothing is executed.
		Optional.ofNullable(newNodeSupplier)
				.map(Supplier::get)
				.map(Utils.castedOrNull(IStatementNode.class))
				.map(newNode->new AddNodeOperation(parent,  newNode, addNodeActionSideEffect, removeNodeActionSideEffect)).ifPresent(execute());
		Optional.ofNullable(newNodeOperator)
				.map(op->op.apply(null))
				.map(Utils.castedOrNull(IStatementNode.class))
				.map(newNode->new AddNodeOperation(parent, newNode, addNodeActionSideEffect, removeNodeActionSideEffect)).ifPresent(execute());
	}
	
	@Override
	protected boolean calculateEnabled() {
		return getCastedSelection(IStatementNode.class)
					.filter(calculateEnabled)
					.isPresent();
	}
	
}
