/*
 * Builds one SET entry of an SQL statement: a column name plus a value that is text, a number or a
 * named parameter, chosen by three radio buttons. The constructor takes the column names offered
 * as proposals and an optional existing entry used to prefill the widgets. createDialogArea builds
 * the widgets, then selects the radio that matches the existing value's type and fires its
 * selection listener so only the matching input is enabled. okPressed assembles a new SetEntry
 * from the widgets, and getSetEntry returns it. checkValidation gates OK on the column and on
 * whichever value input is selected.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlChildNode;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Number;
import de.lanritro.designer.esb.dbstatement.model.sql.values.SqlString;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;
import de.lanritro.designer.esb.dbstatement.provider.ContainsProposalProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.BigDecimalValidator;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import java.math.BigDecimal;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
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

public class SetEntryDialog extends Dialog {
	
	private String title;
	private String[] columnProposals;
	private Button sqlStringButton;
	private Button numberButton;
	private Button namedParameterButton;

	private Text columnText;
	private Text sqlStringText;
	private Text numberText;
	private NamedParameterWidget namedParameterWidget;
	
	private ControlValidationProvider columnTextValidationProvider;
	/**
	 * Empty when adding; also supplies the parent for the new entry in okPressed.
	 */
	private Optional<SetEntry> oldSetEntry = Optional.empty();
	/**
	 * Stays null unless OK is pressed, so getSetEntry returns null after Cancel.
	 */
	private SetEntry newSetEntry = null;
	private ControlValidationProvider numberTextValidationProvider;
	/**
	 * One listener shared by all three radios; it is created before the create methods because
	 * each of them registers it.
	 */
	private SelectionAdapter radioButtonGroupSelectionListener;

	public SetEntryDialog(String[] columnProposals, SetEntry oldSetEntry) {
		super(Display.getCurrent().getActiveShell());
		this.columnProposals = columnProposals;
		this.oldSetEntry = Optional.ofNullable(oldSetEntry);
		title = this.oldSetEntry.map(se -> Messages.SetEntryDialog_EditTitle)
								.orElse(Messages.SetEntryDialog_AddTitle);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Three columns: radio, label, input; the column row spans its label over the first two so
		// its text field lines up with the value inputs.
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 3;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;
		
		createColumnTextWithLabel(composite);
		
		Label valueLabel = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		// Spanning all three columns gives the value label a row of its own.
		gridData.horizontalSpan = 3;
		valueLabel.setLayoutData(gridData);
		valueLabel.setText(Messages.SetEntryDialog_ValueLabelText);
		
		// The listener reads fields assigned by the create calls below; that is fine because it
		// only runs after they exist.
		radioButtonGroupSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sqlStringText.setEnabled(sqlStringButton.getSelection());
				numberText.setEnabled(numberButton.getSelection());
				// Refreshes the number field's decoration after its enabled state changes, then
				// revalidates so OK follows the new selection.
				numberTextValidationProvider.refreshDecoration();
				namedParameterWidget.setWidgetEnabled(namedParameterButton.getSelection());
				checkValidation();
			}
		};
		
		createSqlStringTextWithLabelAndCheckbox(composite);
			
		createNumberTextWithLabelAndCheckbox(composite);
		
		createNamedParameterComposit(composite);

		columnText.setText(oldSetEntry
				.flatMap(SetEntry::getNameColumn)
				.orElse(""));
		
		Optional<Value> valueOpt = oldSetEntry.map(SetEntry::getValue);
		// With no old entry, valueOpt is empty and the text radio becomes the default.
		if(valueOpt.filter(SqlString.class::isInstance).isPresent() || !valueOpt.isPresent()) {
			sqlStringText.setText(valueOpt.flatMap(Value::getValueColumn).orElse(""));
			sqlStringButton.setSelection(true);
			// SWT's setSelection fires no Selection event, so the listener is run by hand to set
			// enabled states and validation.
			sqlStringButton.notifyListeners(SWT.Selection, new Event());			
		} else if(valueOpt.filter(Number.class::isInstance).isPresent()) {
			numberText.setText(valueOpt.flatMap(Value::getValueColumn).orElse(""));
			numberButton.setSelection(true);
			numberButton.notifyListeners(SWT.Selection, new Event());
		} else if(valueOpt.filter(NamedParameter.class::isInstance).isPresent()) {
			namedParameterWidget.setNamedParameter(valueOpt.map(Utils.castedOrNull(NamedParameter.class)));			
			namedParameterButton.setSelection(true);
			namedParameterButton.notifyListeners(SWT.Selection, new Event());			
		}
		
		return composite;
	}

	private void createColumnTextWithLabel(Composite composite) {
		Label columnLabel = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		// Spanning two columns covers the radio and label columns of the rows below.
		gridData.horizontalSpan = 2;		
		columnLabel.setLayoutData(gridData);
		columnLabel.setText(Messages.SetEntryDialog_ColumnLabelText);

		columnText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		columnText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		columnTextValidationProvider = new ControlValidationProvider(columnText, new NoEmptyStringValidator());
		// Column validation feeds checkValidation whichever value radio is selected.
		columnTextValidationProvider.addValidationSideEffect(s -> checkValidation());
		
		// Proposals come from the caller's column names; an accepted proposal replaces the whole
		// text.
		ContainsProposalProvider proposalProvider = new ContainsProposalProvider(columnProposals);
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(columnText, new TextContentAdapter(), proposalProvider, null, null);
		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	private void createSqlStringTextWithLabelAndCheckbox(Composite composite) {
		sqlStringButton = new Button(composite, SWT.RADIO);
		sqlStringButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringButton.addSelectionListener(radioButtonGroupSelectionListener);
		
		Label sqlStringLabel = new Label(composite, SWT.NONE);
		sqlStringLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringLabel.setText(Messages.SetEntryDialog_TextLabelText);
		
		// This field has no validation provider, so any text, including empty, is accepted.
		sqlStringText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		sqlStringText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
	
	private void createNumberTextWithLabelAndCheckbox(Composite composite) {
		numberButton = new Button(composite, SWT.RADIO);
		numberButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberButton.addSelectionListener(radioButtonGroupSelectionListener);
		
		Label numberLabel = new Label(composite, SWT.NONE);
		numberLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberLabel.setText(Messages.SetEntryDialog_NumberLabelText);

		numberText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		numberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		numberTextValidationProvider = new ControlValidationProvider(numberText, new BigDecimalValidator());
		// Number errors only block OK while the number radio is selected; see checkValidation.
		numberTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}

	private void createNamedParameterComposit(Composite composite) {
		namedParameterButton = new Button(composite, SWT.RADIO);
		namedParameterButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		namedParameterButton.addSelectionListener(radioButtonGroupSelectionListener);
		
		namedParameterWidget = new NamedParameterWidget(composite);
		// The widget's own validation also reruns checkValidation, like the text field providers.
		namedParameterWidget.addValidationSideEffect(s -> checkValidation());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		checkValidation();
	}
	
	private void checkValidation() {
		// Example: invalid number text with the text radio selected does not disable OK, because
		// the number check is ANDed with that radio's selection.
		if (columnTextValidationProvider.lastValidationError() 
				|| (numberButton.getSelection() && numberTextValidationProvider.lastValidationError())
				|| (namedParameterButton.getSelection()  && namedParameterWidget.lastValidationError())) {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(false));
		} else {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(true));
		}
	}
	
	public void setSetEntry(SetEntry setEntry) {
		// Replaces the old entry; createDialogArea prefills from oldSetEntry, and okPressed reads
		// its parent.
		this.oldSetEntry = Optional.of(setEntry);
	}
	
	@Override
	protected void okPressed() {
		// Always builds a fresh entry rather than changing the old one, and copies the old entry's
		// parent so the new entry sits in the same place; when adding, the parent is empty.
		newSetEntry = new SetEntry();
		newSetEntry.setParent(oldSetEntry.flatMap(SqlChildNode::getParent));
		
		SqlColumn sqlColumn = new SqlColumn();
		sqlColumn.setParent(Optional.of(newSetEntry));
		sqlColumn.setName(columnText.getText());
		newSetEntry.setKey(Optional.of(sqlColumn));
		
		// Defaults to a SqlString; if no radio were selected, the entry would keep this SqlString
		// with no text set.
		Value value = new SqlString(newSetEntry);
		if(sqlStringButton.getSelection()) {
			((SqlString) value).setValue(sqlStringText.getText());
		} else if(numberButton.getSelection()) {
			// new BigDecimal throws NumberFormatException on text it cannot parse, e.g. "12,5";
			// with this radio selected, OK is enabled only while the number provider reports no
			// error, and "12.50" passes through.
			value = new Number(newSetEntry);
			((Number) value).setValue(new BigDecimal(numberText.getText()));
		} else if(namedParameterButton.getSelection()) {
			// get() throws if the widget holds no parameter; with this radio selected, OK is
			// disabled while the widget reports a validation error.
			value = namedParameterWidget.getNamedParameter().get();
		}
		newSetEntry.setValue(value);
		
		// The new entry is complete before the dialog closes, so getSetEntry can return it
		// afterwards.
		super.okPressed();
	}
	
	public SetEntry getSetEntry() {
		return newSetEntry;
	}

}
