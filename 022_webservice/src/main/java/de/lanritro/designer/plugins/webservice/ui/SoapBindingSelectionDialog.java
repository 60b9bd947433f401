/*
 * Lets the user pick one of two SOAP bindings from a read-only combo and keeps the choice for
 * getBinding after the dialog closes. OK starts disabled and is enabled by the first selection in
 * the combo, so the dialog can only be confirmed once a binding has been chosen.
 */
package de.lanritro.designer.plugins.webservice.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for choosing the Binding in the SOAP 1.1 and 1.2 Binding
 */
public class SoapBindingSelectionDialog extends Dialog
{
	/**
	 * Holds the combo text, either "SOAP11" or "SOAP12", and stays null until a selection is made.
	 */
	private String binding;

	public SoapBindingSelectionDialog(Shell parentShell)
	{
		super(parentShell);
	}

	@Override
	protected Point getInitialSize()
	{
		// Opens at 400 by 180 pixels; the user can resize it afterwards.
		return new Point(400, 180);
	}

	@Override
	protected boolean isResizable()
	{
		return true;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Choose Binding");
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		final Composite container = (Composite) super.createDialogArea(parent);
		// Two columns, so the label and the combo share a row while the info text spans both
		// columns.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Label infoText = new Label(container, SWT.WRAP);
		infoText.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
		infoText.setText("The Operations in the SOAP 1.1 and 1.2 Binding are not identical. "
				+ "Please choose a Binding to configure your SOAP Service.");
		
		final Label bindingText = new Label(container, SWT.NONE);
		bindingText.setText("Binding:");
		bindingText.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		final Combo bindingCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		String[] soapVersions = {"SOAP11", "SOAP12"};
		bindingCombo.setItems(soapVersions);
		bindingCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		bindingCombo.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// getButton works here because JFace creates the button bar right after the dialog
				// area, before the user can select anything.
				getButton(Dialog.OK).setEnabled(true);
				binding = bindingCombo.getText();
			}
		});
		
		return container;
	}
	
	@Override
	protected void okPressed()
	{
		super.okPressed();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// Runs after createDialogArea and keeps OK disabled until widgetSelected enables it.
		getButton(OK).setEnabled(false);
	}
	
	public String getBinding()
	{
		return binding;
	}
}
