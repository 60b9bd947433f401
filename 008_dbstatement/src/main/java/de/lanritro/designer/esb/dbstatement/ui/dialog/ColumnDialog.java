/*
 * Dialog for entering one SQL column name, used both to add a new column and to edit a given one.
 * The text field is prefilled from the given column and offers completion from the proposal
 * strings. A non-empty validator turns the OK button on and off. On OK, a new SqlColumn with the
 * entered name is stored, and the caller reads it back with getSqlColumn.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.provider.ContainsProposalProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ColumnDialog extends Dialog{
	
	private String title;
	/**
	 * Holds the given column until OK replaces it with a new one.
	 */
	private Optional<SqlColumn> sqlColumn = Optional.empty();
	private Text sqlColumnText;
	private ControlValidationProvider sqlColumnTextValidationProvider;
	private String[] columnProposal;

	/**
	 * Create the dialog.
	 * @param columnProposals
	 * @param column
	 */
	public ColumnDialog(String[] columnProposals, Optional<SqlColumn> column) {
		// Display.getCurrent returns null off the UI thread, so the dialog must be constructed on
		// that thread.
		super(Display.getCurrent().getActiveShell());
		this.columnProposal = columnProposals;
		this.sqlColumn = column;
		// An empty column selects the add title; a present one selects the edit title.
		this.title = column.map(c->Messages.ColumnDialog_Title_Edit).orElse(Messages.ColumnDialog_Title_Add);
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;
		
		// create column-name text with label
		createSqlColumnTextWithLabel(composite);

		return composite;
	}

	private void createSqlColumnTextWithLabel(Composite composite) {
		Label sqlTableLabel = new Label(composite, SWT.NONE);
		sqlTableLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlTableLabel.setText(Messages.ColumnDialog__LabelText);
		
		sqlColumnText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		sqlColumnText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Prefilled from the given column's name. The field is empty when no column is
		// given or that value is absent.
		sqlColumnText.setText(sqlColumn.map(SqlColumn::getName).orElse(""));
		// The side effect toggles OK. While the button bar is not built yet, setOkEnabled finds no
		// button and does nothing.
		sqlColumnTextValidationProvider = new ControlValidationProvider(sqlColumnText, new NoEmptyStringValidator());
		sqlColumnTextValidationProvider.addValidationSideEffect(s->setOkEnabled(s.isOK()));
		
		IContentProposalProvider proposalProvider = new ContainsProposalProvider(columnProposal);
		// With no trigger key and no activation characters, JFace opens proposals on any typed
		// alphanumeric character. PROPOSAL_REPLACE makes an accepted proposal replace the whole
		// text.
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(
                sqlColumnText,
                new TextContentAdapter(),
                proposalProvider,
                null, null);
		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}
	
	@Override
	protected void okPressed() {
		// This is always a new object, even when editing, so the given column itself is not
		// modified. The text is read before super.okPressed closes the dialog and disposes the
		// widget.
		sqlColumn = Optional.of(new SqlColumn());	
		sqlColumn.ifPresent(column->column.setName(sqlColumnText.getText()));

		super.okPressed();
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button exists only from this point on, so the result of the validation made
		// during dialog-area creation is applied now; for example, an empty prefilled name leaves
		// OK disabled.
		if(sqlColumnTextValidationProvider.lastValidationError()) getButton(IDialogConstants.OK_ID).setEnabled(false);

	}

	/**
	 * Enables or disables the OK button, if it exists.
	 */
	public void setOkEnabled(boolean enabled) {
		 Optional.ofNullable(getButton(IDialogConstants.OK_ID))
		 	.ifPresent(ok->ok.setEnabled(enabled));
	}

	public SqlColumn getSqlColumn() {
		// After OK this returns the new column. After cancel it returns the given column, or
		// throws NoSuchElementException when no column was given.
		return sqlColumn.get();
	}

}
