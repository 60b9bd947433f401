/*
 * Modal dialog for choosing one SQL value of three kinds (a string, a number or a named parameter)
 * through a radio group in which only the chosen row's input is enabled. An existing value
 * preselects its kind and fills in its content. OK is blocked while the selected number or named
 * parameter input fails validation. On OK a new Value of the selected kind is built under the old
 * value's parent and returned by getValue.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.designer.esb.dbstatement.model.sql.values.SqlString;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.ui.validator.BigDecimalValidator;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import java.math.BigDecimal;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ValueDialog extends Dialog {

	private String title;
	/**
	 * The value being edited, or empty when adding; it decides the title, the preselected kind and
	 * the parent of the new value.
	 */
	private Optional<Value> oldValue = Optional.empty();
	/**
	 * Stays null until OK, so getValue returns null after cancel.
	 */
	private Value newValue = null;

	private Button sqlStringButton;
	private Button numberButton;
	private Button namedParameterButton;
	private Text sqlStringText;
	private Text numberText;
	private NamedParameterWidget namedParameterWidget;

	private ControlValidationProvider numberTextValidationProvider;

	private SelectionAdapter radioButtonGroupSelectionListener;

	public ValueDialog(Optional<Value> oldValue) {
		super(Display.getCurrent().getActiveShell());
		this.title = oldValue.map(v -> Messages.ValueDialog_EditTitle).orElse(Messages.ValueDialog_AddTitle);
		this.oldValue = oldValue;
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

		
		// Must exist before the create methods run, since each of them registers it on its radio
		// button and SWT rejects a null listener.
		radioButtonGroupSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sqlStringText.setEnabled(sqlStringButton.getSelection());
				numberText.setEnabled(numberButton.getSelection());
				// The decoration is refreshed because the number field's enabled state has just
				// changed.
				numberTextValidationProvider.refreshDecoration();
				
				namedParameterWidget.setWidgetEnabled(namedParameterButton.getSelection());
				checkValidation();
			}
		};

		createSqlStringTextWithLabelAndCheckbox(composite);
		
		createNumberTextWithLabelAndCheckbox(composite);
		
		createNamedParameterComposit(composite);

		// An empty oldValue falls into the string branch, so adding starts with an empty string
		// selected; an old value of any other kind than these three selects no radio button.
		if (oldValue.filter(SqlString.class::isInstance).isPresent() || !oldValue.isPresent()) {
			sqlStringText.setText(oldValue.flatMap(Value::getValueColumn).orElse(""));
			sqlStringButton.setSelection(true);
			// In SWT, setSelection sends no selection event, so the listener is fired by hand to
			// enable the matching field and recheck OK.
			sqlStringButton.notifyListeners(SWT.Selection, new Event());
		} else if (oldValue.filter(de.lanritro.designer.esb.dbstatement.model.sql.values.Number.class::isInstance).isPresent()) {
			numberText.setText(oldValue.flatMap(Value::getValueColumn).orElse(""));
			numberButton.setSelection(true);
			numberButton.notifyListeners(SWT.Selection, new Event());
		} else if (oldValue.filter(NamedParameter.class::isInstance).isPresent()) {
			namedParameterWidget.setNamedParameter(oldValue.map(Utils.castedOrNull(NamedParameter.class)));
			namedParameterButton.setSelection(true);
			namedParameterButton.notifyListeners(SWT.Selection, new Event());
		}

		
		return composite;
	}

	private void createSqlStringTextWithLabelAndCheckbox(Composite composite) {
		sqlStringButton = new Button(composite, SWT.RADIO);
		sqlStringButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringButton.addSelectionListener(radioButtonGroupSelectionListener);
		
		Label sqlStringLabel = new Label(composite, SWT.NONE);
		sqlStringLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringLabel.setText(Messages.ValueDialog_StringLabelText);

		sqlStringText = new Text(composite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		sqlStringText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void createNumberTextWithLabelAndCheckbox(Composite composite) {
		numberButton = new Button(composite, SWT.RADIO);
		numberButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberButton.addSelectionListener(radioButtonGroupSelectionListener);

		Label numberLabel = new Label(composite, SWT.NONE);
		numberLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberLabel.setText(Messages.ValueDialog_NumberLabelText);

		numberText = new Text(composite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		numberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The number text is checked as a BigDecimal, and each validation result rechecks the OK
		// button.
		numberTextValidationProvider = new ControlValidationProvider(numberText, new BigDecimalValidator());
		numberTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}

	private void createNamedParameterComposit(Composite composite) {
		namedParameterButton = new Button(composite, SWT.RADIO);
		namedParameterButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		namedParameterButton.addSelectionListener(radioButtonGroupSelectionListener);
		
		namedParameterWidget = new NamedParameterWidget(composite);
		namedParameterWidget.addValidationSideEffect(s -> checkValidation());
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		
		// The dialog area is built before the buttons, so any validation run during its creation
		// found no OK button; this applies the current state.
		checkValidation();
	}

	private void checkValidation() {
		// Only the selected kind counts: an invalid number is ignored while string or named
		// parameter is chosen, and the string kind never blocks OK.
		if ((numberButton.getSelection() && numberTextValidationProvider.lastValidationError())
				|| (namedParameterButton.getSelection() && namedParameterWidget.lastValidationError())) {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID))
				.ifPresent(ok -> ok.setEnabled(false));
		} else {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID))
				.ifPresent(ok -> ok.setEnabled(true));
		}
	}


	/**
	 * createDialogArea reads oldValue once to fill the fields, so a call after that only changes
	 * the parent that okPressed uses.
	 */
	public void setValue(Value value) {
		this.oldValue = Optional.of(value);
	}
	
	@Override
	protected void okPressed() {
 		// New values keep the old value's parent; with no old value the parent is null.
 		IStatementNode parent = (IStatementNode) oldValue.flatMap(Value::getParent).orElse(null);
 		// Starts as a string value and is replaced below when another kind is selected.
 		newValue = new SqlString(parent);
 		
 		if (sqlStringButton.getSelection()) {
 			((SqlString) newValue).setValue(sqlStringText.getText()); 			
 		} else if (numberButton.getSelection()) {
 			// new BigDecimal throws on unparseable text, so this relies on the number validation
 			// having disabled OK for such input.
 			newValue = new de.lanritro.designer.esb.dbstatement.model.sql.values.Number(parent);
 			((de.lanritro.designer.esb.dbstatement.model.sql.values.Number) newValue)
 				.setValue(new BigDecimal(numberText.getText())); 			
		} else if (namedParameterButton.getSelection()) {
			// Uses the widget's parameter object itself; get() throws NoSuchElementException if
			// the widget holds no parameter.
			newValue = namedParameterWidget.getNamedParameter().get();
		}

		super.okPressed();
	}

	public Value getValue() {
		return newValue;
	}

}
