// Stand-in for WST's AddXSDComplexTypeDefinitionAction, which is not on Maven Central: adds a global complex type.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDSchema;

/**
 * Adds a global complex type holding an empty sequence to the selected schema.
 */
public class AddXSDComplexTypeDefinitionAction extends BaseSelectionAction {

	public static final String ID = "AddXSDComplexTypeDefinitionAction"; //$NON-NLS-1$

	public AddXSDComplexTypeDefinitionAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Add Complex Type"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		return getTarget() instanceof XSDSchema;
	}

	/**
	 * The type is added straight to the model in this stub, while WST's action runs a command on
	 * the editor's command stack.
	 */
	@Override
	public void run() {
		XSDSchema schema = (XSDSchema) getTarget();
		XSDComplexTypeDefinition type = FACTORY.createXSDComplexTypeDefinition();
		type.setName(newName("NewComplexType", schema.getContents())); //$NON-NLS-1$
		type.setContent(particle(group(XSDCompositor.SEQUENCE_LITERAL)));
		schema.getContents().add(type);
		select(type);
	}
}
