/*
 * Drop handler for the webservice editor's tree that accepts drags only from that same tree and
 * either moves a dragged webservice node within the model or assigns a dragged file's path to the
 * target. A move reads the dragged node from LocalSelectionTransfer, checks it against the new
 * parent's kind and free slots, detaches it from wherever it sits under the root ContentNode and
 * attaches it to the new parent. It then refreshes the viewer and marks the editor dirty. File
 * drops set a FileService path, or an Operation's process path when the path contains the wrf or
 * bpm file type.
 */
package de.lanritro.designer.plugins.webservice.ui.listener;

import de.lanritro.designer.plugins.webservice.WebserviceEditor;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.ContentNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Remainder;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.Variable;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;
import de.lanritro.designer.plugins.webservice.operations.SetFilePathOperation;
import de.lanritro.designer.plugins.webservice.operations.SetProcessPathOperation;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.jface.util.LocalSelectionTransfer;

public class WebserviceTreeViewerDropAdapter extends WebserviceViewerDropAdapter {

	private WebserviceEditor editor;
	private String currentProject;

	public WebserviceTreeViewerDropAdapter(WebserviceEditor editor, String currentProject) {
		super(editor.getTreeViewer());
		this.editor = editor;
		this.currentProject = currentProject;
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		if(event.widget instanceof DropTarget) {
			// Drags from any other control, and events not coming from a DropTarget, are refused
			// with DROP_NONE; drags within the same tree default to a move.
			boolean isSameViewer =  editor.getTreeViewer().getControl().equals(((DropTarget)event.widget).getControl());
			if(isSameViewer) {
				event.detail = DND.DROP_MOVE;
				setSelectionFeedbackEnabled(false);
				super.dragEnter(event);
			}else
				event.detail = DND.DROP_NONE;
		}else
			event.detail = DND.DROP_NONE;
	}

	@Override
	public boolean performDrop(Object data) {
		// data is cast to TreeSelection here, so the dropped data must be a tree selection.
		if(isWebserviceElement((((TreeSelection) data)).getFirstElement())) {
			dropWebServiceElement();
			return true;
		}else {
			Optional<Operation> optOperation = Utils.castedOptionalOfNullable(Operation.class, getCurrentTarget());
			Optional<FileService> optFileService = Utils.castedOptionalOfNullable(FileService.class, getCurrentTarget());
			String path = getUpdatedPath(currentProject);
			if(path.isEmpty())
				return false;
			optFileService.ifPresent(f -> getExecutor().execute(new SetFilePathOperation(f, path)));
			// The file path is set even when this check skips the process path, and true is still
			// returned whenever the target is a FileService or an Operation.
			if (validatePathViableForDrop(path, FileType.wrf.toString(), FileType.bpm.toString())) {
				optOperation.ifPresent(o -> getExecutor().execute(new SetProcessPathOperation(o, path, o)));
			}
			if(optFileService.isPresent() || optOperation.isPresent())
				return true;
		}
		return false;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if(super.validateDrop(target, operation, transferType)) {
			// Webservice nodes are accepted on any target at this stage; whether the move actually
			// happens is decided later by canBeMoved.
			if(isWebserviceElement(target))
				return true;
			if(!checkValidTargets(target))
				return false;
			else {
				return Utils.castedOptionalOfNullable(Operation.class, target).isPresent() ? PROCESS_FILE_EXTENSIONS.contains(getRepositoryFile().getExtension()) : false;
			}
		}
		return false;
	}

	private boolean validatePathViableForDrop(String path, String... fileType) {
		// This is a plain substring test, so any path containing either file-type string passes.
		return Stream.of(fileType).anyMatch(path::contains);
	}

	private void dropWebServiceElement(){
		// For locations other than before, after or on, no branch matches and nothing moves.
		int location = determineLocation(getCurrentEvent());
		// before the target: move into the target's parent; after or on the target: move into the target
		if(location == LOCATION_BEFORE) {
			moveElement(getViewerInput(), getSelectedElement(), getTarget().getParent());
		}else if(location == LOCATION_AFTER || location == LOCATION_ON){
			moveElement(getViewerInput(), getSelectedElement(), getTarget());
		}
	}

	private WebserviceNode getSelectedElement() {
		// This reads the node that the drag source stored at drag start.
		return (WebserviceNode) ((IStructuredSelection)LocalSelectionTransfer.getTransfer().getSelection()).getFirstElement();
	}

	private WebserviceNode getTarget() {
		return (WebserviceNode)getCurrentTarget();
	}

	private ContentNode getViewerInput() {
		// The tree's input is an array whose first element is the root ContentNode.
		Object[] input = (Object[])editor.getTreeViewer().getInput();
		return (ContentNode) input[0];
	}

	private void moveElement(ContentNode root, WebserviceNode elementToMove, WebserviceNode parent) {
		// The root itself is never moved; after the model changes, the refresh and the dirty mark
		// make the move visible and savable.
		if(canBeMoved(elementToMove, parent) && !root.equals(elementToMove)) {
			updateInput(root, elementToMove, parent);
			editor.getTreeViewer().refresh();
			editor.markDirty();
		}
	}

	private boolean canBeMoved(WebserviceNode elementToMove, WebserviceNode parent) {
		boolean canBeMoved	= false;
		// The parent must be non-null, differ from the dragged node and not be one of its direct
		// children. A ContentNode parent needs a free slot and no child with the same label; a
		// Remainder parent accepts only a Service, and only while it holds none. Every other
		// parent type yields false.
		if((parent!=null && !elementToMove.equals(parent)) && parentIsNotNestedElement(parent, elementToMove)) {
			if(parent instanceof ContentNode)
				canBeMoved = canBeMovedIntoContentNode((ContentNode) parent, elementToMove) && (hasNoSiblingWithSameName(elementToMove, parent));
			else if(parent instanceof Remainder && elementToMove instanceof Service && ((Remainder)parent).getService() == null)
				canBeMoved = hasNoSiblingWithSameName(elementToMove, parent);
		}
		return canBeMoved;
	}

	private boolean parentIsNotNestedElement(WebserviceNode parent, WebserviceNode elementToMove) {
		// Only direct children are compared, not deeper descendants.
		return elementToMove.getChildren().stream().noneMatch(ch -> ch.equals(parent));
	}

	private boolean hasNoSiblingWithSameName(WebserviceNode elementToMove, WebserviceNode parent) {
		// The dragged node counts too when it is already a child, so dropping a constant labelled
		// c1 onto its current ContentNode finds c1 and refuses the move.
		return parent.getChildren().stream().noneMatch(ch -> ch.getNodeLabel().equals(elementToMove.getNodeLabel()));
	}

	private boolean  canBeMovedIntoContentNode(ContentNode contentNode, WebserviceNode elementToMove) {
		// Constants are always allowed because a ContentNode holds several of them; a Variable,
		// Remainder or Service is allowed only while the node's matching slot is empty, so moving
		// a Variable onto a node that already has one returns false.
		if(!(elementToMove instanceof Constant) &&
				!((elementToMove instanceof Variable) && contentNode.getVariable()==null) &&
				!(elementToMove instanceof Remainder && contentNode.getRemainder()==null) &&
				!(elementToMove instanceof Service && contentNode.getService()==null))
			return false;
		return true;

	}

	private void updateInput(ContentNode root, WebserviceNode elementToMove, WebserviceNode parent){
		// Removal has to run first because removeElement searches the whole tree; if the add ran
		// first, the search could find the node under its new parent and remove it there.
		removeElement(root, elementToMove);
		addElement(parent, elementToMove);
	}

	private void removeElement(WebserviceNode root, WebserviceNode element) {
		// The search is depth-first: a branch stops descending at the node that directly contains
		// the element, but sibling branches are still searched.
		if(root.getChildren().contains(element))
			removeElementFromNode(root, element);
		else
			root.getChildren().forEach(ch ->  removeElement(ch, element));
	}

	private void removeElementFromNode(WebserviceNode node, WebserviceNode element) {
		// Node kinds other than ContentNode, and a Remainder paired with anything but a Service,
		// are left unchanged.
		if(node instanceof ContentNode)
			removeElementFromContentNode((ContentNode)node, element);
		else if (node instanceof Remainder && element instanceof Service) {
			Remainder remainder = (Remainder)node;
			remainder.clearService((Service) element);
		}
	}

	private void removeElementFromContentNode(ContentNode node, WebserviceNode element) {
		if(element instanceof Constant)
			node.removeConstant((Constant)element);
		else if (element instanceof Variable)
			node.clearVariable((Variable)element);
		else if(element instanceof Remainder)
			node.clearRemainder((Remainder)element);
		else if(element instanceof Service)
			node.clearService((Service)element);
	}

	private void addElement(WebserviceNode parent, WebserviceNode element) {
		if(parent instanceof ContentNode) {
			addElementToContentNode((ContentNode)parent, element);
			// The parent link is updated only in the two supported pairings; any other pairing
			// changes nothing.
			element.setParent(parent);
		}else if(parent instanceof Remainder && element instanceof Service) {
			Remainder remainder = (Remainder)parent;
			remainder.setService((Service)element);
			element.setParent(remainder);
		}
	}

	private void addElementToContentNode(ContentNode node, WebserviceNode element) {
		if(element instanceof Constant)
			node.addConstant((Constant)element);
		else if (element instanceof Variable)
			node.setVariable((Variable)element);
		else if(element instanceof Remainder)
			node.setRemainder((Remainder)element);
		else if(element instanceof Service)
			node.setService((Service)element);
	}
}
