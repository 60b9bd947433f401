/*
 * Decides which WebserviceNode elements a viewer shows, based on three flags for file, HTTP and
 * SOAP services. With no flag set every node passes. Otherwise a node passes when, for any
 * selected kind, the node itself, one of its ancestors or one of its descendants is a service of
 * that kind. Elements that are not WebserviceNode never pass. The setters only store the flags, so
 * the viewer has to be refreshed for a change to take effect.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Checks, if this {@link WebserviceNode} element has a Service as a parent or a child
 */
public class ServiceFilter extends ViewerFilter
{
	private boolean fileFilterSelected;
	private boolean httpFilterSelected;
	private boolean soapFilterSelected;
	
	public ServiceFilter()
	{
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if(element instanceof WebserviceNode)
		{
			final WebserviceNode node = (WebserviceNode) element;
			// All flags off shows every node. With only soapFilterSelected set, a node whose
			// grandparent is a SoapService passes through checkParent, and the root above that
			// SoapService passes through checkChildren.
			if(!fileFilterSelected && !httpFilterSelected && !soapFilterSelected)
			{
				return true;
			}
			else if(checkNodeWhenFilterIsActive(fileFilterSelected, node, FileService.class) || 
					checkNodeWhenFilterIsActive(httpFilterSelected, node, HttpService.class)||
					checkNodeWhenFilterIsActive(soapFilterSelected, node, SoapService.class))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}
	
	private boolean checkParent(WebserviceNode node, Class<? extends Service> serviceClass)
	{
		if(node.getParent() != null)
		{
			if (checkIsInstance(node.getParent(), serviceClass))
			{
				return true;
			}
			// Walks up one level per call and stops at the first match or at a node without a
			// parent.
			return checkParent(node.getParent(), serviceClass);
		}
		return false;
	}
	
	private boolean checkChildren(WebserviceNode parentConfigPart, Class<? extends Service> serviceClass)
	{
		if (checkIsInstance(parentConfigPart, serviceClass))
		{
			return true;
		}
		// Searches depth-first and stops at the first match; getChildren must not return null.
		for (WebserviceNode part : parentConfigPart.getChildren())
		{
			if(checkChildren(part, serviceClass))
			{
				return true;
			}
		}
		return false;
	}
	
	private boolean checkIsInstance(WebserviceNode node, Class<? extends Service> serviceClass)
	{
		return serviceClass.isInstance(node);
	}
	
	/**
	 * If filterSelected is true  it checks if the node is an instance of serviceClass, or its parent or one of its children
	 */
	private boolean checkNodeWhenFilterIsActive(boolean filterSelected, WebserviceNode node, Class<? extends Service> serviceClass)
	{
		if(filterSelected)
		{
			if(checkIsInstance(node, serviceClass) || checkParent(node, serviceClass) || checkChildren(node, serviceClass))
			{
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	
	}
	
	public void setFileFilterSelected(boolean fileFilterSelected)
	{
		this.fileFilterSelected = fileFilterSelected;
	}
	
	public void setHttpFilterSelected(boolean httpFilterSelected)
	{
		this.httpFilterSelected = httpFilterSelected;
	}
	
	public void setSoapFilterSelected(boolean soapFilterSelected)
	{
		this.soapFilterSelected = soapFilterSelected;
	}
}
