/*
 * Supplies a JFace tree viewer with the nodes of an XML/XSLT document model and keeps the viewer
 * in step with changes to that model. getChildren builds each node's row list: an element's
 * namespaces, then its non-internal attributes, then its child nodes, leaving out ignored nodes
 * and whitespace-only text. getElements and hasChildren reuse that list. inputChanged stores the
 * viewer and moves this listener from the old Document to the new one. The structureChanged and
 * attributeChanged callbacks then refresh or update the viewer and pass the event on through the
 * public notification object.
 */
package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.event.ModelChangeListener;
import de.lanritro.designer.esb.xsl.event.ViewerNotificationSupport;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.IgnoredNode;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeItem;

public class XSLTContentProvider implements ITreeContentProvider, ModelChangeListener
{
	private final static Object[] EMPTY_ARRAY = new Object[] {};
	private TreeViewer viewer;
	public final ViewerNotificationSupport notification = new ViewerNotificationSupport();

	@Override
	public Object[] getChildren(Object element)
	{
		// A null element yields the shared empty array rather than a new one.
		if (element == null) return EMPTY_ARRAY;

		List<Node> children = new ArrayList<Node>();

		if (element instanceof Element)
		{
			Element e = (Element) element;

			// Namespaces are added first and attributes second, so they appear above the element's
			// real children in the tree.
			if (!e.getNamespaces().isEmpty())
			{
				for (Namespace n : e.getNamespaces())
				{
					children.add(n);
				}
			}
			if (!e.getAttributes().isEmpty())
			{
				for (Attribute a : e.getAttributes())
				{
					// Internal attributes get no row of their own; for XslElement nodes the label
					// provider prints them inline instead.
					if (a.isInternal()) continue;
					children.add(a);
				}
			}
		}

		// Any non-null element is cast to Node here, so an input of another type would fail with a
		// ClassCastException.
		for (Node node : ((Node) element).getChildren())
		{
			if (node instanceof IgnoredNode) continue;

			if (node instanceof Text && ((Text) node).isWhiteSpace()) continue;

			children.add(node);
		}
		return children.toArray();
	}

	@Override
	public Object getParent(Object element)
	{
		Node n = (Node) element;
		return n.getParent();
	}

	@Override
	public boolean hasChildren(Object element)
	{
		// Builds the full filtered child array only to test whether it is empty.
		Object[] children = getChildren(element);
		if (children != null && children.length > 0) return true;

		return false;
	}

	/**
	 * Answers without building a list and stops at the first namespace, visible attribute or
	 * non-whitespace child. It does not filter IgnoredNode, a Document counts all of its children,
	 * and any other node type reports false.
	 */
	static public boolean hasChildren(Node node)
	{
		if (node instanceof Element)
		{
			Element e = (Element) node;
			if (!e.getNamespaces().isEmpty()) return true;

			for (Attribute a : e.getAttributes())
			{
				if (a.isInternal()) continue;

				return true;
			}

			for (Node n : e.getChildren())
			{
				if (n instanceof Text && ((Text) n).isWhiteSpace()) continue;

				return true;
			}
			return false;
		}
		else if (node instanceof Document)
		{
			Document e = (Document) node;
			return !e.getChildren().isEmpty();
		}
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement)
	{
		return getChildren(inputElement);
	}

	@Override
	public void dispose()
	{}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// Kept so the model callbacks below can refresh the tree; this assumes the viewer is a
		// TreeViewer and that this runs before any callback.
		this.viewer = (TreeViewer) viewer;

		// Unsubscribing from the old Document stops events from a document that is no longer
		// displayed.
		if (oldInput != null) ((Document) oldInput).notification.removeModelChangeListener(this);

		if (newInput != null) ((Document) newInput).notification.addModelChangeListener(this);
	}

	@Override
	public void structureChanged(Node node)
	{
		notification.firePreStructureChanged();
		// The expansion state is copied before refresh so it can be put back once refresh has
		// rebuilt the subtree.
		List<Object> expandedElements = new ArrayList<Object>(Arrays.asList(
				viewer.getExpandedElements()));
		viewer.refresh(node);
		// keep the selected items visible after the refresh
		for (TreeItem item : viewer.getTree().getSelection())
		{
			// Only the ancestors are added, not the selected node itself.
			expandedElements.addAll(getAncestors((Node) item.getData()));
		}

		viewer.setExpandedElements(expandedElements.toArray());
		// The pre-event fires before the viewer changes and this one only after the expansion
		// state is restored.
		notification.fireStructureChanged(node);
	}

	private List<Node> getAncestors(Node node)
	{
		Node copy = node;
		List<Node> ancestors = new ArrayList<Node>();

		// Stops below the Document. For example, an attribute under element B under element A
		// under the Document yields [B, A].
		while (copy.getParent() != null && !(copy.getParent() instanceof Document))
		{
			copy = copy.getParent();
			ancestors.add(copy);
		}

		return ancestors;
	}

	@Override
	public void attributeChanged(EvaluableNode node)
	{
		// Passing null properties makes the viewer relabel only this node without rebuilding its
		// children.
		viewer.update(node, null);
		notification.fireAttributeChanged(node);	}
}
