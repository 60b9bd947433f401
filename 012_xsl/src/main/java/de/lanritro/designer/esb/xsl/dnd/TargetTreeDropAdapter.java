/*
 * Runs drop handling for a searchable tree of XML/XSLT model nodes: dragEnter picks the kind of
 * drag from the offered transfer types, setOperationFeedback turns the user's drop detail into an
 * Operation, doDropValidation checks it, and performDrop dispatches to the action that changes the
 * model. All decisions go through shared mutable state (current operation, target node, drop
 * location and filtered selection), which each drag event refreshes before validateDrop reads it.
 * A drop from inside this viewer moves or copies nodes; a drop from another tree copies, maps or
 * builds a for-each from the source node. A file or repository-navigator drop assigns a schema to
 * the shown document or pastes the file's content.
 */
package de.lanritro.designer.esb.xsl.dnd;

import de.lanritro.designer.esb.xsl.actions.AssignSchema;
import de.lanritro.designer.esb.xsl.actions.CopyNodes;
import de.lanritro.designer.esb.xsl.actions.CopyOf;
import de.lanritro.designer.esb.xsl.actions.ForEach;
import de.lanritro.designer.esb.xsl.actions.MoveNodes;
import de.lanritro.designer.esb.xsl.actions.ValueOf;
import de.lanritro.designer.esb.xsl.actions.keyactions.clipboard.Paste;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.operations.ApplyXpath;
import de.lanritro.designer.esb.xsl.operations.EditXPathAttribute;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.designer.esb.xsl.ui.lineviewer.XPathContentProvider;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.ui.dialog.MappingDropDialog;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles drag-and-dropping
 *
 */
public class TargetTreeDropAdapter extends ViewerDropAdapter {

	/**
	 * Drags whose data is an in-process selection; these become tree operations unless the
	 * selection comes from the repository navigator.
	 */
	private final LocalSelectionTransfer selectionTransfer = LocalSelectionTransfer.getTransfer();
	private final FileTransfer fileTransfer = FileTransfer.getInstance();
	private final SearchableTreeViewer viewer;
	
	/**
	 * Operation that validateDrop and performDrop act on; setOperationFeedback rewrites it
	 * whenever the drop detail changes.
	 */
	private Operation currentOperation;
	/**
	 * Kind of drag fixed at dragEnter; only TREE_DRAG lets later modifier changes remap
	 * currentOperation.
	 */
	private Operation initialOperation;
	
	/**
	 * Position of the pointer relative to currentTarget, set in dragOver and possibly shifted to
	 * BEFORE by the move and copy validators.
	 */
	private Location currentLocation;

	/**
	 * Node under the pointer, or a later visible node when a validator retargets a drop after an
	 * expanded element; performDrop uses this value, not the event's.
	 */
	private Node currentTarget;
	/**
	 * Selected nodes as returned by ViewAs.independantBranchRoots, refreshed by each validateDrop.
	 */
	private List<Node> currentSelection;

	/**
	 * TREE_DRAG is only an intermediate result of determineOperation, and VALUEOF and ATTRIBUTE
	 * are only chosen inside performMapping.
	 */
	public static enum Operation {
		UNSUPPORTED,
		VALUEOF,
		SCHEMA_ASSOCIATION,
		MOVE, 
		TREE_DRAG, 
		COPY_OF, 
		FOREACH,
		MAP,
		APPEND, 
		ATTRIBUTE
	};


	/**
	 * Starts with insert feedback off and selection feedback on; setOperationFeedback switches
	 * insert feedback on per operation.
	 */
	public TargetTreeDropAdapter(SearchableTreeViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		setFeedbackEnabled(false);
		setSelectionFeedbackEnabled(true);
		setScrollExpandEnabled(false);
	}


	/**
	 * The initial operation must be set before setOperationFeedback, because only a TREE_DRAG
	 * start is remapped by the drop detail.
	 */
	public void dragEnter(DropTargetEvent event) {
		initialOperation = determineInitialOperation(event);
		currentOperation = initialOperation;

		setOperationFeedback(event);
		doDropValidation(event);
	}


	/**
	 * Modifier keys changed the requested detail, so the operation and its validity are
	 * recomputed.
	 */
	public void dragOperationChanged(DropTargetEvent event) {
		setOperationFeedback(event);
		doDropValidation(event);
	}


	/**
	 * Feedback is set on every event, but validation runs only when the target node (compared by
	 * reference) or the location changes, which keeps the last event.detail otherwise.
	 */
	public void dragOver(DropTargetEvent event) {
		Node target = (Node)determineTarget(event);
		Location oldLocation = currentLocation;
		currentLocation = getLocation(determineLocation(event));

		setFeedback(event);

		if(target != currentTarget || ! currentLocation.equals(oldLocation)) {
			currentTarget = target;
			doDropValidation(event);
		}
	}


	/**
	 * Last check before the drop; DROP_NONE cancels it so performDrop is not called.
	 */
	public void dropAccept(DropTargetEvent event) {
		if (!validateDrop(determineTarget(event), event.detail, event.currentDataType))
			event.detail = DND.DROP_NONE;
	}


	/**
	 * The parameters are not read; the result depends on currentTarget, currentOperation,
	 * currentLocation and the refreshed selection.
	 */
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// During a drag from this viewer its selection is the dragged nodes, so it is read again
		// on every validation.
		initSelection();
		// Only a schema association may drop onto empty space, since it applies to the whole
		// document.
		if (currentTarget == null && currentOperation != Operation.SCHEMA_ASSOCIATION)
			return false;

		switch (currentOperation) {
		case SCHEMA_ASSOCIATION:
			return true;
		case MOVE:
			return validateMove();
		case COPY_OF:
			return validateCopyOrCopyOf();
		case FOREACH:
			return validateForEach();
		case MAP:
		case APPEND:
			return validateMap();
		}
		// UNSUPPORTED and TREE_DRAG reach here and always reject the drop.
		return false;
	}


	/**
	 * Dispatches on the operation from the last validation; a value without a case returns false.
	 */
	public boolean performDrop(Object data) {
		switch (currentOperation) {
		case SCHEMA_ASSOCIATION:
			return performSchemaAssociation(data);
		case MOVE:
			return performMove(data);
		case COPY_OF:
			return performCopyOf(data);
		case FOREACH:
		case MAP:
		case APPEND:
			return performMapping(data, currentOperation);
		}
		return false;
	}


	/**
	 * Lets handleDropContent read the node the content is pasted at.
	 */
	public Node getCurrentTarget() {
		return currentTarget;
	}


	/**
	 * Accepts either a String[] of file paths from a file drop or a TreeSelection from the
	 * repository navigator; anything else returns false.
	 */
	private boolean performSchemaAssociation(Object data) {
		if (data instanceof String[]) {
			String[] sourceFiles = (String[])data;
			if (AssignSchema.isSupportedSchemaDefinition(sourceFiles)) {
				Document doc = (Document)getViewer().getInput();
				// Only the first dropped file is used, and the schema is applied later on the UI
				// thread.
				Display.getCurrent().asyncExec(new AssignSchema(doc, sourceFiles[0]));
				return true;
			}
			return false;
		}

		boolean valid = false;
		// For a navigator item both a repository path and a URL are needed; a malformed URL leaves
		// url null so the method returns false.
		if(data instanceof TreeSelection) {
			IPath path = null;
			URL url = null;
			Object firstElement = ((TreeSelection)data).getFirstElement();
			if(firstElement instanceof NavigatorTreeItem) {
				RepositoryFile rf = ((NavigatorTreeItem)firstElement).getFile();
				path = rf.getFullPath();
				try {
					url = new RepositoryFileStore(rf).toURI().toURL();
				} catch (MalformedURLException e) {
					valid = false;
				}
			}
			
			if(path == null || url == null) return valid;

			if (AssignSchema.isSupportedSchemaDefinition(path)) {
				IPreferenceStore mappingPrefStore = FrontEnd.getDefault().getPreferenceStore();
				boolean isDropContent = false;

				// DndAlwaysAsk takes precedence and a cancelled dialog aborts the drop; if no
				// preference is set, isDropContent stays false and the structure is assigned.
				if (mappingPrefStore.getBoolean("DndAlwaysAsk")) {
					Shell activeShell = getViewer().getControl().getShell();
					MappingDropDialog dialog = new MappingDropDialog(activeShell);
					if (dialog.open() != Window.OK) {
						return false;
					}
					isDropContent = dialog.isDropContent();
				} else if (mappingPrefStore.getBoolean("DndDropContent")) {
					isDropContent = true;
				} else if (mappingPrefStore.getBoolean("DndDropStructure")) {
					isDropContent = false;
				}

				// Any failure while reading or pasting the content is printed and reported as a
				// failed drop.
				if (isDropContent) {
					try {
						valid = handleDropContent(url);
					} catch (Exception e) {
						e.printStackTrace();
						valid = false;
					}
				} else {
					valid =handleDropStructure(url);
				}
			}
		}

		return valid;
	}


	/**
	 * A local selection whose first element is a navigator item is a repository file, so it is
	 * treated like a file drop rather than a node drag.
	 */
	private Operation determineInitialOperation(DropTargetEvent event) {
		Operation result = determineOperation(event);
		if (result == Operation.TREE_DRAG) {
			ISelection selection = selectionTransfer.getSelection();
			if (selection instanceof TreeSelection) {
				Object firstElement = ((TreeSelection)selection).getFirstElement();
				if (firstElement instanceof NavigatorTreeItem)
					return Operation.SCHEMA_ASSOCIATION;
			}
		}
		return result;
	}


	/**
	 * File transfer is checked across all offered types before local selection, so a drag offering
	 * both becomes a schema association; the chosen type is stored in event.currentDataType.
	 */
	private Operation determineOperation(DropTargetEvent event) {
		for (TransferData dataType : event.dataTypes) {
			if (fileTransfer.isSupportedType(dataType)) {
				event.currentDataType = dataType;
				return Operation.SCHEMA_ASSOCIATION;
			}
		}
		for (TransferData dataType : event.dataTypes) {
			if (selectionTransfer.isSupportedType(dataType)) {
				event.currentDataType = dataType;
				return Operation.TREE_DRAG;
			}
		}
		return Operation.UNSUPPORTED;
	}


	/**
	 * For tree drags: copy gives COPY_OF, move inside this viewer MOVE, move from another tree
	 * FOREACH, link from another tree APPEND, link inside UNSUPPORTED, any other self drag MOVE,
	 * and default from another tree MAP; other details keep the previous operation.
	 */
	private void setOperationFeedback(DropTargetEvent event) {
		if (initialOperation == Operation.TREE_DRAG) {
			if (event.detail == DND.DROP_COPY)
				currentOperation = Operation.COPY_OF;
			else if (event.detail == DND.DROP_MOVE && isSelfDrag())
				currentOperation = Operation.MOVE;
			else if (event.detail == DND.DROP_MOVE)
				currentOperation = Operation.FOREACH;
			else if (event.detail == DND.DROP_LINK && ! isSelfDrag())
				currentOperation = Operation.APPEND;
			else if (isSelfDrag() && event.detail == DND.DROP_LINK)
				currentOperation = Operation.UNSUPPORTED;
			else if (isSelfDrag())
				currentOperation = Operation.MOVE;
			else if (event.detail == DND.DROP_DEFAULT)
				currentOperation = Operation.MAP;
		}

		// Insert feedback is enabled only for operations that depend on a before/after/on
		// location.
		switch (currentOperation) {
			case SCHEMA_ASSOCIATION:
				defaultToCopy(event);
				setFeedbackEnabled(false);
				break;
			case MOVE:
			case COPY_OF:
			case MAP:
				setFeedbackEnabled(true);
				break;
			case FOREACH:
				setFeedbackEnabled(false);
				break;
			case APPEND:
				defaultToLink(event);
				setFeedbackEnabled(false);
				break;
		}
	}


	/**
	 * Sets event.detail to the cursor matching the operation, or DROP_NONE when invalid; MAP and
	 * any unlisted operation use DROP_DEFAULT.
	 */
	private void doDropValidation(DropTargetEvent event) {
		currentTarget = (Node)determineTarget(event);
		if (validateDrop(currentTarget, event.detail, event.currentDataType)) {
			
			switch (currentOperation) {
			case SCHEMA_ASSOCIATION:
			case COPY_OF:
				event.detail = DND.DROP_COPY;
				break;
			case MOVE:
			case FOREACH:
				event.detail = DND.DROP_MOVE;
				break;
			case APPEND:
				event.detail = DND.DROP_LINK;
				break;
			default:
				event.detail = DND.DROP_DEFAULT;
			}
		} else {
			event.detail = DND.DROP_NONE;
		}
	}


	/**
	 * With feedback enabled, ON selects the row, AFTER shows insert-after, and BEFORE or anything
	 * else insert-before.
	 */
	private void setFeedback(DropTargetEvent event) {
		if (getFeedbackEnabled()) {
			switch (currentLocation) {
			case ON:
				event.feedback = DND.FEEDBACK_SELECT;
				break;
			case AFTER:
				event.feedback = DND.FEEDBACK_INSERT_AFTER;
				break;
			default:
				event.feedback = DND.FEEDBACK_INSERT_BEFORE;
			}
		}
		// Scroll feedback is added whether or not insert feedback is enabled.
		event.feedback |= DND.FEEDBACK_SCROLL;
	}


	/**
	 * Replaces a default drop with copy when the source allows copying, otherwise with none;
	 * explicit details are left unchanged.
	 */
	private void defaultToCopy(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT)
			if ((event.operations & DND.DROP_COPY) != 0)
				event.detail = DND.DROP_COPY;
			else
				event.detail = DND.DROP_NONE;
	}


	/**
	 * Same as defaultToCopy but for link, used by APPEND.
	 */
	private void defaultToLink(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT)
			if ((event.operations & DND.DROP_LINK) != 0)
				event.detail = DND.DROP_LINK;
			else
				event.detail = DND.DROP_NONE;
	}


	/**
	 * True when the drag started in this viewer.
	 */
	private boolean isSelfDrag() {
		return viewer.isDragging();
	}


	/**
	 * LOCATION_ON and any other value, such as no location, map to ON.
	 */
	private Location getLocation(int location) {
		switch (location) {
		case ViewerDropAdapter.LOCATION_BEFORE:
			return Location.BEFORE;
		case ViewerDropAdapter.LOCATION_AFTER:
			return Location.AFTER;
		default:
			return Location.ON;
		}
	}


	/**
	 * Checks a move of the current selection, returning false for every combination not accepted
	 * below.
	 */
	@SuppressWarnings("deprecation")
	private boolean validateMove() {
		if (currentTarget == null || getSelection().isEmpty()) {
			return false;
		}

		// Dropping a node onto itself or into its own place leaves nothing to move.
		if (getSelection().contains(currentTarget)) {
			return false;
		}

		// Dropping ON the current parent of a selected node would not change its position.
		if (currentLocation == Location.ON) {
			for (Node node : getSelection()) {
				if (currentTarget.equals(node.getParent())) {
					return false;
				}
			}
		}

		// A node cannot be moved into its own subtree.
		for (Node node : getSelection()) {
			if (node.isAncestorOf(currentTarget))
				return false;
		}
		
		// Class checks below use exact class equality, so a subclass of a listed class does not
		// match.
		if (selectionContainsOnly(getSelection(), Attribute.class)) {
			if (currentTarget instanceof Attribute) {
				// Assumes an attribute's parent is an Element; moving internal attributes of that
				// element is rejected by falling through to false.
				if (containsIntAttrOfTarget((Element)currentTarget.getParent(), getSelection())) {
					// internal attributes of the target's element cannot be moved
				} 
				else if(currentLocation == Location.AFTER) {
					// If the neighbouring visible node is a selected attribute, the move would
					// leave the order unchanged, so it is rejected.
					Node next = viewer.getNextVisible(currentTarget);
					if(nodeIs(next, Attribute.class)) {
						return  ! getSelection().contains(next);
					}
					return true;
				}
				else if(currentLocation == Location.BEFORE) {
					Node next = viewer.getPreviousVisible(currentTarget);
					if(nodeIs(next, Attribute.class)) {
						return  ! getSelection().contains(next);
					}
					return true;
				}
			} else if (currentTarget instanceof Element) {
				if (currentLocation == Location.ON) {
					return ! containsIntAttrOfTarget((Element)currentTarget, getSelection());
				}
				// AFTER an expanded element shows below it, where its first child starts, so the
				// drop is retargeted to BEFORE the next visible node and checked again.
				if (currentLocation == Location.AFTER)
					// expandedChildren fall
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateMove();
					}
			}
		} else if (selectionContainsOnly(getSelection(), Namespace.class)) {
			// Namespaces follow the same adjacency rule as attributes but have no
			// internal-attribute check.
			if (currentTarget instanceof Namespace) {
				if(currentLocation == Location.AFTER) {
					Node next = viewer.getNextVisible(currentTarget);
					if(nodeIs(next, Namespace.class)) {
						return ! getSelection().contains(next);
					}
					return true;
				}
				else if(currentLocation == Location.BEFORE) {
					Node next = viewer.getPreviousVisible(currentTarget);
					if(nodeIs(next, Namespace.class)) {
						return ! getSelection().contains(next);
					}
					return true;
				}
			} else if (currentTarget instanceof Element) {
				if (currentLocation == Location.ON) {
					return true;
				}
				if (currentLocation == Location.AFTER) {
					// expandedChildren fall
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateMove();
					}
				}
			}
		} else if (selectionContainsOnly(getSelection(), Attribute.class, Namespace.class)) {
			if (currentTarget instanceof Element) {
				if (currentLocation == Location.ON) {
					return ! containsIntAttrOfTarget((Element)currentTarget, getSelection());
				}
			}
		}  else if (nodeIs(currentTarget, Stylesheet.class)) {
			// Processing instructions and comments may go around the stylesheet unless already
			// adjacent to it; the AFTER case on an expanded stylesheet is retargeted as for
			// elements.
			if (selectionContainsOnly(getSelection(), ProcessingInstruction.class, Comment.class)) {
				if (currentLocation == Location.AFTER) {
					// expandedChildren falle
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateMove();
					} else {
						return ! getSelection().contains(viewer.getNextVisible(currentTarget));
					}
				}
				if (currentLocation == Location.BEFORE)
					return ! getSelection().contains(viewer.getPreviousVisible(currentTarget));
				return true;
			}
			// Other nodes, excluding attributes and namespaces, may only be dropped ON the
			// stylesheet.
			if (! selectionContains(getSelection(), Attribute.class, Namespace.class)) {
				if (currentLocation == Location.ON)
					return true;
				return false;
			}
		} else if (nodeIs(currentTarget, Text.class, ProcessingInstruction.class, Comment.class)) {
			// A processing instruction or comment may go before or after a text, processing
			// instruction or comment target unless adjacent; ON falls to false.
			if (selectionContainsOnly(getSelection(), ProcessingInstruction.class, Comment.class)) {
				if (currentLocation == Location.AFTER)
					return ! getSelection().contains(viewer.getNextVisible(currentTarget));
				if (currentLocation == Location.BEFORE)
					return ! getSelection().contains(viewer.getPreviousVisible(currentTarget));
			} else if (! selectionContains(getSelection(), Attribute.class, Namespace.class)) {
				// Other selections may not be placed next to a child of a Doc node.
				if (! nodeIs(currentTarget.getParent(), Doc.class)) {
					if (currentLocation == Location.AFTER)
						return ! getSelection().contains(viewer.getNextVisible(currentTarget));
					if (currentLocation == Location.BEFORE)
						return ! getSelection().contains(viewer.getPreviousVisible(currentTarget));
				} 
			}
		} else if (currentTarget instanceof Element) {
			// For an element target, non-attribute selections may go ON, BEFORE or AFTER, where
			// the adjacency check rejects no-op moves.
			if (! selectionContains(getSelection(), Attribute.class, Namespace.class)) {
				if (currentLocation == Location.AFTER) {
					// expandedChildren falle
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateMove();
					} else {
						return ! getSelection().contains(viewer.getNextVisible(currentTarget));
					}
				}
				if (currentLocation == Location.BEFORE)
					return ! getSelection().contains(viewer.getPreviousVisible(currentTarget));
				if (currentLocation == Location.ON)
					return true;
			}
		}
		// Reached by every combination not accepted above, such as attributes dropped between text
		// nodes.
		return false;
	}



	/**
	 * Like validateMove but without the self, parent and ancestor checks, since copying leaves the
	 * source in place.
	 */
	private boolean validateCopy() {
		if (currentTarget == null || getSelection().isEmpty()) {
			return false;
		} else if (selectionContainsOnly(getSelection(), Attribute.class)) {
			if (currentTarget instanceof Attribute) {
				// Copying internal attributes of the target's element or dropping ON an attribute
				// is rejected by falling through to false.
				if (containsIntAttrOfTarget((Element)currentTarget.getParent(), getSelection()) || currentLocation == Location.ON) {
				} 
				else {
						return true;
				}
			} 
			else if (currentTarget instanceof Element) {
				if (currentLocation == Location.ON) {
					return ! containsIntAttrOfTarget((Element)currentTarget, getSelection());
				}
				if (currentLocation == Location.AFTER) {
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateCopy();
					}
				}
			}
		} 
		else if (selectionContainsOnly(getSelection(), Namespace.class)) {
			// Namespaces may be copied before or after another namespace, but not ON it.
			if (currentTarget instanceof Namespace) {
				if (currentLocation == Location.ON) {
				} else {
						return true;
				}
			} 
			else if (currentTarget instanceof Element) {
				if (currentLocation == Location.ON) {
					return true;
				}
				if (currentLocation == Location.AFTER) {
					// expandedChildren fall
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateCopy();
					}					
				}
			}
		}
		else if (selectionContainsOnly(getSelection(), Attribute.class, Namespace.class)) {
			if (currentTarget instanceof Element) {
				if (currentLocation == Location.ON) {
					return ! containsIntAttrOfTarget((Element)currentTarget, getSelection());
				}
			}
		}
		else if (nodeIs(currentTarget, Stylesheet.class)) {
			if (selectionContainsOnly(getSelection(), ProcessingInstruction.class, Comment.class)) {
				if (currentLocation == Location.AFTER) {
					// expandedChildren falle
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateCopy();
					}
				}
				return true;
			}
			if (! selectionContains(getSelection(), Attribute.class, Namespace.class)) {
				if (currentLocation == Location.ON)
					return true;
				return false;
			}
		} 
		else if (nodeIs(currentTarget, Text.class, ProcessingInstruction.class, Comment.class)) {
			// Around text, processing instruction or comment targets, a copy is allowed at BEFORE
			// or AFTER, except attributes or namespaces beside a Doc child.
			if (selectionContainsOnly(getSelection(), ProcessingInstruction.class, Comment.class)) {
				if (currentLocation != Location.ON) {
					return true;
				}
			}
			if (selectionContains(getSelection(), Text.class)) {
				if (! nodeIs(currentTarget.getParent(), Doc.class)) {
					if (currentLocation != Location.ON) {
						return true;
					}
				}
			}
			// For example copying an Element after a Text whose parent is not a Doc returns true
			// here.
			if (! selectionContains(getSelection(), Attribute.class, Namespace.class)) {
				if (! nodeIs(currentTarget.getParent(), Doc.class)) {
					if (currentLocation != Location.ON) {
						return true;
					}
				}
			}
		} 
		else if (currentTarget instanceof Element) {
			if (! selectionContains(getSelection(), Attribute.class, Namespace.class)) {
				if (currentLocation == Location.AFTER) {
					// expandedChildren falle
					if (hasExpandedChildren(currentTarget)) {
						currentLocation = Location.BEFORE;
						currentTarget = viewer.getNextVisible(currentTarget);
						return validateCopy();
					}
					else {
						return true;
					}
				}
				return true;
			}
		}
		return false;
	}


	/**
	 * A drag from another tree produces a copy-of; a drag from this viewer falls back to
	 * validateCopy.
	 */
	private boolean validateCopyOrCopyOf() {
		if (currentTarget == null)
			return false;

		// The target must be in a context where XPath can be evaluated.
		if (! isSelfDrag()) {
			if (! isInEvaluableContext(currentTarget)) {
				return false;
			}			
			if (currentLocation == Location.ON) {
				return currentTarget instanceof Element;
			}
			// AFTER the last visible node is allowed; otherwise the next node must not be an
			// attribute or namespace and the target not a template.
			if (currentLocation == Location.AFTER) {
				if (viewer.getNextVisible(currentTarget) == null) {
					return true;
				}
				else if (!isAttributeOrNamespace(viewer.getNextVisible(currentTarget))
						&& ! isTemplate(currentTarget))
					return true;
				return false;
			}
			// Only BEFORE reaches here, and it is refused before attributes, namespaces and
			// templates.
			if (! isAttributeOrNamespace(currentTarget)
					&& ! isTemplate(currentTarget))
				return true;
			return false;
		}
		
		return validateCopy();
	}
	
	
	/**
	 * A for-each can be built on any Attribute or Element, including subclasses, inside an
	 * evaluable context.
	 */
	private boolean validateForEach() {
		if (currentTarget != null && isInEvaluableContext(currentTarget)) {
			if (currentTarget instanceof Attribute || currentTarget instanceof Element)
				return true;
		}
		return false;
	}
	
	
	/**
	 * An XSLT element accepts a mapping only if at least one of its internal attribute types holds
	 * an XPath.
	 */
	private boolean validateMap() {
		if (currentTarget instanceof XslElement) {
			return ((XslElement)currentTarget).getInternalAtts().stream()
				.map(InternalAttribute::getType)
				.anyMatch(AttributeType::containsXpath);
		}
		if (currentTarget instanceof Attribute || currentTarget instanceof Element)
			return true;
		return false;
	}
	
	
	/**
	 * Mapping copies between different documents only; a source from the same document returns
	 * false.
	 */
	private boolean performMapping(Object data, Operation operation) {
		Node source = (Node)((TreeSelection)data).getFirstElement();
		Node target = currentTarget;
		
		// Only the first selected node is used as the source.
		if (source.getOwnerDocument() == target.getOwnerDocument())
			return false;

		// Attribute targets always become ATTRIBUTE, and a plain non-XSLT element becomes VALUEOF
		// unless a for-each was requested; for example MAP onto a plain Element runs ValueOf.
		Operation performOperation;
		if (currentTarget instanceof Attribute) {
			performOperation = Operation.ATTRIBUTE;
		} else if (currentTarget instanceof Element && !(currentTarget instanceof XslElement) && operation != Operation.FOREACH) {
			performOperation = Operation.VALUEOF;
		} else {
			performOperation = operation;
		}
		
		switch (performOperation) {
		case VALUEOF:
			Display.getCurrent().asyncExec(new ValueOf(target, source));
			break;
		case FOREACH:
			Display.getCurrent().asyncExec(new ForEach(target, source));
			break;
		case MAP:
			Executor.executeWithHistory(new ApplyXpath((XslElement) target, source, false));
			break;
		case APPEND:
			Executor.executeWithHistory(new ApplyXpath((XslElement) target, source, true));
			break;
		case ATTRIBUTE:
			// The append flag is only true when the drag requested APPEND.
			Executor.executeWithHistory(new EditXPathAttribute(target, source, operation == Operation.APPEND));
			break;
		}
		
		// Selects the target so the result of the change is shown.
		getViewer().setSelection(new StructuredSelection(target));
		return true;
	}


	/**
	 * Passes the whole selection and the possibly retargeted location; the model changes later on
	 * the UI thread.
	 */
	private boolean performMove(Object data) {
		Display.getCurrent().asyncExec(new MoveNodes(currentTarget, data, currentLocation));
		return true;
	}


	/**
	 * Inside the same document the whole selection is copied at the location; across documents
	 * only the first node goes to CopyOf.
	 */
	private boolean performCopyOf(Object data) {
		Node source = (Node)((TreeSelection)data).getFirstElement();
		Node target = currentTarget;

		if (source.getOwnerDocument() == target.getOwnerDocument())
			Display.getCurrent().asyncExec(new CopyNodes(target, data, currentLocation));
		else
			Display.getCurrent().asyncExec(new CopyOf(target, source, currentLocation));

		return true;
	}


	/**
	 * Assumes every selected element is a Node, since the array is copied into a Node[].
	 */
	private void initSelection() {
		Object[] treeSel = ((TreeSelection)viewer.getSelection()).toArray();
		currentSelection = ViewAs.independantBranchRoots(Arrays.copyOf(treeSel, treeSel.length, Node[].class));
	}


	private List<Node> getSelection() {
		return currentSelection;
	}


	/**
	 * True if any node's exact class is one of the given classes.
	 */
	private boolean selectionContains(List<Node> nodes, Class<?> ... classes) {
		for (Node n : nodes)
			for (Class<?> c : classes)
				if (n.getClass().equals(c))
					return true;
		return false;
	}


	/**
	 * Removes each node whose exact class is listed; true if none are left, which also holds for
	 * an empty list.
	 */
	private boolean selectionContainsOnly(List<Node> nodes, Class<?> ... classes) {
		ArrayList<Node> list = new ArrayList<Node>(nodes);
		for (Node n : nodes)
			for (Class<?> c : classes)
				if (n.getClass().equals(c))
					list.remove(n);
		return list.isEmpty();
	}


	/**
	 * True if any Attribute in the list is an internal attribute of the given element.
	 */
	private boolean containsIntAttrOfTarget(Element target, List<Node> nodes) {
		for (Node node : nodes)
			if ((node instanceof Attribute) && target.isInternalAttribute((Attribute)node))
				return true;
		return false;
	}


	/**
	 * Exact class comparison, so for example an XslElement does not match Element.class.
	 */
	private boolean nodeIs(Node n, Class<?> ... classes) {
		for (Class<?> c : classes)
			if (n.getClass().equals(c))
				return true;
		return false;
	}


	/**
	 * A node with no parent from XPathContentProvider counts as evaluable only if it is an
	 * XslElement.
	 */
	private boolean isInEvaluableContext(Node target) {
		if (XPathContentProvider.getParent(target) == null && !(target instanceof XslElement))
			return false;
		return true;
	}


	/**
	 * True when the node's tree item is expanded and has at least one child item.
	 */
	private boolean hasExpandedChildren(Node target) {
		if (viewer.find(target).getExpanded() && viewer.find(target).getItemCount() > 0)
			return true;
		return false;
	}


	private boolean isTemplate(Node node) {
		return nodeIs(node, Template.class);
	}


	private boolean isAttributeOrNamespace(Node node) {
		return nodeIs(node, Attribute.class, Namespace.class);
	}
	
	
	/**
	 * Assigns the dropped schema to the shown document on the UI thread.
	 */
	private boolean handleDropStructure(URL url) {
		Document doc = (Document)getViewer().getInput();
		Display.getCurrent().asyncExec(new AssignSchema(doc, url.toString()));
		return true;
	}
	
	
	/**
	 * Pastes the file's root element at the current target by sending it through the Paste
	 * action's clipboard.
	 */
	private boolean handleDropContent(URL url) throws DocumentException, IOException {
		org.dom4j.Document doc = Utils.readXML(url.openStream());
		String root = doc.getRootElement().asXML();

		Paste pasteAction = new Paste();

		// The previous clipboard text is kept so it can be put back after the paste.
		String initialClipboardContent = pasteAction.clipboard.getClipboardContents();

		pasteAction.clipboard.setClipboardContents(root);

		Object node = getCurrentTarget();
		// Paste acts on the viewer selection, so the target must be selected before running it.
		getViewer().setSelection(new StructuredSelection(node));

		pasteAction.run();

		// Restores the user's clipboard after the paste has run.
		pasteAction.clipboard.setClipboardContents(initialClipboardContent);
		
		return true;
	}
}
