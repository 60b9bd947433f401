// Stand-in for WST's AddXSDModelGroupDefinitionAction, which is not on Maven Central: adds a global group, or a reference to one.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDSchema;

/**
 * Adds a global group holding a sequence to the selected schema; as a reference, adds a reference to the schema's
 * first global group to the content of the selected complex type, element or model group.
 */
public class AddXSDModelGroupDefinitionAction extends BaseSelectionAction {

	private final boolean isReference;

	public AddXSDModelGroupDefinitionAction(IWorkbenchPart part, boolean isReference) {
		super(part);
		setText(isReference ? "Add Group Ref" : "Add Group"); //$NON-NLS-1$ //$NON-NLS-2$
		this.isReference = isReference;
	}

	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		return isReference ? holdsParticles(target) && first(target.getSchema(), XSDModelGroupDefinition.class) != null : target instanceof XSDSchema;
	}

	/**
	 * The model is changed directly in this stub, while WST's action runs a command on the
	 * editor's command stack.
	 */
	@Override
	public void run() {
		XSDConcreteComponent target = getTarget();
		XSDModelGroupDefinition group = FACTORY.createXSDModelGroupDefinition();
		if (isReference) {
			group.setResolvedModelGroupDefinition(first(target.getSchema(), XSDModelGroupDefinition.class));
			getModelGroup(target, true).getContents().add(particle(group));
		} else {
			group.setName(newName("NewGroup", ((XSDSchema) target).getContents())); //$NON-NLS-1$
			group.setModelGroup(group(XSDCompositor.SEQUENCE_LITERAL));
			((XSDSchema) target).getContents().add(group);
		}
		select(group);
	}
}
