// Stand-in for WST's XSDBaseAdapter, which is not on Maven Central: a component of the schema's EMF XSD model as a node of the XSD editor's design tree.
package org.eclipse.wst.xsd.ui.internal.adapters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;

/**
 * The node of a schema component (its {@link #getTarget() target}) in the design tree: its text and the nodes of
 * the components it holds. A particle shows as its term, an attribute use as its attribute, an element's anonymous
 * complex type as the element's content.
 */
public class XSDBaseAdapter extends AdapterImpl {

	/**
	 * @return the component's node, made on first use
	 */
	public static XSDBaseAdapter adapt(XSDConcreteComponent component) {
		for (Adapter adapter : component.eAdapters()) {
			if (adapter instanceof XSDBaseAdapter) {
				return (XSDBaseAdapter) adapter;
			}
		}
		// Only directives get a class of their own here, unlike WST, whose XSDAdapterFactory gives
		// elements, types, groups and other kinds each their own adapter class.
		XSDBaseAdapter adapter = component instanceof XSDSchemaDirective ? new XSDSchemaDirectiveAdapter() : new XSDBaseAdapter();
		component.eAdapters().add(adapter);
		return adapter;
	}

	protected XSDConcreteComponent getComponent() {
		return (XSDConcreteComponent) getTarget();
	}

	/**
	 * @return the kind and name of the component, with its type and, where not once, how often it may occur
	 */
	public String getText() {
		XSDConcreteComponent c = getComponent();
		String text;
		if (c instanceof XSDSchema) {
			text = "schema " + (((XSDSchema) c).getTargetNamespace() == null ? "" : ((XSDSchema) c).getTargetNamespace()); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (c instanceof XSDElementDeclaration) {
			XSDElementDeclaration element = (XSDElementDeclaration) c;
			text = "element " + (element.isElementDeclarationReference() ? "ref " + element.getResolvedElementDeclaration().getQName(c) //$NON-NLS-1$ //$NON-NLS-2$
					: element.getName() + type(element.getAnonymousTypeDefinition() == null ? element.getTypeDefinition() : null));
		} else if (c instanceof XSDAttributeDeclaration) {
			XSDAttributeDeclaration attribute = (XSDAttributeDeclaration) c;
			text = "attribute " + (attribute.isAttributeDeclarationReference() ? "ref " + attribute.getResolvedAttributeDeclaration().getQName(c) //$NON-NLS-1$ //$NON-NLS-2$
					: attribute.getName() + type(attribute.getAnonymousTypeDefinition() == null ? attribute.getTypeDefinition() : null));
		} else if (c instanceof XSDModelGroupDefinition) {
			XSDModelGroupDefinition group = (XSDModelGroupDefinition) c;
			text = "group " + (group.isModelGroupDefinitionReference() ? "ref " + group.getResolvedModelGroupDefinition().getQName(c) : group.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (c instanceof XSDAttributeGroupDefinition) {
			XSDAttributeGroupDefinition group = (XSDAttributeGroupDefinition) c;
			text = "attributeGroup " //$NON-NLS-1$
					+ (group.isAttributeGroupDefinitionReference() ? "ref " + group.getResolvedAttributeGroupDefinition().getQName(c) : group.getName()); //$NON-NLS-1$
		} else if (c instanceof XSDComplexTypeDefinition) {
			text = "complexType " + ((XSDNamedComponent) c).getName(); //$NON-NLS-1$
		} else if (c instanceof XSDSimpleTypeDefinition) {
			text = "simpleType " + ((XSDNamedComponent) c).getName(); //$NON-NLS-1$
		} else if (c instanceof XSDModelGroup) {
			text = ((XSDModelGroup) c).getCompositor().getName();
		} else if (c instanceof XSDWildcard) {
			text = c.getContainer() instanceof XSDParticle ? "any" : "anyAttribute"; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			text = c.eClass().getName();
		}
		if (c.getContainer() instanceof XSDParticle) {
			XSDParticle particle = (XSDParticle) c.getContainer();
			if (particle.getMinOccurs() != 1 || particle.getMaxOccurs() != 1) {
				text += " [" + particle.getMinOccurs() + ".." + (particle.getMaxOccurs() == XSDParticle.UNBOUNDED ? "*" : particle.getMaxOccurs()) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		return text;
	}

	private String type(XSDTypeDefinition type) {
		return type == null || type.getName() == null ? "" : " : " + type.getQName(getComponent()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the nodes of the components this one holds
	 */
	public Object[] getChildren() {
		XSDConcreteComponent c = getComponent();
		List<XSDConcreteComponent> children = new ArrayList<>();
		if (c instanceof XSDSchema) {
			((XSDSchema) c).getContents().stream().filter(content -> !(content instanceof XSDAnnotation)).forEach(children::add);
		} else if (c instanceof XSDElementDeclaration && ((XSDElementDeclaration) c).getAnonymousTypeDefinition() instanceof XSDComplexTypeDefinition) {
			addContent(children, (XSDComplexTypeDefinition) ((XSDElementDeclaration) c).getAnonymousTypeDefinition());
		} else if (c instanceof XSDComplexTypeDefinition) {
			addContent(children, (XSDComplexTypeDefinition) c);
		} else if (c instanceof XSDModelGroup) {
			((XSDModelGroup) c).getContents().forEach(particle -> children.add(particle.getContent()));
		} else if (c instanceof XSDModelGroupDefinition && ((XSDModelGroupDefinition) c).getModelGroup() != null
				&& !((XSDModelGroupDefinition) c).isModelGroupDefinitionReference()) {
			children.add(((XSDModelGroupDefinition) c).getModelGroup());
		} else if (c instanceof XSDAttributeGroupDefinition && !((XSDAttributeGroupDefinition) c).isAttributeGroupDefinitionReference()) {
			addAttributes(children, ((XSDAttributeGroupDefinition) c).getContents(), ((XSDAttributeGroupDefinition) c).getAttributeWildcardContent());
		}
		return children.stream().map(XSDBaseAdapter::adapt).toArray();
	}

	private static void addContent(List<XSDConcreteComponent> children, XSDComplexTypeDefinition type) {
		if (type.getContent() instanceof XSDParticle) {
			children.add(((XSDParticle) type.getContent()).getContent());
		}
		addAttributes(children, type.getAttributeContents(), type.getAttributeWildcardContent());
	}

	private static void addAttributes(List<XSDConcreteComponent> children, List<XSDAttributeGroupContent> contents, XSDWildcard wildcard) {
		contents.forEach(content -> children.add(content instanceof XSDAttributeUse ? ((XSDAttributeUse) content).getContent() : content));
		if (wildcard != null) {
			children.add(wildcard);
		}
	}

	/**
	 * @return the node that shows this one in the tree, or null for the schema
	 */
	public Object getParent() {
		XSDConcreteComponent parent = getComponent().getContainer();
		while (parent instanceof XSDParticle || parent instanceof XSDAttributeUse) {
			parent = parent.getContainer();
		}
		if (parent instanceof XSDComplexTypeDefinition && parent.getContainer() instanceof XSDElementDeclaration) {
			parent = parent.getContainer();
		}
		return parent == null ? null : adapt(parent);
	}
}
