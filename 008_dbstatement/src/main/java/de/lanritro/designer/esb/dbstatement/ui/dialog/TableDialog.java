/*
 * Modal JFace dialog for entering one table name, offering name suggestions from
 * ContainsProposalProvider and keeping OK disabled while the field is empty. The text field is
 * prefilled from an existing table's value column. On OK a new SqlTable is built from the typed
 * name and exposed through getSqlTable.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.provider.ContainsProposalProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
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

public class TableDialog extends Dialog{

	private String title;
	/**
	 * Holds the table passed in until OK replaces it with a freshly built one; it stays empty
	 * after cancel if none was passed.
	 */
	private Optional<SqlTable> sqlTable = Optional.empty();
	private Text sqlTableText; 
	private ControlValidationProvider sqlTableTextValidationProvider;

	private String[] tableProposal;

	public TableDialog(Optional<SqlTable> sqlTable, String[] tableProposal) {
		super(Display.getCurrent().getActiveShell());
		this.sqlTable = sqlTable;
		this.tableProposal = tableProposal;
		// The title follows whether a table was passed: a present table gives the edit title, an
		// empty one gives the add title.
		this.title = sqlTable.map(t -> Messages.TableDialog_EditTitle).orElse(Messages.TableDialog_AddTitle);

	}

	/**
	 * Variant that takes an explicit title instead of choosing between edit and add.
	 */
	public TableDialog(String title, Optional<SqlTable> sqlTable, String[] tableProposal) {
		super(Display.getCurrent().getActiveShell());
		this.sqlTable = sqlTable;
		this.tableProposal = tableProposal;
		this.title = title;

	}
	
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		createSqlTableTextWithLabel(composite);
		return composite;
	}

	private void createSqlTableTextWithLabel(Composite composite) {
		Label sqlTableLabel = new Label(composite, SWT.NONE);
		sqlTableLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlTableLabel.setText(Messages.TableDialog_TableLabelText);

		sqlTableText = new Text(composite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		sqlTableText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Prefills from the existing table's value column, or with an empty string for a new
		// table, which makes the field start out invalid.
		sqlTableText.setText(sqlTable.flatMap(SqlTable::getValueColumn).orElse(""));
		
		sqlTableTextValidationProvider = new ControlValidationProvider(sqlTableText, new NoEmptyStringValidator());
		// Each validation result toggles OK; the button may not exist yet while the dialog area is
		// being created, which setOkEnabled tolerates.
		sqlTableTextValidationProvider.addValidationSideEffect(s -> setOkEnabled(s.isOK()));
		

		ContainsProposalProvider proposalProvider = new ContainsProposalProvider(tableProposal);
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(sqlTableText, new TextContentAdapter(), proposalProvider, null, null);
		// an accepted proposal replaces the text content
		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	@Override
	protected void okPressed() {
		// Builds a new SqlTable rather than modifying the one passed in, so the caller's original
		// object is left as it was.
		SqlTable sqlTable = new SqlTable();
		sqlTable.setName(sqlTableText.getText());
		this.sqlTable = Optional.of(sqlTable);
		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// JFace builds the dialog area before the button bar, so an empty prefill has already
		// failed validation with no OK button to disable; this applies that result.
		if (sqlTableTextValidationProvider.lastValidationError()) 
			getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	public void setOkEnabled(boolean enabled) {
		// getButton yields null before the button bar exists, hence the Optional guard.
		Optional.ofNullable(getButton(IDialogConstants.OK_ID))
			.ifPresent(ok -> ok.setEnabled(enabled));
	}
	
	public SqlTable getSqlTable() {
		// Throws NoSuchElementException if the dialog was opened without a table and then not
		// confirmed with OK.
		return sqlTable.get();
	}

}
