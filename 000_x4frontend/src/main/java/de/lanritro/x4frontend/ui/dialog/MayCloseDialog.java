/*
 * Shows a pluggable DialogContent in a resizable JFace dialog whose parent is the workbench's
 * active shell. The content gives the title, the widgets and, optionally, a size. On every OK it
 * is asked whether the dialog may close; a refusal text appears in an error box and the dialog
 * stays open. After an OK that is allowed, the caller reads the result through the content's
 * getSelection.
 */
package de.lanritro.x4frontend.ui.dialog;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import de.lanritro.x4frontend.FrontEnd;

/**
 * A dialog whose content is given by a {@link DialogContent}, which decides whether OK may close it.
 */
public class MayCloseDialog extends Dialog {

	/** The content of a MayCloseDialog. */
	public interface DialogContent {

		String getTitle();

		/**
		 * The content receives the dialog itself as well as the container it fills, so it can call
		 * the dialog's public methods.
		 */
		void createUi(Composite container, MayCloseDialog dialog);

		/**
		 * @return why the dialog may not close now, or empty when it may
		 */
		Optional<String> mayCloseDialog();

		/**
		 * @return the dialog's size, or null for the size its content asks for
		 */
		default Point getInitialSize() {
			// Returning null here makes MayCloseDialog.getInitialSize fall back to the size JFace
			// computes from the layout.
			return null;
		}

		/**
		 * @return what the user chose, once the dialog was closed with OK
		 */
		default Optional<?> getSelection() {
			return Optional.empty();
		}
	}

	private final DialogContent content;

	public MayCloseDialog(DialogContent content) {
		// The parent is whichever workbench shell is active when the dialog is constructed, not
		// when it opens.
		super(FrontEnd.getDefault().getActiveWorkbenchShell());
		this.content = content;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(content.getTitle());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		content.createUi(container, this);
		return container;
	}

	@Override
	protected Point getInitialSize() {
		Point size = content.getInitialSize();
		// For example, a content that returns new Point(600, 400) opens the dialog at 600 by 400
		// pixels, while null keeps the computed size.
		return size != null ? size : super.getInitialSize();
	}

	/**
	 * Closes with OK only when the content allows it; otherwise shows why not.
	 */
	@Override
	protected void okPressed() {
		Optional<String> refusal = content.mayCloseDialog();
		if (refusal.isPresent()) {
			// The error box takes the content's title as its own. Because super.okPressed is not
			// called, the dialog stays open and the user can correct the input and press OK again.
			MessageDialog.openError(getShell(), content.getTitle(), refusal.get());
		} else {
			super.okPressed();
		}
	}
}
