/*
 * Supplies the full child and attribute lists for a node, with schema contexts set and, if
 * requested, virtual placeholders added.
 */
package de.lanritro.designer.esb.xsl.model.schema;

import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.List;

public interface ITypeContext {
	public List<Node> getAllChildren(Node parent, List<Node> children, boolean createVirtual);

	public List<Attribute> getAllAttributes(Element e, List<Attribute> attributes, boolean createVirtual);
}
