// Stand-in for WST's AddXSDSchemaDirectiveAction, which is not on Maven Central: adds an include, import or redefine.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaDirective;

/**
 * Adds a directive of its kind to the selected schema, after the directives it has; its schema location is set by
 * editing it in the design tree.
 */
public class AddXSDSchemaDirectiveAction extends BaseSelectionAction {

	public static final String INCLUDE_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDIncludeAction"; //$NON-NLS-1$
	public static final String IMPORT_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDImportAction"; //$NON-NLS-1$
	public static final String REDEFINE_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDRedefineAction"; //$NON-NLS-1$

	public AddXSDSchemaDirectiveAction(IWorkbenchPart part, String id, String label) {
		super(part);
		setId(id);
		setText(label);
	}

	@Override
	protected boolean calculateEnabled() {
		return getTarget() instanceof XSDSchema;
	}

	/**
	 * The directive is added straight to the model in this stub, while WST's action runs a command
	 * on the editor's command stack.
	 */
	@Override
	public void run() {
		XSDSchema schema = (XSDSchema) getTarget();
		XSDSchemaDirective directive = IMPORT_ID.equals(getId()) ? FACTORY.createXSDImport()
				: INCLUDE_ID.equals(getId()) ? FACTORY.createXSDInclude() : FACTORY.createXSDRedefine();
		schema.getContents().add((int) schema.getContents().stream().filter(XSDSchemaDirective.class::isInstance).count(), directive);
		select(directive);
	}
}
