package de.lanritro.designer.esb.xsl.actions.keyactions;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import java.util.Arrays;
import java.util.List;

/**
 * Parent for actions dealing with selected nodes 
 */
public abstract class SelectionAction extends BaseAction
{

	/**
	 * @param node
	 * @return previous visible node without attributes or namespaces 
	 */
	protected Node getPreviousVisible(Node node)
	{
		// Unlike getNextVisible there is no null guard here, so node is passed to the viewer as
		// given.
		Node previous = getTargetViewer().getPreviousVisible(node);
		
		// Skips attributes, namespaces and virtual nodes, and stops at null once the viewer has
		// nothing earlier.
		while (isAttrOrNs(previous) || (previous != null && previous.isVirtual()))
		{
			// The recursive call already returns a node that is none of these, or null, so the
			// loop body runs at most once.
			previous = getPreviousVisible(previous);
		}
		
		return previous;
	}

	/**
	 * @param node
	 * @return next visible node without attributes or namespaces 
	 */
	protected Node getNextVisible(Node node)
	{
		// A null node yields null without asking the viewer.
		if (node == null)
			return null;
		
		Node next = getTargetViewer().getNextVisible(node);
		
		// Same skipping rule as getPreviousVisible, ending at null after the last node.
		while (isAttrOrNs(next) || (next != null && next.isVirtual()))
		{
			next = getNextVisible(next);
		}
		
		return next;
	}

	/**
	 * @param node
	 * @return true if instance of Attribute or Namespace 
	 */
	private boolean isAttrOrNs(Node node)
	{
		if (!(node instanceof Attribute) && (!(node instanceof Namespace)))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	protected boolean isContinualSelection()
	{
		if (getTargetViewer() == null)
			return false;

		if (getTargetViewer().isContinualSelection())
		{
			return true;
		} 
		
		return false;
	}
		
	/**
	 * @return true if node selection contains elements or cdata or comments  
	 */
	protected boolean isSelectionToMove()
	{
		if (getTargetViewer() == null)
			return false;

		// A branch-root mix of attributes or namespaces with other nodes is never movable; this
		// must be checked before the all-attribute case.
		if (isSelectionWithAttributesOrNamespaces())
		{
			return false;
		} 
		else if (isAllAttributesOrNamepasces() && getTargetViewer().isOnlySiblingsInSelection()) 
		{
			// is an independent selection of siblings
			return true;
		}
		else  if (getTargetViewer().isContinualSelection())
		{
			return true;
		}
		
		return false;
	}
	
	protected boolean isOnlyVirtualsNodes()
	{
		Object[] objects = getSelection().toArray();
		
		// Every entry is cast to Node. An empty selection counts as all virtual, because 0 equals
		// the length.
		int i = 0;
		for (Object object : objects)
		{
			if (((Node) object).isVirtual())
			{
				i++;
			}
		}
		
		// all nodes virtual
		if (i == objects.length)
		{
			return true;
		}
		
		return false;
	}


	/**
	 * @return true if node selection contains elements or cdata or comments  
	 */
	protected boolean isSelectionToCopy()
	{
		SearchableTreeViewer targetViewer = getTargetViewer();
		
		if (targetViewer == null)
			return false;

		if (targetViewer.isOnlySiblingsInSelection() 
				|| targetViewer.isContinualSelection())
		{
			return true;
		} 
		
		return false;
	}
	
	/**
	 * @return true if all selected nodes are attribute or namespace
	 */
	protected boolean isAllAttributesOrNamepasces()
	{
		Object[] objects = getSelection().toArray();
		// Arrays.copyOf throws ArrayStoreException if any selected object is not a Node.
		Node[] selectedNodes = Arrays.copyOf(objects, objects.length, Node[].class);
		
		int i = 0;
		for (Node node : selectedNodes)
		{
			if (node instanceof Attribute || node instanceof Namespace)
				i++;
		}
		
		// An empty selection also returns true here.
		return (i == selectedNodes.length) ? true : false;
	}

	/**
	 * @return true if selected nodes contains only attributes or namespaces in branch roots
	 */
	protected boolean isAttributeOrNamespaceSelection()
	{
		int i_Attr = 0;
		int i_Ns = 0;
		
		List<Node> branchRoots = getBranchRoots();
		for (Node node : branchRoots)
		{
			if (node instanceof Attribute)
				i_Attr++;
			
			if (node instanceof Namespace)
				i_Ns++;
		}

		// Either all attributes or all namespaces: 2 attributes plus 1 namespace gives false. An
		// empty list gives true.
		return (i_Attr == branchRoots.size() || i_Ns == branchRoots.size()) ? true : false;
	}
	
	/**
	 * @return true if selected nodes contains attributes or namespaces (elements or cdata or comments) in branch roots
	 */
	private boolean isSelectionWithAttributesOrNamespaces()
	{
		int i = 0;
		List<Node> branchRoots = getBranchRoots();
		for (Node node : branchRoots)
		{
			if (node instanceof Attribute || node instanceof Namespace) 
				i++;
		}
		
		// True only for a mix. With 3 roots of which 1 is an attribute, i is 1 and the result is
		// true; 0 or 3 gives false.
		return (i > 0 && i != branchRoots.size()) ? true : false;
	}

	/**
	 * @return branch roots of selected nodes
	 */
	private List<Node> getBranchRoots()
	{
		Object[] objects = getSelection().toArray();
		Node[] selectedNodes = Arrays.copyOf(objects, objects.length, Node[].class);
		
		return ViewAs.independantBranchRoots(selectedNodes);
	}	
	
	/**
	 * @return true if selected nodes are only comments or processing instructions
	 */
	protected boolean isAllCommentOrPI()
	{
		Object[] objects = getSelection().toArray();
		Node[] selectedNodes = Arrays.copyOf(objects, objects.length, Node[].class);

		// Starts true, so an empty selection returns true; the loop does not stop early.
		boolean isCommentOrPO = true;
		
		for (Node node : selectedNodes)
		{
			if (!(node instanceof Comment) && !(node instanceof ProcessingInstruction))
			{
				isCommentOrPO = false;
			}
		}
		
		return isCommentOrPO;
	}
	
	/**
	 * @return true if selected nodes contains at least on virtual node
	 */
	public boolean isVirtualNodeInSelection()
	{
		Object[] objects = getSelection().toArray();
		Node[] selectedNodes = Arrays.copyOf(objects, objects.length, Node[].class);
		
		for (Node node : selectedNodes)
		{
			if (node.isVirtual()) 
				return true;
		}
		
		return false;
	}
}
