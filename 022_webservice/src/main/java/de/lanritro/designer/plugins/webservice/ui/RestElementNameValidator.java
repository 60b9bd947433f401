/*
 * Validates REST element names and returns an error message, or null when the name is acceptable.
 * Empty input is rejected unless it is allowed. When beanType is a Constant, the name must not
 * repeat an existing constant in the relevant content node, which is taken from parent when
 * present and otherwise from element itself. Allowed characters are letters, digits and - . _ ~.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.ContentNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * <code>RestElementNameValidator</code> is a notifier and validator for REST element name related inputs.
 */

public class RestElementNameValidator<T> implements IInputValidator
{
	private static final String INVALID_ENTRY = "Invalid value";
	private static final String EMPTY_ENTRY = "Empty name not allowed";
	private static final String ALREADY_EXIST = "already exists";

	private final StructureNode element;
	private final boolean isEmptyValueAllowed;	
	private final Optional<WebserviceNode> parent;
	/**
	 * beanType is only tested with instanceof; its type decides whether the constant-name
	 * uniqueness check runs.
	 */
	private final T beanType;

	public RestElementNameValidator(StructureNode element, boolean isEmptyValueAllowed, Optional<WebserviceNode> parent, T beanType)
	{
		this.element = element;
		this.isEmptyValueAllowed = isEmptyValueAllowed;
		this.parent = parent;
		this.beanType = beanType;
		
	}

	@Override
	public String isValid(String input)
	{
		if (input == null)
		{
			return null;
		}
		if (!isEmptyValueAllowed && input.equalsIgnoreCase(""))
		{
			return EMPTY_ENTRY;
		}
		Optional<ContentNode> optContentNode = getContentNode();
		if(optContentNode.isPresent()&& beanType instanceof Constant)
		{
			if(existConstantsWithSameName(input, optContentNode.get()).isPresent())
			{
				return new StringBuilder("'").append(input).append("' ").append(ALREADY_EXIST).toString();
			}
		}
		// For example, "user-id.v2" passes, while "user id" returns Invalid value because of the
		// space.
		if (!input.matches("[a-zA-Z0-9\\-._~]*"))
		{
			return INVALID_ENTRY;
		}
		else
		{
			return null;
		}
	}
	
	private Optional<ContentNode> getContentNode()
	{
		if (parent.isPresent())
		{
			// A present parent takes precedence over element and is treated as the ContentNode.
			return Optional.of((ContentNode) parent.get());
		}
		else if (element instanceof ContentNode)
		{
			return Optional.of((ContentNode) element);
		}
		else
		{
			return Optional.empty();
		}
	}
	
	private Optional<Constant> existConstantsWithSameName(String input, ContentNode contentNode)
	{
		// A null or empty constant list yields empty, so there is no clash. Names are compared
		// exactly: "id" clashes with an existing "id" but not with "Id".
		if(contentNode.getConstants()!=null && !contentNode.getConstants().isEmpty())
		{
			return contentNode.getConstants().stream().filter(c -> c.getName().equals(input)).findAny();
		}
		return Optional.empty();
	}
}
