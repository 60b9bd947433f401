// Stand-in for WST's DeleteXSDConcreteComponentAction, which is not on Maven Central: deletes the selected schema components.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDSchema;

/**
 * Deletes the selected components (not the schema itself) from the model.
 */
public class DeleteXSDConcreteComponentAction extends BaseSelectionAction {

	public static final String DELETE_XSD_COMPONENT_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.DeleteXSDConcreteComponentAction"; //$NON-NLS-1$

	public DeleteXSDConcreteComponentAction(IWorkbenchPart part) {
		super(part);
		setId(DELETE_XSD_COMPONENT_ID);
		setText("Delete"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		return !getTargets().isEmpty() && getTargets().stream().noneMatch(XSDSchema.class::isInstance);
	}

	/**
	 * Deletes only through the base class's delete, which is not shown here, so how each selected
	 * component leaves the model is not settled by this stub.
	 */
	@Override
	public void run() {
		delete(getTargets());
	}
}
