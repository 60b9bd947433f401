// Stand-in for WST's AddXSDModelGroupAction, which is not on Maven Central: adds a sequence, choice or all group.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;

/**
 * Adds a model group of its compositor into the selected model group, or as the content of the selected complex type
 * or element (whose content group, if it has one, gets it); an element without an anonymous complex type is given
 * one.
 */
public class AddXSDModelGroupAction extends BaseSelectionAction {

	public static final String SEQUENCE_ID = "AddXSDSequenceModelGroupAction"; //$NON-NLS-1$
	public static final String CHOICE_ID = "AddXSDChoiceModelGroupAction"; //$NON-NLS-1$
	public static final String ALL_ID = "AddXSDAllModelGroupAction"; //$NON-NLS-1$

	private final XSDCompositor compositor;

	public AddXSDModelGroupAction(IWorkbenchPart part, XSDCompositor compositor, String id) {
		super(part);
		setId(id);
		setText("Add " + compositor.getLiteral().substring(0, 1).toUpperCase() + compositor.getLiteral().substring(1)); //$NON-NLS-1$
		this.compositor = compositor;
	}

	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		return target instanceof XSDModelGroup || target instanceof XSDComplexTypeDefinition && holdsParticles(target)
				|| target instanceof XSDElementDeclaration && !((XSDElementDeclaration) target).isElementDeclarationReference();
	}

	/**
	 * The group is added straight to the model in this stub, while WST's action runs a command on
	 * the editor's command stack.
	 */
	@Override
	public void run() {
		XSDConcreteComponent target = getTarget();
		XSDModelGroup group = group(compositor);
		XSDComplexTypeDefinition type = getComplexType(target, true);
		if (type != null && type.getContent() == null) {
			type.setContent(particle(group));
		} else {
			getModelGroup(target instanceof XSDModelGroup ? target : type, true).getContents().add(particle(group));
		}
		select(group);
	}
}
