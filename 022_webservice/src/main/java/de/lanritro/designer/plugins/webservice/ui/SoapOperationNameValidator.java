/*
 * Validates a proposed SOAP operation name for a JFace input dialog, returning null when the name
 * is acceptable and an error message otherwise. The checks run in order: null input, empty input,
 * duplicates among the service's operations, then allowed characters.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks names of SOAP operations for validity
 */
public class SoapOperationNameValidator implements IInputValidator
{
  private static final String INVALID_ENTRY = "Invalid value";
  private static final String EMPTY_ENTRY = "Empty name not allowed";
  private static final String ALREADY_EXIST = "already exists";
  private final SoapService   element;

  public SoapOperationNameValidator(SoapService element)
  {
    this.element = element;
  }

  @Override
  public String isValid(String input)
  {
    if (input == null)
    {
      return null;
    }

    if (input.equalsIgnoreCase(""))
    {
      return EMPTY_ENTRY;
    }

    List<SoapOperation> operations = element.getOperations();
    if (operations != null && operations.size() > 0)
    {
      // Case-sensitive: with an existing "getData", input "getData" returns "'getData' already
      // exists", while "GetData" passes this check.
      Optional<SoapOperation> optional = operations.stream().filter(o -> o.getName().equals(input)).findAny();
      if (optional.isPresent())
      {
        StringBuilder sb = new StringBuilder();
        sb.append("'").append(input).append("' ").append(ALREADY_EXIST);
        return sb.toString();
      }
    }
    
    // Allows only ASCII letters and digits, so "get_data" returns INVALID_ENTRY.
    if (!input.matches("[a-zA-Z0-9]*"))
    {
      return INVALID_ENTRY;
    }
    return null;
  }
}
