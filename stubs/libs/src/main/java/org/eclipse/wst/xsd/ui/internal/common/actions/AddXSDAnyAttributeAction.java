// Stand-in for WST's AddXSDAnyAttributeAction, which is not on Maven Central: adds an anyAttribute wildcard.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDWildcard;

/**
 * Gives the selected complex type, element with an anonymous complex type or attribute group an anyAttribute, if it
 * has none.
 */
public class AddXSDAnyAttributeAction extends BaseSelectionAction {

	public static final String ID = "AddXSDAnyAttributeAction"; //$NON-NLS-1$

	public AddXSDAnyAttributeAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Add Any Attribute"); //$NON-NLS-1$
	}

	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		XSDComplexTypeDefinition type = getComplexType(target, false);
		return type != null ? type.getAttributeWildcardContent() == null
				: target instanceof XSDAttributeGroupDefinition && getAttributeContents(target) != null
						&& ((XSDAttributeGroupDefinition) target).getAttributeWildcardContent() == null;
	}

	/**
	 * The model is changed directly in this stub, while WST's action runs a command on the
	 * editor's command stack.
	 */
	@Override
	public void run() {
		XSDConcreteComponent target = getTarget();
		XSDWildcard any = FACTORY.createXSDWildcard();
		if (target instanceof XSDAttributeGroupDefinition) {
			((XSDAttributeGroupDefinition) target).setAttributeWildcardContent(any);
		} else {
			getComplexType(target, false).setAttributeWildcardContent(any);
		}
		select(any);
	}
}
