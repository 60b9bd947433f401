/*
 * Adds a new XSD namespace entry to the SOAP service held by the XsdDialog base. On OK it builds a
 * Namespace from the three text fields and the collected types and elements, appends it to the
 * service, then closes the dialog.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.x4frontend.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddXsdDialog extends XsdDialog
{
	/**
	 * @param parentShell Parent shell
	 */
	public AddXsdDialog(Shell parentShell)
	{
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		final Control container = super.createDialogArea(parent);
		getShell().setText(Messages.AddXsdDialog_Titel);
		return container;
	}
	
	@Override
	protected void okPressed()
	{
		// When the input is invalid nothing happens and the dialog stays open; empty text fields
		// are stored as null rather than as empty strings.
		if (isInputValid())
		{
			namespace = new Namespace();
			namespace.setPrefix(prefixText.getText().isEmpty() ? null : prefixText.getText());
			namespace.setNamespace(namespaceText.getText().isEmpty() ? null : namespaceText.getText());
			namespace.setSchemaLocation(schemaLocationText.getText().isEmpty() ? null : schemaLocationText.getText());
			namespace.setTypes(xsdTypes);
			namespace.setElements(xsdElements);
	
			// The namespace is added to the service before super.okPressed() closes the dialog.
			soapService.addNamespace(namespace);
			super.okPressed();
		}
	}
	
	
}
