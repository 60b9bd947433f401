// Stand-in for WST's BaseSelectionAction, which is not on Maven Central: an action of the XSD editor's design page on the selected schema component.
package org.eclipse.wst.xsd.ui.internal.adt.actions;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adapters.XSDBaseAdapter;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/**
 * An action on the components selected in the design tree (their {@link XSDBaseAdapter} nodes), read from the
 * selection provider it is given. It changes the EMF XSD model, whose DOM follows, and the editor shows the change.
 * Holds what the actions share: where a component goes and how it is made.
 */
public abstract class BaseSelectionAction extends SelectionAction {

	protected static final XSDFactory FACTORY = XSDFactory.eINSTANCE;

	protected ISelectionProvider provider;

	public BaseSelectionAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected ISelection getSelection() {
		return provider != null ? provider.getSelection() : super.getSelection();
	}

	@Override
	public void setSelectionProvider(ISelectionProvider provider) {
		super.setSelectionProvider(provider);
		this.provider = provider;
	}

	/**
	 * @return the selected components
	 */
	protected List<XSDConcreteComponent> getTargets() {
		return ((List<?>) getSelectedObjects()).stream().filter(XSDBaseAdapter.class::isInstance)
				.map(node -> (XSDConcreteComponent) ((XSDBaseAdapter) node).getTarget()).collect(Collectors.toList());
	}

	/**
	 * @return the first selected component, or null
	 */
	protected XSDConcreteComponent getTarget() {
		List<XSDConcreteComponent> targets = getTargets();
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * Selects a component that the action added, once the design tree shows it.
	 */
	protected void select(XSDConcreteComponent added) {
		Display.getDefault().asyncExec(() -> provider.setSelection(new StructuredSelection(XSDBaseAdapter.adapt(added))));
	}

	/**
	 * Removes the components from the model, each with the particle or attribute use that holds it.
	 */
	protected void delete(List<XSDConcreteComponent> components) {
		for (XSDConcreteComponent component : components) {
			XSDConcreteComponent container = component.getContainer();
			EcoreUtil.remove(container instanceof XSDParticle || container instanceof XSDAttributeUse ? container : component);
		}
	}

	/**
	 * @return the complex type the component defines or has as its anonymous type (made for an element when asked),
	 *         or null
	 */
	protected static XSDComplexTypeDefinition getComplexType(XSDConcreteComponent component, boolean make) {
		if (component instanceof XSDComplexTypeDefinition) {
			return (XSDComplexTypeDefinition) component;
		}
		if (!(component instanceof XSDElementDeclaration) || ((XSDElementDeclaration) component).isElementDeclarationReference()) {
			return null;
		}
		XSDElementDeclaration element = (XSDElementDeclaration) component;
		if (element.getAnonymousTypeDefinition() instanceof XSDComplexTypeDefinition) {
			return (XSDComplexTypeDefinition) element.getAnonymousTypeDefinition();
		}
		if (!make) {
			return null;
		}
		XSDComplexTypeDefinition type = FACTORY.createXSDComplexTypeDefinition();
		element.setAnonymousTypeDefinition(type);
		return type;
	}

	/**
	 * @return the model group that new particles go into: the group itself, a group definition's group, a complex
	 *         type's (or element's anonymous type's) content group (a sequence made, when asked, if it has no
	 *         content), the group around a local element; or null
	 */
	protected static XSDModelGroup getModelGroup(XSDConcreteComponent component, boolean make) {
		if (component instanceof XSDModelGroup) {
			return (XSDModelGroup) component;
		}
		if (component instanceof XSDModelGroupDefinition && !((XSDModelGroupDefinition) component).isModelGroupDefinitionReference()) {
			return ((XSDModelGroupDefinition) component).getModelGroup();
		}
		if (component instanceof XSDElementDeclaration && component.getContainer() instanceof XSDParticle) {
			return (XSDModelGroup) component.getContainer().getContainer();
		}
		XSDComplexTypeDefinition type = getComplexType(component, false);
		if (type == null) {
			return null;
		}
		if (type.getContent() == null && make) {
			type.setContent(particle(group(XSDCompositor.SEQUENCE_LITERAL)));
		}
		return type.getContent() instanceof XSDParticle && ((XSDParticle) type.getContent()).getContent() instanceof XSDModelGroup
				? (XSDModelGroup) ((XSDParticle) type.getContent()).getContent() : null;
	}

	/**
	 * @return whether particles can be added to the component
	 */
	protected static boolean holdsParticles(XSDConcreteComponent component) {
		XSDComplexTypeDefinition type = getComplexType(component, false);
		return getModelGroup(component, false) != null || type != null && type.getContent() == null;
	}

	/**
	 * @return the attributes of the complex type, element's anonymous complex type or attribute group definition that
	 *         the component is or belongs to, or null
	 */
	protected static List<XSDAttributeGroupContent> getAttributeContents(XSDConcreteComponent component) {
		if (component != null && component.getContainer() instanceof XSDAttributeUse) {
			component = component.getContainer().getContainer();
		}
		if (component instanceof XSDAttributeGroupDefinition && !((XSDAttributeGroupDefinition) component).isAttributeGroupDefinitionReference()) {
			return ((XSDAttributeGroupDefinition) component).getContents();
		}
		XSDComplexTypeDefinition type = getComplexType(component, false);
		return type == null ? null : type.getAttributeContents();
	}

	protected static XSDModelGroup group(XSDCompositor compositor) {
		XSDModelGroup group = FACTORY.createXSDModelGroup();
		group.setCompositor(compositor);
		return group;
	}

	protected static XSDParticle particle(XSDParticleContent content) {
		XSDParticle particle = FACTORY.createXSDParticle();
		particle.setContent(content);
		return particle;
	}

	/**
	 * @return the schema's built-in type string
	 */
	protected static XSDSimpleTypeDefinition string(XSDConcreteComponent component) {
		return component.getSchema().getSchemaForSchema().resolveSimpleTypeDefinition("string"); //$NON-NLS-1$
	}

	/**
	 * @return the name, followed by the first number that makes it unique among the components (or the terms of
	 *         particles, the attributes of attribute uses)
	 */
	protected static String newName(String name, List<? extends XSDConcreteComponent> components) {
		List<String> taken = components.stream()
				.map(c -> c instanceof XSDParticle ? ((XSDParticle) c).getContent() : c instanceof XSDAttributeUse ? ((XSDAttributeUse) c).getContent() : c)
				.filter(XSDNamedComponent.class::isInstance).map(c -> ((XSDNamedComponent) c).getName()).collect(Collectors.toList());
		String unique = name;
		for (int i = 1; taken.contains(unique); i++) {
			unique = name + i;
		}
		return unique;
	}

	/**
	 * @return the first of the schema's global components of the type, or null
	 */
	protected static <T> T first(XSDSchema schema, Class<T> type) {
		return schema.getContents().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}
}
