package de.lanritro.designer.esb.xsl.model.xml;

/**
 * {@link LeafNode}s do not accept any children.
 */
public interface LeafNode {
}
