// Stand-in for WST's DeleteAction, which is not on Maven Central: deletes the selected schema components.
package org.eclipse.wst.xsd.ui.internal.adt.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.xsd.XSDSchema;

/**
 * Deletes the selected components (not the schema itself) from the model.
 */
public class DeleteAction extends BaseSelectionAction {

	/**
	 * Deletes only through the base class's delete, which is not shown here, so how each selected
	 * component leaves the model is not settled by this stub.
	 */
	public static final String ID = "org.eclipse.wst.xsd.ui.internal.editor.DeleteAction"; //$NON-NLS-1$

	public DeleteAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Delete"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		return !getTargets().isEmpty() && getTargets().stream().noneMatch(XSDSchema.class::isInstance);
	}

	@Override
	public void run() {
		delete(getTargets());
	}
}
