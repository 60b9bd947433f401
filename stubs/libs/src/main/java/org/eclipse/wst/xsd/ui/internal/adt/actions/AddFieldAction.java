// Stand-in for WST's AddFieldAction, which is not on Maven Central: adds an element to the content of the selected type.
package org.eclipse.wst.xsd.ui.internal.adt.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;

/**
 * Adds a local element of type string to the content of the selected complex type, element or model group, or beside
 * the selected local element.
 */
public class AddFieldAction extends BaseSelectionAction {

	public static final String ID = "AddFieldAction"; //$NON-NLS-1$

	public AddFieldAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Add Field"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		return holdsParticles(getTarget());
	}

	@Override
	public void run() {
		XSDModelGroup group = getModelGroup(getTarget(), true);
		XSDElementDeclaration element = FACTORY.createXSDElementDeclaration();
		element.setName(newName("NewElement", group.getContents())); //$NON-NLS-1$
		element.setTypeDefinition(string(group));
		group.getContents().add(particle(element));
		select(element);
	}
}
