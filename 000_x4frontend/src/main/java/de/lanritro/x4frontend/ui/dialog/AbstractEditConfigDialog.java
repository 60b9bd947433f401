/*
 * JFace dialog that asks for one text value. createDialogArea builds the optional message label,
 * the text field from addTextComponent and an error label, and a modify listener reruns validate
 * on every change. validate asks the validator, shows its message and enables OK only for an
 * accepted text that is also non-empty, unless emptyAllowed is set. The OK button exists only
 * after createButtonsForButtonBar, so the first validate runs there. okPressed copies the field
 * into value before the dialog closes, which is why getValue still works after open returns.
 */
package de.lanritro.x4frontend.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for one text value, as a message above a text field; OK is enabled only while the validator accepts the
 * text, whose complaint is shown below the field. Subclasses choose the text field and its traversal keys.
 */
public abstract class AbstractEditConfigDialog extends Dialog {

	private final String title;
	private final String message;
	private final int lines;
	private final boolean emptyAllowed;
	/**
	 * Holds the initial value until OK stores the edited text; never null.
	 */
	private String value;
	/**
	 * Read at every validate, so a validator set while the dialog is open takes effect at the next
	 * edit.
	 */
	private IInputValidator validator;
	private Text text;
	private Label errorLabel;

	/**
	 * @param lines the height of the text field in lines
	 * @param emptyAllowed whether an empty text may be confirmed
	 */
	protected AbstractEditConfigDialog(Shell parentShell, String title, String message, String initialValue, int lines, boolean emptyAllowed) {
		super(parentShell);
		this.title = title;
		this.message = message;
		// Null becomes an empty string, so that setText in createDialogArea always gets a string.
		this.value = initialValue == null ? "" : initialValue; //$NON-NLS-1$
		this.lines = lines;
		this.emptyAllowed = emptyAllowed;
	}

	/**
	 * @param validator tells why a text can't be confirmed (null when it can); null accepts every text
	 */
	public void setValidator(IInputValidator validator) {
		this.validator = validator;
	}

	/**
	 * @return the text confirmed with OK, else the initial value
	 */
	public String getValue() {
		return value;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		if (message != null) {
			Label label = new Label(container, SWT.WRAP);
			label.setText(message);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			// The width hint makes the wrapping label wrap at the standard message width instead
			// of widening the dialog to one long line.
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			label.setLayoutData(data);
		}
		text = addTextComponent(container);
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The height follows lines, at least one: 3 lines at a 15-pixel line height ask for 45
		// pixels.
		textData.heightHint = text.getLineHeight() * Math.max(1, lines);
		text.setLayoutData(textData);
		text.setText(value);
		// All the text is selected, so typing replaces the initial value.
		text.selectAll();
		text.addTraverseListener(this::handleTraverseEvent);
		// Added after setText, so filling the field doesn't validate before errorLabel below
		// exists.
		text.addModifyListener(event -> validate());
		errorLabel = new Label(container, SWT.WRAP);
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Runs once the buttons exist, so OK starts enabled or disabled according to the initial
		// text.
		text.setFocus();
		validate();
	}

	/**
	 * @return the text field, made in the container (whose layout sets its size)
	 */
	protected Text addTextComponent(Composite container) {
		// By default a wrapping multi-line field with a vertical scroll bar; subclasses may return
		// another kind of field.
		return new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
	}

	/**
	 * Decides whether a traversal key (Return, Tab, Escape) acts on the dialog; by default Return stays in the text
	 * field, as a new line.
	 */
	protected void handleTraverseEvent(TraverseEvent event) {
		if (event.detail == SWT.TRAVERSE_RETURN) {
			// With doit false, Return is not used for traversal and so does not press the dialog's
			// default OK button.
			event.doit = false;
		}
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog, while the field still exists.
		value = text.getText();
		super.okPressed();
	}

	private void validate() {
		String error = validator == null ? null : validator.isValid(text.getText());
		errorLabel.setText(error == null ? "" : error); //$NON-NLS-1$
		// The container is laid out again because the error text may gain or lose lines.
		errorLabel.getParent().layout();
		Button ok = getButton(IDialogConstants.OK_ID);
		// getButton gives null while the button bar is not yet built.
		if (ok != null) {
			// With emptyAllowed false, an empty field keeps OK disabled even when the validator
			// accepts it.
			ok.setEnabled(error == null && (emptyAllowed || !text.getText().isEmpty()));
		}
	}
}
