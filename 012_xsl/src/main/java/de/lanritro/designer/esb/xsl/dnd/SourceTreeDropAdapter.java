/*
 * Turns drops onto a tree viewer into edits of its XML document. Dropped files, or a dragged
 * repository navigator file, become a schema association. Other local-selection drags become
 * value-of, for-each or copy-of mappings, chosen from the drop detail. dragEnter picks the first
 * operation and setOperationFeedback keeps it in step as the detail changes; both write
 * currentOperation, which validateDrop and performDrop then read. Every accepted drop hands the
 * edit to an action object that runs later on the display thread.
 */
package de.lanritro.designer.esb.xsl.dnd;

import de.lanritro.designer.esb.xsl.actions.AssignSchema;
import de.lanritro.designer.esb.xsl.actions.CopyOf;
import de.lanritro.designer.esb.xsl.actions.ForEach;
import de.lanritro.designer.esb.xsl.actions.ValueOf;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

public class SourceTreeDropAdapter extends ViewerDropAdapter
{

	public enum Operation
	{
		MAP_VALUEOF, SCHEMA_ASSOCIATION, UNSUPPORTED, MAP_FOREACH, COPY_OF
	}

	private final LocalSelectionTransfer selectionTransfer = LocalSelectionTransfer.getTransfer();
	private final FileTransfer fileTransfer = FileTransfer.getInstance();
	/**
	 * Shared drag state: set on dragEnter, possibly replaced on each operation change, and read
	 * when validating and performing the drop.
	 */
	private Operation currentOperation;

	private final SearchableTreeViewer viewer;

	public SourceTreeDropAdapter(final SearchableTreeViewer viewer)
	{
		super(viewer);

		this.viewer = viewer;

		// No insertion-point feedback, but the node under the pointer is shown as selected;
		// scrolling is requested in setOperationFeedback, since scroll-expand is off here.
		setFeedbackEnabled(false);
		setSelectionFeedbackEnabled(true);
		setScrollExpandEnabled(false);

	}

	@Override
	public void dragEnter(final DropTargetEvent event)
	{
		// The operation must be set before setOperationFeedback, which reads currentOperation and
		// may adjust both it and event.detail before the superclass sees the event.
		currentOperation = determineInitialOperation(event);

		setOperationFeedback(event);

		super.dragEnter(event);
	}

	@Override
	public void dragOperationChanged(final DropTargetEvent event)
	{
		setOperationFeedback(event);

		super.dragOperationChanged(event);
	}

	@Override
	public void dragOver(final DropTargetEvent event)
	{
		super.dragOver(event);
	}

	@Override
	public boolean validateDrop(final Object target, final int operation, final TransferData transferType)
	{
		// A schema association needs no node under the pointer (target may be null); it is refused
		// only when the drag started in this viewer.
		if (currentOperation == Operation.SCHEMA_ASSOCIATION)
			return !isSelfDrag();

		// Mappings need a node under the pointer to attach to.
		if (!isSelfDrag() && target != null)
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean performDrop(final Object data)
	{
		// UNSUPPORTED and any other value fall through to false.
		switch (currentOperation)
		{
			case MAP_VALUEOF:
				return performMapping(data);
			case SCHEMA_ASSOCIATION:
				return performSchemaAssociation(data);
			case MAP_FOREACH:
				return performMapForEach(data);
			case COPY_OF:
				return performCopyOf(data);
		}
		return false;
	}

	/**
	 * A local-selection drag whose first element is a repository navigator file becomes a schema
	 * association whatever the drop detail.
	 */
	public Operation determineInitialOperation(final DropTargetEvent event)
	{
		final Operation result = determineOperation(event);
		if (result != Operation.UNSUPPORTED)
		{
			final ISelection selection = selectionTransfer.getSelection();
			if (selection instanceof TreeSelection)
			{
				final Object firstElement = ((TreeSelection) selection).getFirstElement();
				if (firstElement instanceof NavigatorFileTreeItem)
				{
					return Operation.SCHEMA_ASSOCIATION;
				}
			}
		}

		return result;
	}

	private Operation determineOperation(final DropTargetEvent event)
	{
		// File transfer is checked over all data types first, so a drag offering both a file and a
		// local selection becomes a schema association; currentDataType tells the adapter which
		// form of the data to deliver.
		for (final TransferData dataType : event.dataTypes)
		{
			if (fileTransfer.isSupportedType(dataType))
			{
				event.currentDataType = dataType;
				return Operation.SCHEMA_ASSOCIATION;
			}
		}

		for (final TransferData dataType : event.dataTypes)
		{
			if (selectionTransfer.isSupportedType(dataType))
			{
				event.currentDataType = dataType;
				// A drag from this same viewer is always value-of. Otherwise move gives for-each,
				// link gives value-of, copy gives copy-of, and default or any other detail gives
				// value-of.
				if (isSelfDrag())
					return Operation.MAP_VALUEOF;

				if (event.detail == DND.DROP_MOVE)
					return Operation.MAP_FOREACH;

				if (event.detail == DND.DROP_LINK)
					return Operation.MAP_VALUEOF;

				if (event.detail == DND.DROP_COPY)
					return Operation.COPY_OF;
				
				return Operation.MAP_VALUEOF;
			}
		}
		return Operation.UNSUPPORTED;
	}

	private boolean performSchemaAssociation(final Object data)
	{
		// File transfer delivers an array of path strings; the whole array is checked, but only
		// the first path is assigned.
		if (data instanceof String[])
		{
			final String[] sourceFiles = (String[]) data;

			if (AssignSchema.isSupportedSchemaDefinition(sourceFiles))
			{
				final Document doc = (Document) getViewer().getInput();
				// The assignment runs asynchronously, so the drop reports success before the
				// schema is applied.
				Display.getCurrent().asyncExec(new AssignSchema(doc, sourceFiles[0]));
				return true;
			}

			return false;
		}

		boolean valid = false;

		// For a navigator file, the repository path is used for the type check and its store URL
		// is what AssignSchema receives.
		if (data instanceof TreeSelection)
		{
			IPath path = null;
			URL url = null;
			final Object firstElement = ((TreeSelection) data).getFirstElement();
			if (firstElement instanceof NavigatorFileTreeItem)
			{
				final RepositoryFile rf = ((NavigatorFileTreeItem) firstElement).getFile();
				path = rf.getFullPath();
				try
				{
					url = new RepositoryFileStore(rf).toURI().toURL();
				} catch (MalformedURLException e)
				{
					// On a bad URL, url stays null, so the check below rejects the drop.
					valid = false;
				}

			}

			if (path != null && url != null)
			{
				if (AssignSchema.isSupportedSchemaDefinition(path))
				{
					final Document doc = (Document) getViewer().getInput();
					Display.getCurrent().asyncExec(new AssignSchema(doc, url.toString()));
					// After queuing the assignment, the local selection transfer is reset to this
					// viewer's current selection.
					selectionTransfer.setSelection(getViewer().getSelection());
					valid = true;
				}
			}

		}

		return valid;
	}

	private void setOperationFeedback(final DropTargetEvent event)
	{
		// A self-drag stays value-of. Otherwise, unless a schema association is set, the detail
		// picks the operation, and a detail that matches none of the three keeps the previous
		// operation.
		if (isSelfDrag())
		{
			currentOperation = Operation.MAP_VALUEOF;
		}
		else if (currentOperation != Operation.SCHEMA_ASSOCIATION)
		{
			if (event.detail == DND.DROP_MOVE)
				currentOperation = Operation.MAP_FOREACH;

			if (event.detail == DND.DROP_LINK)
				currentOperation = Operation.MAP_VALUEOF;

			if (event.detail == DND.DROP_COPY)
				currentOperation = Operation.COPY_OF;

		}

		// Value-of turns a default detail into link and schema association turns it into copy;
		// for-each and copy-of leave the detail as it is.
		switch (currentOperation)
		{
			case MAP_VALUEOF:
				defaultToLink(event);
				break;
			case SCHEMA_ASSOCIATION:
				defaultToCopy(event);
				break;
		}
		event.feedback |= DND.FEEDBACK_SCROLL;

	}

	private boolean isSelfDrag()
	{
		// A drag counts as a self-drag while this viewer reports it is dragging.
		return viewer.isDragging();
	}

	private boolean performCopyOf(final Object data)
	{
		// "source" is the node under the pointer and "target" is the first dragged node; both
		// casts rely on a local tree selection of model nodes.
		final Node source = (Node) getCurrentTarget();
		final Node target = (Node) ((TreeSelection) data).getFirstElement();

		// Nodes from the same document are never mapped onto each other.
		if (source.getOwnerDocument() == target.getOwnerDocument())
			return false;

		if (!(target instanceof Element))
			return false;

		Display.getCurrent().asyncExec(new CopyOf(target, source, Location.ON));

		return true;
	}

	private boolean performMapForEach(final Object data)
	{
		// Same roles as in copy-of: the dragged node is "target" and the node under the pointer is
		// "source".
		final Node target = (Node) ((TreeSelection) data).getFirstElement();
		final Node source = (Node) getCurrentTarget();

		if (source.getOwnerDocument() == target.getOwnerDocument())
			return false;

		// Attributes and namespaces cannot drive a for-each; after queuing, the drop node is
		// selected.
		if ((target instanceof Attribute) || (target instanceof Namespace))
			return false;

		Display.getCurrent().asyncExec(new ForEach(target, source));
		getViewer().setSelection(new StructuredSelection(source));

		return true;
	}

	private boolean performMapping(final Object data)
	{
		final Node source = (Node) getCurrentTarget();
		final Node target = (Node) ((TreeSelection) data).getFirstElement();

		if (source.getOwnerDocument() == target.getOwnerDocument())
			return false;

		// Value-of accepts only dragged elements or attributes, then selects the drop node.
		if (!(target instanceof Element || target instanceof Attribute))
			return false;

		Display.getCurrent().asyncExec(new ValueOf(target, source));
		getViewer().setSelection(new StructuredSelection(source));
		return true;
	}

	private void defaultToCopy(final DropTargetEvent event)
	{
		// Copy is used only when the drag source allows it; otherwise the detail becomes none and
		// the drop is refused.
		if (event.detail == DND.DROP_DEFAULT)
		{
			if ((event.operations & DND.DROP_COPY) != 0)
			{
				event.detail = DND.DROP_COPY;
			}
			else
			{
				event.detail = DND.DROP_NONE;
			}

		}
	}

	private void defaultToLink(final DropTargetEvent event)
	{
		/*
		 * if the default operation is being used, adjust the
		 * detail based on what operations are allowed.
		 */
		if (event.detail == DND.DROP_DEFAULT)
		{
			if ((event.operations & DND.DROP_LINK) != 0)
			{
				event.detail = DND.DROP_LINK;
			}
			else
			{
				// if link is not supported, default to none
				event.detail = DND.DROP_NONE;
			}

		}
	}

}
