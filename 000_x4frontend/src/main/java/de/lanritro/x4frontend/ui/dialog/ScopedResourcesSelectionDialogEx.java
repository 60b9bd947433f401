/*
 * Extends the workbench's list-selection dialog with an "always" check box that is bound to a
 * boolean preference. The box starts from the stored value when the dialog area is built. Its
 * state is written back only on OK, so cancelling leaves the preference unchanged. The list, its
 * checked elements and the result all come from ListSelectionDialog.
 */
package de.lanritro.x4frontend.ui.dialog;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

import de.lanritro.x4frontend.Messages;

/**
 * Lets the user choose which of the listed resources to save before a run, and whether to save them from now on
 * without asking: the answer is kept as a boolean preference.
 */
public class ScopedResourcesSelectionDialogEx extends ListSelectionDialog {

	private final IPreferenceStore store;
	private final String preferenceKey;
	/**
	 * This button is created in createDialogArea, so it stays null until the dialog opens;
	 * okPressed depends on that order.
	 */
	private Button always;

	/**
	 * @param preferenceKey the boolean preference that tells to save without asking
	 * @param message the dialog's message; null for the default one
	 */
	public ScopedResourcesSelectionDialogEx(Shell parentShell, Object input, IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider, IPreferenceStore store, String preferenceKey, String message) {
		// A null message is replaced inline, because the argument to super has to be computed
		// inside the call.
		super(parentShell, input, contentProvider, labelProvider, message != null ? message : Messages.ScopedResourcesSelectionDialogEx_message);
		this.store = store;
		this.preferenceKey = preferenceKey;
		setTitle(Messages.ScopedResourcesSelectionDialogEx_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		always = new Button(area, SWT.CHECK);
		always.setText(Messages.ScopedResourcesSelectionDialogEx_always);
		// IPreferenceStore.getBoolean gives false for a key that has no value and no default, so
		// the box then starts unchecked.
		always.setSelection(store.getBoolean(preferenceKey));
		return area;
	}

	@Override
	protected void okPressed() {
		// This is written before super.okPressed, while the check box has not yet been disposed.
		store.setValue(preferenceKey, always.getSelection());
		super.okPressed();
	}
}
