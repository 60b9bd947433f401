/*
 * Text-editing dialog with one single-line field and a fixed size. It passes 1 to the base
 * constructor, where the multi-line variant passes 3, and installs the given validator.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SingleLineEditDialog extends AbstractEditDialog {

	public SingleLineEditDialog(final Shell parentShell, final String title, final String message, final String value, final IInputValidator validator, final boolean addLocation) {
		super(parentShell, title, message, value, 1, false, addLocation);
		this.setValidator(validator);
	}

	@Override
	protected Text addTextComponent(Composite composite) {
		return new Text(composite, SWT.SINGLE | SWT.BORDER);
	}

	@Override
	protected void handleTraverseEvent(TraverseEvent e) {
		// Traversal always proceeds, so Return or Tab leave the field without needing Ctrl.
		e.doit = true;
	}
}
