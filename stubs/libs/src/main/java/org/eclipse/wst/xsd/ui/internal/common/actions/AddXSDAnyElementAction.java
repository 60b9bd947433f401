// Stand-in for WST's AddXSDAnyElementAction, which is not on Maven Central: adds an any element wildcard.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDWildcard;

/**
 * Adds an any element to the content of the selected complex type, element or model group.
 */
public class AddXSDAnyElementAction extends BaseSelectionAction {

	public static final String ID = "AddXSDAnyElementAction"; //$NON-NLS-1$

	public AddXSDAnyElementAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Add Any"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		return holdsParticles(getTarget());
	}

	/**
	 * The wildcard is added straight to the model in this stub, while WST's action runs a command
	 * on the editor's command stack.
	 */
	@Override
	public void run() {
		XSDWildcard any = FACTORY.createXSDWildcard();
		getModelGroup(getTarget(), true).getContents().add(particle(any));
		select(any);
	}
}
