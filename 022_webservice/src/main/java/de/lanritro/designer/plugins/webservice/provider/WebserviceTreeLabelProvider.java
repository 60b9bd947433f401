/*
 * Supplies a tree viewer's icon and text for each element by asking WebserviceNode elements for
 * their own icon and label; elements of any other type get null for both.
 */
package de.lanritro.designer.plugins.webservice.provider;

import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class WebserviceTreeLabelProvider extends LabelProvider
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage(Object element)
	{
		if (element instanceof WebserviceNode)
		{
			return ((WebserviceNode) element).getNodeIcon();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText(Object element)
	{
		if (element instanceof WebserviceNode)
		{
			return ((WebserviceNode) element).getNodeLabel();
		}
		return null;
	}

}
