/*
 * Adapts the XSD declarations served by Helper to AbstractTypeContext: a null node stands for the
 * schema level and yields the root elements, otherwise the declaration's contents are used.
 * Children are the element declarations and attributes the attribute declarations in that list.
 * Each virtual element also records whether its type repeats that of a virtual ancestor, found by
 * walking up through the ancestors' contexts.
 */
package de.lanritro.designer.esb.xsl.model.schema.xsd;

import de.lanritro.designer.esb.xsl.model.schema.AbstractTypeContext;
import de.lanritro.designer.esb.xsl.model.schema.ITypeContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFeature;
import org.eclipse.xsd.XSDNamedComponent;

public class TypeContext extends AbstractTypeContext<Helper,XSDNamedComponent> {
    private final Helper schema;
    private final XSDNamedComponent node;

    public TypeContext(Helper schemaHelper, XSDNamedComponent node) {
        super(schemaHelper, node);
        schema = schemaHelper;
        this.node = node;
    }

    @Override
    protected QName asQname(XSDNamedComponent type) {
        String ns = type.getTargetNamespace();
        // Declarations without a target namespace get the empty namespace URI.
        return new QName(ns != null ? ns : "", type.getName());
    }

    @Override
    protected de.lanritro.designer.esb.xsl.model.xml.Node asVirtualNode (XSDNamedComponent type, de.lanritro.designer.esb.xsl.model.xml.Node parent) {
        QName name = asQname(type);

        if (type instanceof XSDElementDeclaration)
            return new de.lanritro.designer.esb.xsl.model.xml.Element(name, parent, true, isRecursiveType(type,parent));
        else if (type instanceof XSDAttributeDeclaration)
            return new de.lanritro.designer.esb.xsl.model.xml.Attribute(name, parent, true);
        else {
            assert false : type;
            return null;
        }
    }

    @Override
    protected ITypeContext newContext(XSDNamedComponent type) {
        return new TypeContext(schema, type);
    }

    /**
     * The first test compares this context's node with type; then the question passes to the
     * context of the parent's parent, with that node as the new parent, so each ancestor context
     * checks its own node. The walk stops at an ancestor that is missing, has no context or is not
     * virtual; the cast requires those contexts to be XSD TypeContexts.
     */
    private boolean isRecursiveType(XSDNamedComponent type, de.lanritro.designer.esb.xsl.model.xml.Node parent)  {
        if (parent.isVirtual() && isNodeSameType(type))
            return true;

        if (parent.getParent() != null && parent.getParent().getContext() != null && parent.getParent().isVirtual()) {
            return ((TypeContext) parent.getParent().getContext()).isRecursiveType(type, parent.getParent());
        }
        else {
            return false;
        }
    }

    private boolean isNodeSameType(XSDNamedComponent type) {
        // Only features, meaning element and attribute declarations, carry a type; a null node, as
        // at schema level, never matches. Type definitions are compared with equals.
        if (type instanceof XSDFeature && node instanceof XSDFeature) {
            // compare both types
            if (((XSDFeature) node).getType().equals(((XSDFeature) type).getType()))
                return true;
        }
        return false;
     }

    @Override
    protected List<XSDNamedComponent> getAttributes(Helper schemaHelper, XSDNamedComponent componentNode) {
        // Example: for a declaration whose complex type has attribute id and sequence (x, y), this
        // returns [id] and getChildren returns [x, y]; each call walks the schema through Helper
        // again.
        List<XSDNamedComponent> types = componentNode != null ? schemaHelper.getChildren(componentNode): schemaHelper.getRootElements();

        List<XSDNamedComponent> list = new ArrayList<XSDNamedComponent>();
        for (XSDNamedComponent type : types)
        {
             if (type instanceof XSDAttributeDeclaration)
                 list.add(type);
        }
        return list;
    }

    @Override
    protected List<XSDNamedComponent> getChildren(Helper schemaHelper, XSDNamedComponent componentNode) {
        List<XSDNamedComponent> types = componentNode != null ? schemaHelper.getChildren(componentNode) : schemaHelper.getRootElements();

        List<XSDNamedComponent> list = new ArrayList<XSDNamedComponent>();
        for (XSDNamedComponent type : types)
        {
             if (type instanceof XSDElementDeclaration)
                 list.add(type);
        }
        return list;
    }
}
