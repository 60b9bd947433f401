/*
 * Abstract dialog that collects a schema location, a namespace and a prefix for a SOAP service and
 * checks them against the service's existing and reserved namespaces. The schema location field
 * drives the Load button, which parses the XSD and fills the namespace, prefix, type and element
 * data from the result. Modify listeners keep OK enabled only while both namespace and prefix are
 * filled in. setService must be called before the validation methods run, since they read the
 * service's namespaces; subclasses decide when to call isInputValid and what to do with the
 * collected values.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdElement;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdType;
import de.lanritro.designer.plugins.webservice.parser.ParserXSD;
import de.lanritro.designer.plugins.webservice.parser.ReservedNamespaces;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class XsdDialog extends Dialog {

	protected SoapService soapService;
	protected Namespace  namespace;
	private Button 	 loadXSDBtn;
	protected Text	 schemaLocationText;
	protected Text   namespaceText;
	protected Text   prefixText;

	/**
	 * Both lists start empty and are replaced wholesale by the parser's lists after each
	 * successful load, so they stay empty if no XSD is ever loaded.
	 */
	protected List<XsdType>    xsdTypes    = new ArrayList<>();
	protected List<XsdElement> xsdElements = new ArrayList<>();

	public XsdDialog(Shell parentShell) {
		super(parentShell);
	}

	public XsdDialog(IShellProvider parentShell) {
		super(parentShell);
	}


	@Override
	protected Control createDialogArea( Composite parent ) {

		Composite container 	= (Composite) super.createDialogArea(parent);
		// The grid has four columns; the schema row fills all four with a label, a two-column text
		// and the button.
		GridLayout gl 		= new GridLayout(4, false);
		gl.marginHeight		= 15;
		gl.marginWidth		= 10;
		container.setLayout(gl);

		GridData gd	= new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.widthHint    	= 450;
		gd.heightHint	    = 100;
		container.setLayoutData(gd);

		/*
		 * Row: SchemaLocation Label, Text and Load XSD button
		 */
		Label schemaLocationLabel = new Label(container, SWT.NONE);
		schemaLocationLabel.setText(Messages.AddXsdDialog_SchemaLocationLabel);
		schemaLocationLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));

		schemaLocationText = new Text(container, SWT.BORDER | SWT.SINGLE);
		schemaLocationText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));

		loadXSDBtn = new Button(container, SWT.NONE);
		loadXSDBtn.setText(Messages.AddXsdDialog_LoadXSDButton);
		// The button stays disabled until the schema location text is non-empty; the listener in
		// createListener switches it.
		loadXSDBtn.setEnabled(false);
		gd = (new GridData(GridData.CENTER, GridData.CENTER, false, false, 1, 1));
		gd.widthHint = 100;
		loadXSDBtn.setLayoutData(gd);

		/*
		 * Row: NamespaceLabel and Text
		 */
		Label namespaceLabel = new Label(container, SWT.NONE);
		namespaceLabel.setText(Messages.AddXsdDialog_NamespaceLabel);
		namespaceLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));

		namespaceText = new Text(container, SWT.BORDER | SWT.SINGLE);
		namespaceText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));

		/*
		 * Row: Prefix Label and Text
		 */
		Label fillLabel	= new Label(container, SWT.NONE);
		// This empty label takes the fourth column of the namespace row, which otherwise holds
		// only three cells, so the prefix label starts a new row.
		fillLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));

		Label prefixLabel = new Label(container, SWT.NONE);
		prefixLabel.setText(Messages.AddXsdDialog_PrefixLabel);
		prefixLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));

		prefixText = new Text(container, SWT.BORDER | SWT.SINGLE);
		prefixText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		// The listeners are attached only after all widgets exist, because each listener touches
		// widgets other than the one it watches.
		createListener();

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// In JFace the dialog area is built before the button bar, so this sets the initial OK
		// state from whatever the fields hold at that point.
		getButton(OK).setEnabled(!hasNamespaceAndPrefix());

	}

	protected void createListener() {
		// getButton(OK) may be null for modifications that happen before the button bar exists, so
		// the Optional skips the update in that case.
		ModifyListener listener = e -> Optional.ofNullable(getButton(OK)).ifPresent(button -> button.setEnabled(!hasNamespaceAndPrefix()));
		namespaceText.addModifyListener(listener);
		prefixText.addModifyListener(listener);
		schemaLocationText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Any edit marks the loaded XSD as stale with a warning icon; an empty location
				// disables the button and removes the icon but leaves the tooltip in place.
				loadXSDBtn.setImage(Icons.WARNING_SMALL.getImage());
				loadXSDBtn.setToolTipText("Schema Location changed please reload XSD");
				if(schemaLocationText.getText().isEmpty()) {
					loadXSDBtn.setEnabled(false);
					loadXSDBtn.setImage(null);
				}
				else
					loadXSDBtn.setEnabled(true);

			}
		});
		loadXSDBtn.addSelectionListener(new  SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// On a null result nothing changes, so the fields, lists and warning icon keep
				// their previous state; setting the texts below fires their modify listeners and
				// so updates the OK button.
				Namespace newNamespace = ParserXSD.parseXSD(schemaLocationText.getText());
				if(newNamespace != null) {
					namespaceText.setText(newNamespace.getNamespace() != null ? newNamespace.getNamespace() : "");
					prefixText.setText(newNamespace.getPrefix() != null ? newNamespace.getPrefix() : "");
					xsdTypes = newNamespace.getTypes();
					xsdElements = newNamespace.getElements();
					loadXSDBtn.setImage(null);
					loadXSDBtn.setToolTipText(null);

				}
			}
		});
	}

	/**
	 * Checks run in this order and stop at the first failure; every check except
	 * hasNamespaceAndPrefix also shows an error dialog, so at most one message appears per call.
	 */
	protected boolean isInputValid() {
		if(isDefaultNamespaceAlreadyExisting())
			return false;
		if(hasNamespaceAndPrefix())
			return false;
		if(isInputReserved())
			return false;
		if(isInputAlreadyExisting())
			return false;
		return true;
	}

	protected boolean isDefaultNamespaceAlreadyExisting() {
		// This fires only when both fields are empty and the service already holds an entry whose
		// namespace and prefix are both null.
		if(prefixText.getText().isEmpty() && namespaceText.getText().isEmpty()
				&& soapService.getNamespaces().stream().anyMatch(o -> o.getNamespace() == null && o.getPrefix() == null)) {
			DialogFactory.openError(getShell(), "Error", "Default Namespace already exists");
			return true;
		}else
			return false;
	}

	protected boolean hasNamespaceAndPrefix() {
		// Returns true when either field is empty; for example prefix "tns" with an empty
		// namespace gives true, which keeps OK disabled.
		return prefixText.getText().isEmpty() | namespaceText.getText().isEmpty();
	}

	protected boolean isInputReserved() {
		// The prefix is checked first, so when both values are reserved only the prefix error is
		// shown.
		if(ReservedNamespaces.getPrefixes().contains(prefixText.getText())) {
			DialogFactory.openError(getShell(), "Error", new StringBuilder("Prefix ").append(prefixText.getText()).append(" is reserved").toString());
			return true;
		}
		if(ReservedNamespaces.getNamespaces().contains(namespaceText.getText())) {
			DialogFactory.openError(getShell(), "Error", new StringBuilder("Namespace ").append(namespaceText.getText()).append(" is reserved").toString());
			return true;
		}
		return  false;
	}

	protected boolean isInputAlreadyExisting() {

		// Null prefixes of existing namespaces are compared as empty strings; with existing
		// prefixes null and "tns", typing "tns" reports the prefix as already existing.
		if(soapService.getNamespaces().stream().map(Namespace::getPrefix).map(s -> s != null? s: "")
				.anyMatch(o -> o.equals(prefixText.getText()))) {
			DialogFactory.openError(getShell(), "Error", new StringBuilder("Prefix ").append(prefixText.getText()).append(" already exists").toString());
			return true;
		}
		// Namespace URIs use the same null-to-empty mapping before comparison.
		if(soapService.getNamespaces().stream().map(Namespace::getNamespace).map(s -> s != null? s : "")
				.anyMatch(o -> o.equals(namespaceText.getText()))) {
			DialogFactory.openError(getShell(), "Error", new StringBuilder("Namespace ").append(namespaceText.getText()).append(" already exists").toString());
			return true;
		}
		return false;
	}

	public void setService(SoapService soapService) {
		this.soapService = soapService;
	}

}
