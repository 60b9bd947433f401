/*
 * Asks, in a modal dialog, how a dropped file is to be used, and keeps the answer after the dialog
 * has closed. createDialogArea builds two radio buttons, with structure chosen at the start.
 * okPressed copies the content button's state into dropContent while the widgets still exist, and
 * isDropContent reads that copy afterwards. When the dialog is cancelled, dropContent keeps its
 * default of false.
 */
package de.lanritro.x4frontend.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import de.lanritro.x4frontend.Messages;

/**
 * Asks what a file dropped on a mapping's target becomes: its content, inserted into the stylesheet, or its
 * structure, assigned to the target.
 */
public class MappingDropDialog extends Dialog {

	/**
	 * Only the content button is kept in a field, because its state alone decides the answer.
	 * Radio buttons in one parent exclude each other, so the structure button needs no field of
	 * its own.
	 */
	private Button content;
	private boolean dropContent;

	public MappingDropDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.MappingDropDialog_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText(Messages.MappingDropDialog_message);
		content = new Button(area, SWT.RADIO);
		content.setText(Messages.MappingDropDialog_content);
		Button structure = new Button(area, SWT.RADIO);
		structure.setText(Messages.MappingDropDialog_structure);
		// Structure is the preselected answer, so pressing OK at once gives false.
		structure.setSelection(true);
		content.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		structure.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return area;
	}

	@Override
	protected void okPressed() {
		// This must run before super.okPressed, which closes the dialog and disposes the buttons.
		dropContent = content.getSelection();
		super.okPressed();
	}

	/**
	 * @return whether the user chose to insert the file's content
	 */
	public boolean isDropContent() {
		return dropContent;
	}
}
