/*
 * Creates or edits one NamedParameterColumn, a name and a value, in a modal JFace dialog. The
 * constructor picks the edit or add title by whether an old column is given. createDialogArea
 * builds a name row and a value row, each with its own validator, and fillUI then copies the old
 * values in. Both validators report to checkValidation, which enables OK only while both fields
 * are valid. okPressed builds the column that getNamedParameterColumn returns; after Cancel it
 * stays empty.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.statements.NamedParameterColumn;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.NamedParameterNameValidator;
import de.lanritro.designer.esb.dbstatement.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NamedParameterColumnDialog extends Dialog {
	private String title;
	private Optional<NamedParameterColumn> oldNamedParameter=Optional.empty();
	/**
	 * Stays null until okPressed, which is how a cancelled dialog is told apart.
	 */
	private NamedParameterColumn newNamedParameter=null;
	private Text parameterNameText;
	private Text parameterValueText;
	private ControlValidationProvider parameterNameTextValidationProvider;
	private ControlValidationProvider parameterValueTextValidationProvider;
	
	public NamedParameterColumnDialog(final Optional<NamedParameterColumn> oldNamedParameter) {
		super(Display.getCurrent().getActiveShell());
		this.oldNamedParameter=oldNamedParameter;
		this.title=oldNamedParameter
		.map(np -> Messages.NamedParameterColumnDialog_EditTitle)
		.orElse(Messages.NamedParameterColumnDialog_AddTitle);
	}
	
	@Override
	protected void configureShell(final Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite=(Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns=2;
		((GridLayout) composite.getLayout()).horizontalSpacing=10;
		
		// Both rows must exist before fillUI, which writes into both text fields.
		parameterNameTextWithLabel(composite);
		parameterValueTextWithLabel(composite);
		
		fillUI();
		
		return composite;
	}
	
	private void fillUI() {
		// Absent old values show as empty strings, so adding starts with blank fields.
		parameterNameText.setText(oldNamedParameter
		.flatMap(NamedParameterColumn::getNameColumn)
		.orElse(""));
		parameterValueText.setText(oldNamedParameter
		.flatMap(NamedParameterColumn::getValueColumn)
		.orElse(""));
	}
	
	@Override
	protected void okPressed() {
		newNamedParameter=new NamedParameterColumn();
		// Keeps the edited column's parent; when adding, the old column is empty and so is the
		// parent.
		newNamedParameter.setParent(oldNamedParameter.flatMap(np -> np.getParent()));
		// Both texts go in with Optional.of, so the new column's name and value are never empty
		// Optionals.
		newNamedParameter.setName(Optional.of(parameterNameText.getText()));
		newNamedParameter.setValue(Optional.of(parameterValueText.getText()));
		super.okPressed();
	}
	
	private void parameterNameTextWithLabel(final Composite composite) {
		final Label parameterNameLabel=new Label(composite,SWT.NONE);
		parameterNameLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
		parameterNameLabel.setText(Messages.NamedParameterColumnDialog_NameLabelText);
		
		parameterNameText=new Text(composite,SWT.LEFT|SWT.BORDER|SWT.SINGLE);
		parameterNameText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		
		// The name uses the named-parameter rule, the value only the non-empty rule; after each
		// validation, either one triggers checkValidation.
		parameterNameTextValidationProvider=new ControlValidationProvider(parameterNameText,new NamedParameterNameValidator());
		parameterNameTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}
	
	private void parameterValueTextWithLabel(final Composite composite) {
		final Label parameterValueLabel=new Label(composite,SWT.NONE);
		parameterValueLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
		parameterValueLabel.setText(Messages.NamedParameterColumnDialog_ValueLabelText);
		
		parameterValueText=new Text(composite,SWT.LEFT|SWT.BORDER|SWT.SINGLE);
		parameterValueText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		
		parameterValueTextValidationProvider=new ControlValidationProvider(parameterValueText,new NoEmptyStringValidator());
		parameterValueTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}
	
	public Optional<NamedParameterColumn> getNamedParameterColumn() {
		return Optional.ofNullable(newNamedParameter);
	}
	
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		
		// JFace builds the dialog area before the button bar, so validations fired earlier find no
		// OK button; this call sets OK's first state once it exists.
		checkValidation();
	}
	
	/**
	 * enables the ok-button only if both inputs are valid
	 */
	private void checkValidation() {
		// getButton returns null until the button bar exists, hence the Optional guard on both
		// branches.
		if(parameterNameTextValidationProvider.lastValidationError()||parameterValueTextValidationProvider.lastValidationError()) {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(false));
		}else {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(true));
		}
	}
}
