/*
 * Runs a modal dialog that edits three optional settings of a named prepared statement: a result
 * tag, a time zone and a date format. The constructor seeds the Optional fields from an existing
 * statement or leaves them empty. createDialogArea builds three labelled text fields and fillUI
 * copies the seeded values into them. okPressed parses the texts back into the same fields, which
 * the getters then return. Each field's validation provider reruns checkValidation, which keeps OK
 * disabled while any of the three reports an error; after Cancel the getters still return the
 * seeded values.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.statements.NamedPreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.Statement;
import de.lanritro.designer.esb.dbstatement.provider.ContainsProposalProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.ResultTagValidator;
import de.lanritro.designer.esb.dbstatement.ui.validator.SimpleDateFormatValidator;
import de.lanritro.designer.esb.dbstatement.ui.validator.TimeZoneValidator;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Optional;
import java.util.TimeZone;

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

public class NamedPreparedStatementDialog extends Dialog {

	private String title;

	/**
	 * Kept as Optionals so that "no statement" and "blank field" both read as empty; fillUI reads
	 * them before the dialog shows and okPressed overwrites them.
	 */
	private Optional<String> resultTag = Optional.empty();
	private Optional<TimeZone> timeZone = Optional.empty();
	private Optional<SimpleDateFormat> dateFormat = Optional.empty();

	private Text timeZoneText;
	private Text dateFormatText;
	private Text resultTagText;

	private ControlValidationProvider resultTagTextValidationProvider;
	private ControlValidationProvider dateFormatTextValidationProvider;
	private ControlValidationProvider timeZoneTextValidationProvider;

	/**
	 * Leaves all three values empty, so every field starts blank, and shows the caller's title as
	 * given; the parent is the current display's active shell, so construction has to happen on
	 * the UI thread.
	 */
	public NamedPreparedStatementDialog(String title) {
		super(Display.getCurrent().getActiveShell());
		this.title = title;
	}
	
	/**
	 * An empty Optional gives empty values and the add title; a present statement gives its three
	 * properties and the edit title.
	 */
	public NamedPreparedStatementDialog(Optional<NamedPreparedStatement> statementOpt) {
		super(Display.getCurrent().getActiveShell());
		resultTag = statementOpt.map(Statement::getResulttag);
		timeZone = statementOpt.map(Statement::getTimezone);
		dateFormat = statementOpt.map(Statement::getFormat);
		title = statementOpt
				.map(s -> Messages.NamedPreparedStatementDialog_EditTitle)
				.orElse(Messages.NamedPreparedStatementDialog_AddTitle);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The default dialog area has a GridLayout; two columns put each label beside its text
		// field, and the call order below fixes the rows as result tag, time zone, date format.
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;
		createResultTagTextWithLabel(composite);
		createTimeZoneTextWithLabel(composite);
		createDateFormatTextWithLabel(composite);
		// Must follow the three create calls, since it writes into the Text fields they assign.
		fillUI();
		return composite;
	}
	
	private void fillUI() {
		resultTagText.setText(resultTag.orElse(""));
		// Shows the pattern string, so a format built from "yyyy-MM-dd" appears again as
		// "yyyy-MM-dd".
		dateFormatText.setText(dateFormat.map(SimpleDateFormat::toPattern).orElse(""));
		timeZoneText.setText(timeZone.map(TimeZone::getID).orElse(""));
	}
	
	@Override
	protected void okPressed() {
		// The result tag always becomes present, even for empty text, whereas blank time zone or
		// date format text becomes empty.
		resultTag = Optional.of(resultTagText.getText());
		// TimeZone.getTimeZone falls back to GMT for an ID it does not know, so this step never
		// fails on unrecognised text.
		timeZone = Optional.of(timeZoneText.getText())
				.filter(Utils.not(String::isEmpty))
				.map(TimeZone::getTimeZone);
		// new SimpleDateFormat throws IllegalArgumentException for a bad pattern; OK is only
		// enabled while the date format provider reports no error.
		dateFormat = Optional.of(dateFormatText.getText())
				.filter(Utils.not(String::isEmpty))
				.map(SimpleDateFormat::new);
		// Values are read before this call because super.okPressed sets the OK return code and
		// closes the dialog, disposing the Text widgets.
		super.okPressed();
	}

	private void createResultTagTextWithLabel(Composite composite) {
		Label resultTagLabel = new Label(composite, SWT.NONE);
		resultTagLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		resultTagLabel.setText(Messages.NamedPreparedStatementDialog_ResultTagLabelText);

		resultTagText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		resultTagText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		resultTagTextValidationProvider = new ControlValidationProvider(resultTagText, new ResultTagValidator());
		resultTagTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}

	private void createDateFormatTextWithLabel(Composite composite) {
		Label dateFormatLabel = new Label(composite, SWT.NONE);
		dateFormatLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		dateFormatLabel.setText(Messages.NamedPreparedStatementDialog_DateFormatLabelText);

		dateFormatText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		dateFormatText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		dateFormatTextValidationProvider = new ControlValidationProvider(dateFormatText, new SimpleDateFormatValidator());
		dateFormatTextValidationProvider.addValidationSideEffect(s -> checkValidation());
	}

	private void createTimeZoneTextWithLabel(Composite composite) {
		Label timeZoneLabel = new Label(composite, SWT.NONE);
		timeZoneLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		timeZoneLabel.setText(Messages.NamedPreparedStatementDialog_TimeZoneLabelText);

		timeZoneText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		timeZoneText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		timeZoneTextValidationProvider = new ControlValidationProvider(timeZoneText, new TimeZoneValidator());
		timeZoneTextValidationProvider.addValidationSideEffect(s -> checkValidation());
		
		// Offers every ID from TimeZone.getAvailableIDs, and PROPOSAL_REPLACE makes an accepted
		// proposal replace the whole field text rather than insert at the cursor.
		ContainsProposalProvider proposalProvider = new ContainsProposalProvider(TimeZone.getAvailableIDs());
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(timeZoneText, new TextContentAdapter(), proposalProvider, null, null);
		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}
	
	public Optional<String> getResultTag() {
		return resultTag;
	}
	
	public Optional<TimeZone> getTimeZone() {
		return timeZone;
	}
	
	public Optional<SimpleDateFormat> getDateFormat() {
		return dateFormat;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Sets the initial OK state once the button exists; before this point getButton returns
		// null, which is why checkValidation looks it up through Optional.ofNullable.
		checkValidation();
	}
	
	/**
	 * OK is enabled only when none of the three providers' last results is an error; side effects
	 * can fire before the button bar exists, so a missing button is ignored.
	 */
	private void checkValidation() {
		if (resultTagTextValidationProvider.lastValidationError() || dateFormatTextValidationProvider.lastValidationError()
				|| timeZoneTextValidationProvider.lastValidationError()) {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(false));
		} else {
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(true));
		}
	}

}
