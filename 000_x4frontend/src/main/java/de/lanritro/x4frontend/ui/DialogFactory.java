/*
 * Static helpers that open JFace message dialogs, each blocking until the user closes it; the
 * openError without a shell uses the active workbench shell from FrontEnd.
 */
package de.lanritro.x4frontend.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

import de.lanritro.x4frontend.FrontEnd;

/**
 * The designer's message dialogs.
 */
public final class DialogFactory {

	/**
	 * Private, so the class can't be instantiated.
	 */
	private DialogFactory() {
	}

	/**
	 * Shows an error over the active window.
	 */
	public static void openError(String title, String message) {
		openError(FrontEnd.getDefault().getActiveWorkbenchShell(), title, message);
	}

	public static void openError(Shell shell, String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

	/**
	 * Shows an error whose message may run over several lines, in a dialog that can be resized.
	 */
	public static void openExtendedError(Shell shell, String title, String message) {
		// SWT.RESIZE lets the user enlarge the dialog to read a long message.
		MessageDialog.open(MessageDialog.ERROR, shell, title, message, SWT.RESIZE);
	}

	public static void openInformation(Shell shell, String title, String message) {
		MessageDialog.openInformation(shell, title, message);
	}

	/**
	 * @return whether the user confirmed
	 */
	public static boolean openConfirm(Shell shell, String title, String message) {
		return MessageDialog.openConfirm(shell, title, message);
	}

	/**
	 * Asks a question to be answered yes or no.
	 *
	 * @return 0 when the user answered yes, else 1 (also when the dialog was closed)
	 */
	public static int openQuestion(Shell shell, String title, String message) {
		// Turns the boolean answer into an int, true giving 0.
		return MessageDialog.openQuestion(shell, title, message) ? 0 : 1;
	}
}
