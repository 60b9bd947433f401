/*
 * Replaces the selected statement node with one that a unary operator builds from the old node.
 * The replacement is wrapped in an undoable EditNodeOperation and run by the shared execute
 * consumer. The action is enabled when the given predicate accepts the selected node.
 */
package de.lanritro.designer.esb.dbstatement.ui.action;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.ui.operation.EditNodeOperation;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.viewers.TreeViewer;

public class EditNodeAction<T extends IStatementNode> extends DatabaseEditorAction {
	
	private UnaryOperator<T> newNodeSupplier; 
	private Predicate<IStatementNode> calculateEnabled;

	public EditNodeAction(TreeViewer treeViewer, String actionName, UnaryOperator<T> newNodeSupplier	, Consumer<IUndoableOperation> execute, Predicate<IStatementNode> calculateEnabled){
		super(treeViewer, actionName, execute);
		this.newNodeSupplier = newNodeSupplier;
		this.calculateEnabled = calculateEnabled;
	}
	
	@SuppressWarnings("unchecked")
	public void run(){
		// This cast is unchecked. calculateEnabled only checks for IStatementNode, so whether the
		// element really is a T rests on the predicate the caller supplies.
		T oldNode = (T) getStructuredSelection().getFirstElement();
		// Refreshes the given node and expands it one level; it is passed to the operation as its
		// side effect.
		Consumer<IStatementNode> editNodeActionSideEffect = n->{
			getTreeViewer().refresh(n);
			getTreeViewer().expandToLevel(n, 1);
		};
		// If the operator returns null, or the cast mapping yields null, no operation is executed.
		Optional.ofNullable(newNodeSupplier.apply(oldNode))
				.map(Utils.castedOrNull(IStatementNode.class))			
				.map(newNode->new EditNodeOperation(oldNode, newNode, editNodeActionSideEffect))
				.ifPresent(execute());
	}
	
	
	@Override
	protected boolean calculateEnabled() {
		return getCastedSelection(IStatementNode.class)
					.filter(calculateEnabled)
					.isPresent();
	}
	
	//FIXME: funktioniert das beim SQLClause-Node und bei der Root correct?
	
}
