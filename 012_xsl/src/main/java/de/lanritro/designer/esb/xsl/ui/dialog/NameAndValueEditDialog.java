/*
 * Base for two-field dialogs whose fields are both single-line text boxes. It creates the boxes,
 * fills them from firstValue and secondValue in initData, reads them back as plain text, and
 * revalidates on every edit of either box. Subclasses decide how the two values are combined and
 * when the combined text counts as empty.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class NameAndValueEditDialog extends AbstractTwoFieldEditDialog<Text, Text> {
			
	protected NameAndValueEditDialog(IShellProvider parentShell) {
		super(parentShell);
	}

	public NameAndValueEditDialog(Shell parentShell, String title, String nameVal, String valueVal, String nameLabelTxt, String valueLabelTxt, String message, boolean addLocation) {
        super(parentShell, title, nameVal, valueVal, nameLabelTxt, valueLabelTxt, message, addLocation);
    }

	@Override
    protected void initData() {
		super.initData();
        // Null initial values become empty strings. Selecting all of the first field lets the user
        // overwrite it by typing.
        this.firstControl.setText(firstValue==null ? "" : firstValue); //$NON-NLS-1$
        this.firstControl.selectAll();
        this.secondControl.setText(secondValue==null ? "" : secondValue); //$NON-NLS-1$
    }

	@Override
	protected Text createFirstControl(Composite composite) {
		return new Text(composite, SWT.SINGLE | SWT.BORDER);
	}

	@Override
	protected Text createSecondControl(Composite composite) {
		return new Text(composite, SWT.SINGLE | SWT.BORDER);
	}

	@Override
	protected String getFirstValue() {
		return this.firstControl.getText();
	}

	@Override
	protected String getSecondValue() {
		return this.secondControl.getText();
	}

	@Override
	protected void registerListeners() {
		// Each keystroke in either box reruns validation, so the dialog state always reflects the
		// current text.
		firstControl.addModifyListener(e -> validateInput());
		secondControl.addModifyListener(e -> validateInput());
	}
}
