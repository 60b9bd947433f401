/*
 * Edits an existing Namespace passed in through setNamspace, which must be called before OK is
 * pressed, because okPressed and both overridden checks read it without a null test. The text
 * fields are filled from the namespace. On OK the dialog either closes at once when the three
 * texts match the current values, or, after isInputValid passes, writes the texts, with empty
 * stored as null, plus the types and elements back into the same object. The duplicate checks skip
 * the entry's own unchanged values, so re-saving an entry does not report a clash with itself.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EditXsdDialog extends XsdDialog
{
	/**
	 * @param parentShell Parent shell
	 */
	public EditXsdDialog(Shell parentShell)
	{
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		final Control container = super.createDialogArea(parent);
		if (namespace != null)
		{
			prefixText.setText(Objects.toString(namespace.getPrefix(), ""));
			namespaceText.setText(Objects.toString(namespace.getNamespace(), ""));
			schemaLocationText.setText(Objects.toString(namespace.getSchemaLocation(), ""));
			xsdTypes = namespace.getTypes();
			xsdElements = namespace.getElements();
		}

		getShell().setText(Messages.EditXsdDialog_Titel);
		return container;
	}
	
	@Override
	protected void okPressed()
	{
		// Unchanged text skips validation entirely; only the three text fields are compared, not
		// the types or elements.
		if (isSameInputAsNamespace())
		{
			super.okPressed();
			return;
		}
		
		if (isInputValid())
		{
			namespace.setPrefix(prefixText.getText().isEmpty() ? null : prefixText.getText());
			namespace.setNamespace(namespaceText.getText().isEmpty() ? null : namespaceText.getText());
			namespace.setSchemaLocation(schemaLocationText.getText().isEmpty() ? null : schemaLocationText.getText());
			namespace.setTypes(xsdTypes);
			namespace.setElements(xsdElements);
			super.okPressed();
		}
	}
	
	/**
	 * When opening the schema setting dialog and closing it with the ok button,
	 * the user input is checked against the namespace to check for a real value change
	 * and abort wihtout an error
	 */
	protected boolean isSameInputAsNamespace()
	{
		// Empty text is mapped to null before comparing, matching how okPressed stores it, so a
		// null prefix and an empty prefix field count as equal.
		return Objects.equals(namespace.getPrefix(), prefixText.getText().isEmpty() ? null : prefixText.getText())
			&& Objects.equals(namespace.getNamespace(), namespaceText.getText().isEmpty() ? null : namespaceText.getText())
			&& Objects.equals(namespace.getSchemaLocation(), schemaLocationText.getText().isEmpty() ? null : schemaLocationText.getText());
	}
	
	@Override
	protected boolean isDefaultNamespaceAlreadyExisting()
	{
		// Reports a clash only when the user clears both the prefix and the namespace of an entry
		// that had both set, and some entry in the service already has both null, which is the
		// default namespace named in the error.
		if (prefixText.getText().isEmpty() && namespaceText.getText().isEmpty() &&
				namespace.getPrefix() != null && namespace.getNamespace() != null &&
				soapService.getNamespaces().stream()
				.anyMatch(o -> o.getNamespace() == null && o.getPrefix() == null))
		{
			DialogFactory.openError(getShell(), "Error", "Default Namespace already exists");
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean isInputAlreadyExisting()
	{
		// Runs only if the prefix actually changed. Other entries' null prefixes are compared as
		// empty strings, so clearing a prefix collides with any entry that has none: changing
		// "tns" to "" while another entry has a null prefix shows "Prefix  already exists".
		if (!Objects.equals(namespace.getPrefix(), prefixText.getText().isEmpty() ? null : prefixText.getText())  &&
				soapService.getNamespaces().stream()
				.map(Namespace::getPrefix)
				.map(s -> s != null ? s : "")
				.anyMatch(o -> o.equals(prefixText.getText())))
		{	
			DialogFactory.openError(getShell(), "Error", new StringBuilder("Prefix ")
					.append(prefixText.getText())
					.append(" already exists")
					.toString());
			return true;
		}
		// Same rule for the namespace URI: it is checked only when changed, and null values are
		// compared as empty strings.
		if (!Objects.equals(namespace.getNamespace(), namespaceText.getText().isEmpty() ? null : namespaceText.getText()) && soapService.getNamespaces().stream()
				.map(Namespace::getNamespace)
				.map(s -> s != null ? s : "")
				.anyMatch(o -> o.equals(namespaceText.getText())))
		{
			DialogFactory.openError(getShell(), "Error", new StringBuilder("Namespace ")
					.append(namespaceText.getText())
					.append(" already exists")
					.toString());
			return true;
		}
		return false;
	}

	public void setNamspace(Namespace namespace)
	{
		this.namespace = namespace;
	}
}
