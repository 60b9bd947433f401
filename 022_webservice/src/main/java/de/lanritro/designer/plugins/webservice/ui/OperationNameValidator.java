/*
 * Checks a proposed operation name for an HttpService and returns an error message, or null when
 * the name is acceptable, as JFace input dialogs expect.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * <code>OperationNameValidator</code> is a notifier and validator for operation name related inputs.
 */
public class OperationNameValidator implements IInputValidator
{
	private static final String INVALID_ENTRY = "Invalid value";
	private static final String EMPTY_ENTRY = "Empty name not allowed";
	private static final String ALREADY_EXIST = "already exists";

	private final HttpService element;

	public OperationNameValidator(HttpService element)
	{
		this.element = element;
	}

	@Override
	public String isValid(String input)
	{
		if (input == null)
		{
			// Null input counts as valid.
			return null;
		}

		if (input.equalsIgnoreCase(""))
		{
			return EMPTY_ENTRY;
		}

		final List<Operation> operations = element.getOperations();

		// The duplicate check runs before the character check and is case-sensitive: with an
		// existing operation "get", the input "get" is rejected as already existing while "Get"
		// passes.
		if (operations != null && operations.size() > 0)
		{
			Optional<Operation> optional = operations.stream().filter(o -> o.getName().equals(input)).findAny();
			if (optional.isPresent())
			{
				return new StringBuilder("'").append(input).append("' ").append(ALREADY_EXIST).toString();
			}
		}
		// Only ASCII letters and digits are allowed, so "my-op" returns Invalid value; the empty
		// string was already rejected above.
		if (!input.matches("[a-zA-Z0-9]*"))
		{
			return INVALID_ENTRY;
		}
		else
		{
			return null;
		}
	}
}
