/*
 * Modal dialog for editing free WHERE clause text in a multi-line field, with a named parameter
 * picker beside it whose parameter can be inserted at the caret. The insert button is enabled only
 * while the picker passes validation. On OK the text is trimmed and stored, and getWhereString
 * returns it, or returns the initial value after cancel.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WhereDialog extends Dialog{

	/**
	 * The initial text to edit, or empty when adding; it is replaced by the trimmed text on OK.
	 */
	private Optional<String> whereString;
	private String title;

	private Text whereText; 
	private NamedParameterWidget namedParameterWidget; 
	private Button insertButton;
	private Composite tooltipComposite;

	public WhereDialog(Optional<String> whereString) {
		super(Display.getCurrent().getActiveShell());
		this.whereString = whereString;
		this.title = whereString.map(c -> Messages.WhereDialog_EditTitle).orElse(Messages.WhereDialog_AddTitle);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 3;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		whereText = new Text(composite, SWT.WRAP|SWT.MULTI|SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.widthHint = 280;
		gridData.heightHint = 160;
		gridData.horizontalSpan = 1;
		// Four rows tall and one column wide, leaving the other two of the three grid columns for
		// the widgets to its right.
		gridData.verticalSpan = 4;
		
		whereText.setLayoutData(gridData);
		whereString.ifPresent(whereText::setText);

		namedParameterWidget = new NamedParameterWidget(composite, false);
		namedParameterWidget.addValidationSideEffect(s -> checkValidation());
		
		// Wrapper carrying the tooltip that explains why insert is unavailable; the tooltip is
		// cleared once the picker is valid.
		tooltipComposite = new Composite(composite, SWT.NONE);
		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		gridData.horizontalSpan = 2;
		tooltipComposite.setLayoutData(gridData);
		tooltipComposite.setLayout(new FillLayout());
		tooltipComposite.setToolTipText(Messages.WhereDialog_InsertButtonToolTip);
			
			insertButton = new Button(tooltipComposite, SWT.PUSH);
			insertButton.setText(Messages.WhereDialog_InsertButton_Text);
			insertButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Text.insert places the parameter's value column at the caret, replacing any
					// selected text; nothing happens if there is no parameter or no value column.
					namedParameterWidget.getNamedParameter()
						.flatMap(NamedParameter::getValueColumn)
						.ifPresent(whereText::insert);
					
					super.widgetSelected(e);
				}
			});
			// Starts disabled until the picker reports a valid parameter through checkValidation.
			insertButton.setEnabled(false);
			
		return composite;
	}

	private void checkValidation() {
		if (namedParameterWidget.lastValidationError()) {
			insertButton.setEnabled(false);
			tooltipComposite.setToolTipText(Messages.WhereDialog_InsertButtonToolTip);
		} else {
			insertButton.setEnabled(true);
			tooltipComposite.setToolTipText("");
		}
	}

	@Override
	protected void okPressed() {
		// Trimmed, so leading and trailing whitespace and newlines never reach the stored clause.
		whereString = Optional.of(whereText.getText().trim());
		super.okPressed();
	}
	
	public  Optional<String> getWhereString() {
		return whereString;
	}

}
