/*
 * Deletes the selected statement node through an undoable DeleteNodeOperation, which is run by the
 * shared execute consumer. The action is disabled for SQL clause nodes and for the statements
 * root.
 */
package de.lanritro.designer.esb.dbstatement.ui.action;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.SQLClause;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;
import de.lanritro.designer.esb.dbstatement.ui.operation.DeleteNodeOperation;

import java.util.function.Consumer;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DeleteNodeAction extends DatabaseEditorAction {

	/**
	 * Both images are loaded from the workbench's shared images when the class initializes, so the
	 * workbench must be running before this class is first used.
	 */
	private static final ImageDescriptor image = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
	private static final ImageDescriptor disabledImage = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED);
	
	public DeleteNodeAction(final TreeViewer provider, Consumer<IUndoableOperation> execute){
		super(provider, "Delete", execute);
		setImageDescriptor(image);
		setDisabledImageDescriptor(disabledImage);
	}
	
	public void run(){
		// An empty selection, or a first element that is not an IStatementNode, creates no
		// operation. Otherwise the operation's label is built from the node's simple class name.
		getCastedSelection(IStatementNode.class)
				.map(node->new DeleteNodeOperation("Delete "+node.getClass().getSimpleName(), node, getTreeViewer()))
				.ifPresent(execute());
	}
	
	@Override
	protected boolean calculateEnabled() {
		// Pre-requirements: no clause-node and no root node
		return 	!getCastedSelection(SQLClause.class).isPresent() 
				&& !getCastedSelection(StatementsRoot.class).isPresent();
	}
	
}
