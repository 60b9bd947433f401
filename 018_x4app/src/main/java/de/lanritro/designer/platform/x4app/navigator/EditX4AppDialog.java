/*
 * A JFace dialog that shows an app's name read-only and lets the user change its version string.
 * Every edit of the version field is checked by constructing a Version from it. An invalid value
 * disables OK and shows a warning line. On OK the new version is written into the X4App passed in
 * and sent to X4AppsRepository. The dialog closes only if that update succeeds.
 */
package de.lanritro.designer.platform.x4app.navigator;

import de.lanritro.designer.platform.x4app.navigator.msg.Messages;
import de.lanritro.designer.platform.x4app.navigator.service.X4AppsRepository;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditX4AppDialog extends Dialog {

	/**
	 * This is the same instance the caller passed in, and okPressed changes it in place by setting
	 * its version before the repository update.
	 */
	private X4App x4app;
	private Text version;
	private CLabel errorMessage;

	public EditX4AppDialog(Shell parentShell, X4App x4app) {
		super(parentShell);
		this.x4app = x4app;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite dialog = (Composite) super.createDialogArea(parent);
		dialog.setLayout(new GridLayout(1, false));

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 14;

		Label x4AppFileNameLabel = new Label(dialog, SWT.NONE);
		x4AppFileNameLabel.setLayoutData(gridData);
		x4AppFileNameLabel.setText(Messages.X4AppName);

		Text x4AppFileName = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		x4AppFileName.setLayoutData(gridData);
		x4AppFileName.setEditable(false);
		x4AppFileName.setText(x4app.getName());

		Label x4AppVersionLabel = new Label(dialog, SWT.NONE);
		x4AppVersionLabel.setLayoutData(gridData);
		x4AppVersionLabel.setText(Messages.Version);

		version = new Text(dialog, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		version.setLayoutData(gridData);
		// The initial text is set before the listener is attached, so checkVersion first runs on a
		// user edit. That matters because it calls getButton(OK), and JFace creates the button bar
		// only after createDialogArea returns.
		version.setText(x4app.getVersion());
		version.addModifyListener(this::checkVersion);
		version.setFocus();

		errorMessage = new CLabel(dialog, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		errorMessage.setImage(Icons.WARNING_RED.getImage());
		errorMessage.setLayoutData(gridData);
		errorMessage.setText(Messages.EnterValidVersion);
		// Hidden at start; checkVersion toggles its visibility together with the enabled state of
		// the OK button.
		errorMessage.setVisible(false);

		return dialog;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.EditX4App);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(500,250);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		try {
			// super.okPressed closes the dialog, so it is reached only when update returns without
			// a ServiceException. On failure an error box opens and the dialog stays open for
			// another try.
			x4app.setVersion(version.getText());
			X4AppsRepository.INSTANCE.update(x4app);
			super.okPressed();
		} catch (ServiceException e) {
			DialogFactory.openError(getParentShell(), Messages.Error, Messages.ErrorWhileSavingX4App);
		}
	}

	/**
	 * Validity depends only on whether the Version constructor throws IllegalArgumentException;
	 * the parsed object itself is discarded.
	 */
	private void checkVersion(ModifyEvent e) {
		String currentVersion = ((Text)e.widget).getText();

		try {
			new Version(currentVersion);
			this.getButton(OK).setEnabled(true);
			errorMessage.setVisible(false);
		} catch (IllegalArgumentException e1) {
			this.getButton(OK).setEnabled(false);
			errorMessage.setVisible(true);
		}

	}

	
}
