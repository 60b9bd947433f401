// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.swt.graphics.Image;

/**
 * A HTTP (REST) service: one operation per request method.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class HttpService extends Service
{

	/**
	 * Each operation is a repeated Operation child element, read and written in list order.
	 */
	@XmlElement(name = "Operation")
	private List<Operation> operations = new ArrayList<>();


	/**
	 * Read-only view. Changes go through addOperation and removeOperation.
	 */
	public List<Operation> getOperations()
	{
		// The view wraps this same list, so a view taken earlier also shows later adds and
		// removes.
		return Collections.unmodifiableList(operations);
	}


	public void addOperation(final Operation operation)
	{
		// No check for null or duplicates; the same operation can be added twice.
		operations.add(operation);
	}


	public void removeOperation(final Operation operation)
	{
		// Removes the first element equal to the argument; an operation not in the list is
		// ignored.
		operations.remove(operation);
	}


	@Override
	public Image getNodeIcon()
	{
		return Icons.RESTCONFIG_REST.getImage();
	}


	@Override
	public String getNodeLabel()
	{
		return Messages.WebserviceEditor_HttpRest;
	}


	/**
	 * The operations are the service's tree children.
	 */
	@Override
	public List<? extends WebserviceNode> getChildren()
	{
		// Hands the tree the read-only view, so the content provider cannot change the operations.
		return getOperations();
	}
}
