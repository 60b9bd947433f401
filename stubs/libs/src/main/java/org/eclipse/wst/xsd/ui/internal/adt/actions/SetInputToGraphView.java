// Stand-in for WST's SetInputToGraphView, which is not on Maven Central: shows only the selected component on the design page, or the whole schema again.
package org.eclipse.wst.xsd.ui.internal.adt.actions;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.xsd.XSDConcreteComponent;

/**
 * Makes the selected component the root of the design tree; on the component that is the root already, the whole
 * schema becomes the root again.
 */
public class SetInputToGraphView extends BaseSelectionAction {

	public static final String ID = "SetAsFocus"; //$NON-NLS-1$

	public SetInputToGraphView(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Set As Focus"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		return getTarget() != null;
	}

	@Override
	public void run() {
		// The design page is a JFace tree in this stub, while WST's design page is a GEF graphical
		// viewer.
		TreeViewer tree = getWorkbenchPart().getAdapter(TreeViewer.class);
		XSDConcreteComponent target = getTarget();
		tree.setInput(target == tree.getInput() ? target.getSchema() : target);
		tree.expandToLevel(2);
	}
}
