/*
 * Text-editing dialog with a wrapping, vertically scrolling multi-line field. It passes 3 to the
 * base constructor, where the single-line variant passes 1, and installs the given validator.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultiLineEditDialog extends AbstractEditDialog {

    public MultiLineEditDialog(final Shell parentShell, final String title, final String message, final String value, final IInputValidator validator, final boolean resizable, final boolean addLocation) {
        super(parentShell, title, message, value, 3, resizable, addLocation);
        this.setValidator(validator);
    }

	@Override
	protected Text addTextComponent(Composite composite) {
		return new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
	}

	@Override
	protected void handleTraverseEvent(TraverseEvent e) {
		// Without Ctrl held, traversal is cancelled (doit false), so keys such as Return or Tab
		// stay in the field and edit the text. With Ctrl held, they traverse as usual.
		if((e.stateMask & SWT.CTRL) != SWT.CTRL) {
            e.doit = false;
        }else {
        	e.doit = true;
        }		
	}
}
