// Stand-in for WST's AddXSDSimpleTypeDefinitionAction, which is not on Maven Central: adds a global simple type.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/**
 * Adds a global simple type, a restriction of string, to the selected schema.
 */
public class AddXSDSimpleTypeDefinitionAction extends BaseSelectionAction {

	public static final String ID = "AddXSDSimpleTypeDefinitionAction"; //$NON-NLS-1$

	public AddXSDSimpleTypeDefinitionAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Add Simple Type"); //$NON-NLS-1$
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
		XSDSimpleTypeDefinition type = FACTORY.createXSDSimpleTypeDefinition();
		type.setName(newName("NewSimpleType", schema.getContents())); //$NON-NLS-1$
		type.setBaseTypeDefinition(string(schema));
		schema.getContents().add(type);
		select(type);
	}
}
