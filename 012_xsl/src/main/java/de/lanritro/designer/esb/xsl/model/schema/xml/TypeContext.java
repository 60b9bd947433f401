/*
 * Feeds the merged instance outline from XMLInstance into AbstractTypeContext, so a sample
 * document can act as a type source: it supplies names, child and attribute lists, and virtual
 * xml-model nodes for each outline node.
 */
package de.lanritro.designer.esb.xsl.model.schema.xml;

import de.lanritro.designer.esb.xsl.model.schema.AbstractTypeContext;
import de.lanritro.designer.esb.xsl.model.schema.ITypeContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class TypeContext extends AbstractTypeContext<XMLInstance,Node> {
    private final XMLInstance     xml;

    public TypeContext(XMLInstance xml, Node node) {
        super(xml, node);
        this.xml = xml;
    }

    @Override
    protected QName asQname(Node type) {
        return type.getName();
    }

    @Override
    protected de.lanritro.designer.esb.xsl.model.xml.Node asVirtualNode (Node type, de.lanritro.designer.esb.xsl.model.xml.Node parent) {
        // Elements get false as the last constructor flag, where the XSD TypeContext passes the
        // result of its recursion check.
        if (type instanceof Element)
            return new de.lanritro.designer.esb.xsl.model.xml.Element(type.getName(), parent, true, false);
        else if (type instanceof Attribute)
            return new de.lanritro.designer.esb.xsl.model.xml.Attribute(type.getName(), parent, true);
        else {
            assert false : type;
            return null;
        }
    }

    @Override
    protected ITypeContext newContext(Node type) {
        return new TypeContext(xml, type);
    }

    @Override
    protected List<Node> getAttributes(XMLInstance schema, Node node) {
        List<Node> types = new ArrayList<Node>();

        // A node that is not an Element has no attributes here, giving an empty list.
        if (node instanceof Element)
            types.addAll(((Element)node).getAttributes());

        return types;
    }

    @Override
    protected List<Node> getChildren(XMLInstance schema, Node node) {
        List<Node> types = new ArrayList<Node>();

        // Any other node yields only the first top-level element of the instance; an instance with
        // no elements makes get(0) throw IndexOutOfBoundsException.
        if (node instanceof Element)
            types.addAll(((Element)node).getChildren());
        else
            types.add(schema.getChildren().get(0));

        return types;
    }
}
