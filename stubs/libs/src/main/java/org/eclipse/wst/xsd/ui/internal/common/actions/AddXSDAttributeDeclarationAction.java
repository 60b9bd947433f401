// Stand-in for WST's AddXSDAttributeDeclarationAction, which is not on Maven Central: adds an attribute, or a reference to one.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDSchema;

/**
 * Adds an attribute of type string: a global one to the selected schema, a local one to the selected complex type,
 * element with an anonymous complex type or attribute group (or beside the selected local attribute). As a
 * reference it adds there a reference to the schema's first global attribute.
 */
public class AddXSDAttributeDeclarationAction extends BaseSelectionAction {

	public static final String ID = "AddXSDAttributeAction"; //$NON-NLS-1$
	public static final String REF_ID = "org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDAttributeReferenceAction"; //$NON-NLS-1$

	private final boolean isReference;

	public AddXSDAttributeDeclarationAction(IWorkbenchPart part) {
		this(part, ID, "Add Attribute", false); //$NON-NLS-1$
	}

	public AddXSDAttributeDeclarationAction(IWorkbenchPart part, String id, String label, boolean isReference) {
		super(part);
		setId(id);
		setText(label);
		this.isReference = isReference;
	}

	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		return isReference ? getAttributeContents(target) != null && first(target.getSchema(), XSDAttributeDeclaration.class) != null
				: target instanceof XSDSchema || getAttributeContents(target) != null;
	}

	/**
	 * The model is changed directly in this stub, while WST's action builds a command and runs it
	 * on the editor's command stack.
	 */
	@Override
	public void run() {
		XSDConcreteComponent target = getTarget();
		XSDAttributeDeclaration attribute = FACTORY.createXSDAttributeDeclaration();
		if (isReference) {
			attribute.setResolvedAttributeDeclaration(first(target.getSchema(), XSDAttributeDeclaration.class));
		} else {
			attribute.setName(newName("NewAttribute", target instanceof XSDSchema ? ((XSDSchema) target).getContents() : getAttributeContents(target))); //$NON-NLS-1$
			attribute.setTypeDefinition(string(target));
		}
		if (target instanceof XSDSchema) {
			((XSDSchema) target).getContents().add(attribute);
		} else {
			XSDAttributeUse use = FACTORY.createXSDAttributeUse();
			use.setContent(attribute);
			getAttributeContents(target).add(use);
		}
		select(attribute);
	}
}
