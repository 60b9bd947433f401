// Stand-in for WST's AddXSDAttributeGroupDefinitionAction, which is not on Maven Central: adds a global attribute group, or a reference to one.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDSchema;

/**
 * Adds a global attribute group to the selected schema; as a reference, adds a reference to the schema's first
 * global attribute group to the selected complex type, element with an anonymous complex type or attribute group.
 */
public class AddXSDAttributeGroupDefinitionAction extends BaseSelectionAction {

	public static final String ID = "AddXSDAttributeGroupDefinitionAction"; //$NON-NLS-1$
	public static final String REF_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDAttributeGroupDefinitionReferenceAction"; //$NON-NLS-1$

	public AddXSDAttributeGroupDefinitionAction(IWorkbenchPart part) {
		this(part, ID);
	}

	public AddXSDAttributeGroupDefinitionAction(IWorkbenchPart part, String id) {
		super(part);
		setId(id);
		setText(REF_ID.equals(id) ? "Add Attribute Group Ref" : "Add Attribute Group"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		return REF_ID.equals(getId()) ? getAttributeContents(target) != null && first(target.getSchema(), XSDAttributeGroupDefinition.class) != null
				: target instanceof XSDSchema;
	}

	/**
	 * The group is added straight to the model in this stub, while WST's action runs a command on
	 * the editor's command stack.
	 */
	@Override
	public void run() {
		XSDConcreteComponent target = getTarget();
		XSDAttributeGroupDefinition group = FACTORY.createXSDAttributeGroupDefinition();
		if (REF_ID.equals(getId())) {
			group.setResolvedAttributeGroupDefinition(first(target.getSchema(), XSDAttributeGroupDefinition.class));
			getAttributeContents(target).add(group);
		} else {
			group.setName(newName("NewAttributeGroup", ((XSDSchema) target).getContents())); //$NON-NLS-1$
			((XSDSchema) target).getContents().add(group);
		}
		select(group);
	}
}
