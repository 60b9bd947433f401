// Stand-in for WST's AddXSDElementAction, which is not on Maven Central: adds an element, or a reference to one, to the schema or a type's content.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 * Adds an element of type string: a global one to the selected schema, a local one to the content of the selected
 * complex type, element or model group (or beside the selected local element). As a reference it adds there a
 * reference to the schema's first global element.
 */
public class AddXSDElementAction extends BaseSelectionAction {

	public static final String ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDElementAction"; //$NON-NLS-1$
	public static final String REF_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDElementReferenceAction"; //$NON-NLS-1$

	private final boolean isReference;

	public AddXSDElementAction(IWorkbenchPart part, String id, String label, boolean isReference) {
		super(part);
		setId(id);
		setText(label);
		this.isReference = isReference;
	}

	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		return isReference ? holdsParticles(target) && first(target.getSchema(), XSDElementDeclaration.class) != null
				: target instanceof XSDSchema || holdsParticles(target);
	}

	/**
	 * The model is changed directly in this stub, while WST's action builds a command and runs it
	 * on the editor's command stack.
	 */
	@Override
	public void run() {
		XSDConcreteComponent target = getTarget();
		XSDElementDeclaration element = FACTORY.createXSDElementDeclaration();
		if (target instanceof XSDSchema) {
			element.setName(newName("NewElement", ((XSDSchema) target).getContents())); //$NON-NLS-1$
			element.setTypeDefinition(string(target));
			((XSDSchema) target).getContents().add(element);
		} else {
			XSDModelGroup group = getModelGroup(target, true);
			if (isReference) {
				element.setResolvedElementDeclaration(first(target.getSchema(), XSDElementDeclaration.class));
			} else {
				element.setName(newName("NewElement", group.getContents())); //$NON-NLS-1$
				element.setTypeDefinition(string(target));
			}
			group.getContents().add(particle(element));
		}
		select(element);
	}
}
