package de.lanritro.designer.esb.xsl.common;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import javax.xml.stream.XMLStreamException;

/**
 * An Exception thrown if a namespace declaration is missing.
 * 
 * 
 */
public class MissingNamespaceException extends XMLStreamException {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; the constructor does not reject null.
	 */
	private final Node sourceNode; 

	/**
	 * Initialises the exception with the given {@link Node} that generated it.
	 * 
	 * @param sourceNode
	 */
	public MissingNamespaceException(Node sourceNode) {
		
		// The message is a fixed localised title and does not include the node.
		super(CommonMessages.MissinNamespaceTitle);
		this.sourceNode = sourceNode;
	}

	/**
	 * Gets the {@link Node} that generated the exception.
	 * 
	 * @return the responsible {@link Node}
	 */
	public Node getSourceNode() {
		
		return sourceNode;
	}
}
