/*
 * Modal dialog that lets the user pick one of several candidate root nodes from a read-only
 * drop-down. Each entry is labelled with the local part of the node's name. The list index chosen
 * is stored when OK is pressed, and callers read it back afterwards through getSelectedItemIndex.
 */
package de.lanritro.designer.esb.xsl.ui;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SchemaRootSelectionDialog extends Dialog {

	/**
	 * Every item must be a Node, because the dialog area casts each one to read its name.
	 */
	private final Object[] items;

	private Combo combo;

	/**
	 * Stays -1 unless OK is pressed, so a cancelled dialog reports -1.
	 */
	private int index = -1;

	public SchemaRootSelectionDialog(Shell parentShell, Object[] items) {
		super(parentShell);
		this.items = items;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		FillLayout layout = new FillLayout();
		layout.spacing = 10;
		layout.marginHeight = 10;
		layout.marginWidth = 10;

		composite.setLayout(layout);

		combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (Object item : items) {
			combo.add(((Node) item).getName().getLocalPart());
		}
		// Preselects the first entry, so OK without any change returns index 0.
		combo.select(0);

		return composite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell
				.setText(CommonMessages.SchemaRootSelectionDialog_SelectRootElement);		
	}
	
	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog and its widgets are disposed.
		index = combo.getSelectionIndex();
		super.okPressed();
	}

	public int getSelectedItemIndex() {
		return index;		
	}

}
