// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.provider;

import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the configuration tree: the input is an array holding the root node; a node's children and parent
 * come from the model.
 */
public class WebserviceTreeContentProvider implements ITreeContentProvider
{

	@Override
	public Object[] getElements(Object inputElement)
	{
		// An array input is shown as is, so new Object[] { config } makes config the single root;
		// any other input shows its children as top level.
		return inputElement instanceof Object[] ? (Object[]) inputElement : getChildren(inputElement);
	}


	@Override
	public Object[] getChildren(Object parentElement)
	{
		// Anything that is not a node has no children, so unknown objects show as leaves.
		return parentElement instanceof WebserviceNode ? ((WebserviceNode) parentElement).getChildren().toArray() : new Object[0];
	}


	@Override
	public Object getParent(Object element)
	{
		// Nodes report the parent that the model holds; other objects have none.
		return element instanceof WebserviceNode ? ((WebserviceNode) element).getParent() : null;
	}


	@Override
	public boolean hasChildren(Object element)
	{
		// Asks the model for the children list each time and tests only whether it is empty.
		return element instanceof WebserviceNode && !((WebserviceNode) element).getChildren().isEmpty();
	}
}
