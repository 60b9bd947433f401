/*
 * Provides a single-line, bordered input dialog for naming REST elements, built on
 * AbstractEditConfigDialog with the given title, message, initial value and validator.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.x4frontend.ui.dialog.AbstractEditConfigDialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RestElementNameDialog extends AbstractEditConfigDialog
{
	public RestElementNameDialog(Shell shell, String title, String message, String initialValue, IInputValidator validator)
	{
		super(shell, title, message, initialValue, 1, false);
		setValidator(validator);
	}

	@Override
	protected Text addTextComponent(Composite container)
	{
		return new Text(container, SWT.SINGLE | SWT.BORDER);
	}

	@Override
	protected void handleTraverseEvent(TraverseEvent inEvent)
	{
		// Setting doit to true lets each traversal event, such as Tab or Return, take its normal
		// action in this dialog.
		inEvent.doit = true;
	}
}
